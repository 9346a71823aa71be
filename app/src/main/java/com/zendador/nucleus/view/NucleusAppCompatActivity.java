/*
 * Activity that gets its presenter through PresenterLifecycleDelegate and forwards its lifecycle
 * to it: saved presenter state is handed back in onCreate, the view is attached in onResume and
 * dropped in onPause, and the presenter is destroyed only when the activity ends for good, not on
 * a configuration change.
 */
package com.zendador.nucleus.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bless.base.app.Operation;
import com.zendador.nucleus.factory.PresenterFactory;
import com.zendador.nucleus.factory.ReflectionPresenterFactory;
import com.zendador.nucleus.presenter.Presenter;

/** AppCompat activity whose presenter comes from its @RequiresPresenter and lives through configuration changes. */
public abstract class NucleusAppCompatActivity<P extends Presenter> extends AppCompatActivity {

    private static final String PRESENTER_STATE_KEY = "presenter_state";

    private final PresenterLifecycleDelegate<P> presenterDelegate =
            new PresenterLifecycleDelegate<>(ReflectionPresenterFactory.<P>fromViewClass(getClass()));
    private Operation operation;

    public PresenterFactory<P> getPresenterFactory() {
        return presenterDelegate.getPresenterFactory();
    }

    public void setPresenterFactory(PresenterFactory<P> presenterFactory) {
        presenterDelegate.setPresenterFactory(presenterFactory);
    }

    public P getPresenter() {
        return presenterDelegate.getPresenter();
    }

    public Operation getOperation() {
        // Built on first use and reused for the life of this activity.
        if (operation == null) {
            operation = new Operation(this);
        }
        return operation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The delegate only stores this Bundle; the presenter is looked up or created on the
            // next getPresenter, onResume or save.
            presenterDelegate.onRestoreInstanceState(savedInstanceState.getBundle(PRESENTER_STATE_KEY));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle(PRESENTER_STATE_KEY, presenterDelegate.onSaveInstanceState());
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenterDelegate.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenterDelegate.onDropView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On rotation the presenter stays in the delegate's static map, where the recreated
        // activity finds it by the id saved in its state.
        presenterDelegate.onDestroy(!isChangingConfigurations());
    }
}
