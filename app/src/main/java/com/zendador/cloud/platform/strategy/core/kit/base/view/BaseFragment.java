/*
 * Base fragment that installs a ContextPresenterFactoryImpl before the superclass's onCreate and
 * routes getPresenter and getUiHelper through it. The layout comes from onBindLayoutId and is
 * passed to the one-argument onViewCreated. On resume it registers for FinishActivityEvent, which
 * dismisses progress and destroys the factory, and it schedules onDisplay after a delay. onDestroy
 * cancels that delay, destroys the factory and unregisters.
 */
package com.zendador.cloud.platform.strategy.core.kit.base.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bless.base.util.UiHandler;
import com.zendador.cloud.platform.sdk.logger.Logger;
import com.zendador.cloud.platform.strategy.core.kit.base.UiHelper;
import com.zendador.cloud.platform.strategy.core.kit.base.presenter.BasePresenter;
import com.zendador.cloud.platform.strategy.core.kit.base.presenter.ContextPresenterFactoryImpl;
import com.zendador.cloud.platform.strategy.core.kit.tools.DeviceManager;
import com.zendador.nucleus.view.NucleusSupportFragment;
import com.privobex.fawjf.sdk.aop.FawDetectionReminder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * 功能描述：Fragment的基类
 */
public abstract class BaseFragment<P extends BasePresenter> extends NucleusSupportFragment<P>
        implements IBaseView {

    /**
     * Default delay in milliseconds before onDisplay; override onSetDisplayDelay to change it.
     */
    protected static final long DISPLAY_DELAY = 500;

    protected long onSetDisplayDelay() {
        return DISPLAY_DELAY;
    }

    public BaseFragment() {
        // TAG is the subclass's simple name, and log uses it as the prefix.
        TAG = this.getClass().getSimpleName();
        log("constructor");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Installed before super.onCreate, wrapping the superclass's factory with gainActivity().
        initPresenterFactory();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to the container here, because the fragment system adds the
        // returned view itself; mView keeps it for the overload below.
        mView = inflater.inflate(getLayoutId(), container, false);
        return mView;
    }

    @FawDetectionReminder
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated(mView);
    }

    @LayoutRes
    protected abstract int onBindLayoutId();

    protected abstract void onViewCreated(View view);

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The null check limits registration to once per instance across repeat resumes. When the
        // event fires, the handler dismisses progress UI and destroys the factory.
        if (isNeedFinishEvent() && finishEvent == null) {
            finishEvent = FinishActivityEvent.create();
            finishEvent.register(this, event -> {
                getUiHelper().dismissProgress();
                destroyPresenterFactory();
            });
        }
        // onDisplay runs once, onSetDisplayDelay() ms after the first resume, on the main thread.
        // Later resumes do nothing until resetDisplay clears the flag.
        if (isDisplayed == false) {
            isDisplayed = true;
            disposable = Observable.timer(onSetDisplayDelay(), TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(l -> {
                        onDisplay();
                    });
        }
    }

    protected void resetDisplay() {
        // Clears the flag and cancels a pending timer, so the next onResume schedules onDisplay
        // again. If this is called before the delay ends, onDisplay does not run for that resume.
        isDisplayed = false;
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
            disposable = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reflection on Fragment's private mChildFragmentManager runs only when
        // androidx.fragment.app.FragmentManagerImpl cannot be loaded. A missing field or blocked
        // access is rethrown as RuntimeException.
        boolean hasFragmentManagerImpl = false;
        try {
            Class.forName("androidx.fragment.app.FragmentManagerImpl");
            hasFragmentManagerImpl = true;
        } catch (ClassNotFoundException e) {
            // 类不存在时清除子FragmentManager
        }
        if (!hasFragmentManagerImpl) {
            try {
                Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
                childFragmentManager.setAccessible(true);
                childFragmentManager.set(this, null);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @FawDetectionReminder
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending onDisplay first, so it cannot fire after destruction.
        resetDisplay();
        destroyPresenterFactory();
        if (finishEvent != null) {
            finishEvent.unregister(this);
            finishEvent = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return onBindLayoutId();
    }

    @Deprecated
    @Override
    protected final void initViews() {
        // Don't use it 不使用这个生命周期
    }

    protected void log(String tag) {
        // Example: TAG "HomeFragment" with tag "constructor" logs "[HomeFragment] constructor".
        Logger.v("[%1s] %2s", TAG, tag);
    }

    protected abstract void onDisplay();

    protected void initPresenterFactory() {
        presenterFactory = ContextPresenterFactoryImpl.create(super.gainActivity(), super.getPresenterFactory());
        setPresenterFactory(presenterFactory);
    }

    protected void destroyPresenterFactory() {
        Activity activity = gainActivity();
        // With no host activity, or during a configuration change, the factory stays in place.
        // Otherwise it is destroyed and the field cleared, so a later call from onDestroy or the
        // finish event does nothing.
        if (activity != null
                && presenterFactory != null
                && !activity.isChangingConfigurations()) {
            presenterFactory.destroy();
            presenterFactory = null;
        }
    }

    @Override
    public ContextPresenterFactoryImpl<P> getPresenterFactory() {
        return presenterFactory;
    }

    @Override
    public P getPresenter() {
        // A presenter kept over a configuration change reaches the new activity, not the old one.
        P presenter = super.getPresenter();
        return presenterFactory == null ? presenter : presenterFactory.adopt(presenter);
    }

    @Override
    public UiHelper getUiHelper() {
        ContextPresenterFactoryImpl<P> factory = getPresenterFactory();
        return factory == null ? new UiHelper(null) : factory.provideUiHelper();
    }

    protected void hideSoftInput() {
        DeviceManager.hideSoftInput(this.gainActivity());
    }

    protected void onBackPressed() {
        // Hands back handling to the host activity; gainActivity() must not be null here.
        gainActivity().onBackPressed();
    }

    public void executeBackPressed() {
        // The activity check happens on the calling thread, and the back press itself is posted to
        // the UI thread.
        if (gainActivity() != null) {
            UiHandler.runOnUiThread(this::onBackPressed);
        }
    }

    /**
     * 是否需要注册页面结束事件
     *
     * @return 如果返回true，则会在onResume中注册事件，并在onDestroy中解除
     */
    public boolean isNeedFinishEvent() {
        return true;
    }

    /**
     * True once onDisplay has been scheduled; only resetDisplay clears it.
     */
    private boolean isDisplayed = false;
    private Disposable disposable;
    private FinishActivityEvent finishEvent;
    private ContextPresenterFactoryImpl<P> presenterFactory;
}
