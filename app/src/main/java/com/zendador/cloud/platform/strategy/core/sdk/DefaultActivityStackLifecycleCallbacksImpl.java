/*
 * Tracks the SDK's own activities (instances of BaseActivity, BaseCompatActivity or
 * DefaultSdkActivity) in a stack as lifecycle callbacks arrive, and closes them all when a
 * FinishActivityEvent fires. A start moves the activity to the top of the stack, a destroy removes
 * it, and a resume records any activity as the latest one. finishSdk sets isFinishSdk, finishes
 * every stacked activity and clears the stack. Then, 300 ms later on the main looper, it finishes
 * the last resumed activity and clears the flag. While the flag is set, removals are skipped and
 * activities that start are finished at once instead of being pushed. Each callback also hands off
 * to the superclass.
 */
package com.zendador.cloud.platform.strategy.core.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import androidx.annotation.Nullable;

import com.zendador.cloud.platform.sdk.core.manager.ActivityStackLifecycleCallbacksImpl;
import com.zendador.cloud.platform.sdk.core.manager.ActivityStackManager;
import com.zendador.cloud.platform.strategy.core.kit.base.view.BaseActivity;
import com.zendador.cloud.platform.strategy.core.kit.base.view.BaseCompatActivity;
import com.zendador.cloud.platform.strategy.core.kit.base.view.FinishActivityEvent;
import com.zendador.cloud.platform.strategy.core.tools.WatermarkManager;
import com.zendador.cloud.platform.strategy.core.ui.activities.DefaultHomePageActivity;
import com.zendador.cloud.platform.strategy.core.ui.activities.DefaultSdkActivity;

import java.util.Iterator;
import java.util.Stack;

/**
 * 处理Activity栈生命周期的回调控制
 */
public class DefaultActivityStackLifecycleCallbacksImpl extends ActivityStackLifecycleCallbacksImpl implements Application.ActivityLifecycleCallbacks {
    /**
     * Activity栈
     */
    public final Stack<Activity> STACK = new Stack<>();
    /**
     * 是否正处于关闭SDK的流程中
     */
    private   volatile boolean isFinishSdk = false;
    /**
     * 处理水印的管理类
     */
    private final WatermarkManager mWatermarkManager = WatermarkManager.create()
            .addRule(BaseActivity.class)
            .addRule(DefaultHomePageActivity.class);
    /**
     * 顶层Activity
     */
    public    Activity topActivity;

    /**
     * Created lazily on the main looper by getHandler; finishAllActivity clears its queue only
     * when it already exists.
     */
    protected Handler handler;

    public DefaultActivityStackLifecycleCallbacksImpl(){
        // The listener runs finishSdk when the event fires; unregistering first clears any earlier
        // registration held for this instance.
        FinishActivityEvent event = FinishActivityEvent.create();
        event.unregister(this);
        event.register(this, v -> finishSdk());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // While a shutdown is pending, an activity that starts is finished straight away;
        // finishSdkActivity ignores types it does not know.
        if (isFinishSdk) {
            finishSdkActivity(activity);
        } else if (activity instanceof BaseCompatActivity
                || activity instanceof BaseActivity
                || activity instanceof DefaultSdkActivity){
            final Activity finalActivity = activity;
            // Stack allows duplicates, so removing first makes an activity that starts again
            // appear once and move to the top.
            remove(finalActivity);
            try {
                STACK.push(finalActivity);
            } catch (Exception e) {
            }
        }

        super.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Set for every activity, not only the SDK types kept in STACK.
        topActivity  = activity;

        super.onActivityResumed(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // 在SDK关闭的过程中不再移除Activity, 当全部关闭时会将这里面的数据通通清除
        if (!isFinishSdk && (
            activity instanceof BaseActivity
            || activity instanceof BaseCompatActivity
            || activity instanceof DefaultSdkActivity
        )) {
            // Skipped during shutdown because finishSdk is iterating STACK, and changing the
            // Vector-backed stack mid-iteration would make its fail-fast iterator throw.
            remove(activity);
        }

        super.onActivityDestroyed(activity);
    }

    public Handler getHandler() {
        if (handler==null) {
            handler=new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    protected void remove(Activity activity) {
        // This early return is what keeps finishSdk's loop safe, since removeActivity calls remove
        // while that loop runs.
        if (isFinishSdk){
            return;
        }

        try {
            STACK.remove(activity);
        } catch (Exception e) {
        }
    }

    /**
     * The flag check plus synchronized means repeated events are ignored until the delayed task
     * clears the flag.
     */
    protected synchronized void finishSdk() {
        if (isFinishSdk){
            return;
        }

        isFinishSdk = true;
        Iterator<Activity> iterator = STACK.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity==null){
                continue;
            }

            // Activities already finishing are only dropped; the rest are finished first and
            // dropped only when finishSdkActivity recognised their type.
            if (!activity.isFinishing()){
                if (finishSdkActivity(activity)) {
                    removeActivity(activity);
                }
            } else {
                removeActivity(activity);
            }
        }
        STACK.clear();

        // topActivity is read when the task runs, not now; a null or non-SDK activity makes
        // finishSdkActivity do nothing. Clearing the flag afterwards lets later starts be tracked
        // again.
        getHandler().postDelayed(() -> {
            // 延迟300ms后再销毁前置Activity
            finishSdkActivity(topActivity);
            isFinishSdk = false;
        }, 300);
    }

    public void removeActivity(Activity activity) {
        remove(activity);

        try {
            ActivityStackManager.getInstance().removeActivity(activity);

        } catch (Exception e) {
        }
    }

    /**
     * Returns true for any of the three types even when isNeedFinishEvent is false and nothing is
     * finished, and false otherwise, including null. BaseCompatActivity is tested first, so an
     * activity matching several types takes the earliest branch.
     */
    public synchronized boolean finishSdkActivity(Activity activity) {
        if (activity instanceof BaseCompatActivity) {
            BaseCompatActivity baseCompatActivity = (BaseCompatActivity) activity;
            if (baseCompatActivity.isNeedFinishEvent()){
                baseCompatActivity.superFinish();
            }
            return true;

        } else if (activity instanceof DefaultSdkActivity) {
            DefaultSdkActivity sdkActivity = (DefaultSdkActivity) activity;
            if (sdkActivity.isNeedFinishEvent()){
                sdkActivity.superFinish();
            }
            return true;

        } else if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            if (baseActivity.isNeedFinishEvent()){
                baseActivity.animinFinish();
            }
            return true;

        }

        return false;
    }

    /**
     * 关闭所有的Activity
     */
    public void finishAllActivity() {
        try {
            ActivityStackManager.getInstance().finishAllActivity();
        } catch (Exception e) {
        }

        // During a pending shutdown the stack is left to finishSdk and its delayed task is not
        // cancelled.
        if (!isFinishSdk) {
            for (Activity activity : STACK) {
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }

            STACK.clear();
            if (handler!=null) {
                // A null token removes every queued callback and message on this handler,
                // including delayed tasks posted by subclasses.
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * 关闭所有的Activity并杀死当前进程
     */
    public void killProcess() {
        finishAllActivity();
        // finish requests are asynchronous, so the process is killed without waiting for the
        // activities to be destroyed.
        Process.killProcess(Process.myPid());
    }

    /**
     * 获取最后一个被显示, 且没有正在关闭的Activity
     */
    @Nullable
    public Activity getTopActivity() {
        // Returns null once the last resumed activity is finishing, even if another activity is
        // visible, because topActivity only changes on the next resume.
        if (topActivity!=null && !topActivity.isFinishing()){
            return topActivity;
        }
        return null;
    }
}
