/*
 * Fragment that inflates its layout, lets the subclass set up its views, and passes lifecycle
 * events to PresenterLifecycleDelegate: restore in onCreate, attach in onResume, drop in onPause,
 * and destroy in onDestroy unless the activity is only changing configuration.
 */
package com.zendador.nucleus.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zendador.nucleus.factory.PresenterFactory;
import com.zendador.nucleus.factory.ReflectionPresenterFactory;
import com.zendador.nucleus.presenter.Presenter;

/** Support fragment whose presenter comes from its @RequiresPresenter; inflates getLayoutId() into mView. */
public abstract class NucleusSupportFragment<P extends Presenter> extends Fragment {

    private static final String PRESENTER_STATE_KEY = "presenter_state";

    /**
     * Defaults to the runtime subclass's simple name.
     */
    protected String TAG = getClass().getSimpleName();
    protected View mView;

    private final PresenterLifecycleDelegate<P> presenterDelegate =
            new PresenterLifecycleDelegate<>(ReflectionPresenterFactory.<P>fromViewClass(getClass()));

    protected abstract int getLayoutId();

    protected abstract void initViews();

    public PresenterFactory<P> getPresenterFactory() {
        return presenterDelegate.getPresenterFactory();
    }

    public void setPresenterFactory(PresenterFactory<P> presenterFactory) {
        presenterDelegate.setPresenterFactory(presenterFactory);
    }

    public P getPresenter() {
        return presenterDelegate.getPresenter();
    }

    public Activity gainActivity() {
        return getActivity();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        // Returns null before onCreateView has run; the cast is unchecked, so a wrong T fails at
        // the caller's assignment.
        return mView == null ? null : (T) mView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            presenterDelegate.onRestoreInstanceState(savedInstanceState.getBundle(PRESENTER_STATE_KEY));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        mView = inflater.inflate(getLayoutId(), container, false);
        // Runs after mView is set, so initViews can already use findViewById.
        initViews();
        return mView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle(PRESENTER_STATE_KEY, presenterDelegate.onSaveInstanceState());
    }

    @Override
    public void onResume() {
        super.onResume();
        presenterDelegate.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenterDelegate.onDropView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Activity activity = getActivity();
        // With no activity the destroy counts as final and the presenter is removed.
        presenterDelegate.onDestroy(activity == null || !activity.isChangingConfigurations());
    }
}
