/*
 * The public entry point of the SDK. It registers each action type with the executor that runs it
 * in the underlying RXDClient, then starts actions on a background thread through startAction.
 * startAction stores the app id, allows at most one accepted start per second and only one action
 * in flight. It does this with a shared lock that the action's wrapped callback releases when the
 * result arrives. The instance methods build login and logout actions, hand off initialisation,
 * and restart the underlying client when the user type changes; ActionScene maps scene strings to
 * an enum.
 */
package com.privobex.fawjf.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.privobex.fawjf.ids.helper.SdkDataHelper;
import com.privobex.fawjf.sdk.action.BaseAction;
import com.privobex.fawjf.sdk.action.RXDInitializeAction;
import com.privobex.fawjf.sdk.action.RXDInitializeExecutor;
import com.privobex.fawjf.sdk.action.RXDKnowledgeHomeAction;
import com.privobex.fawjf.sdk.action.RXDKnowledgeHomeExecutor;
import com.privobex.fawjf.sdk.action.RXDLoginAction;
import com.privobex.fawjf.sdk.action.RXDLoginExecutor;
import com.privobex.fawjf.sdk.action.RXDLogoutAction;
import com.privobex.fawjf.sdk.action.RXDLogoutExecutor;
import com.privobex.fawjf.sdk.action.driver.RXDDetectionHistoryAction;
import com.privobex.fawjf.sdk.action.driver.RXDDetectionHistoryExecutor;
import com.privobex.fawjf.sdk.action.driver.RXDDrivingAcademyAction;
import com.privobex.fawjf.sdk.action.driver.RXDDrivingAcademyExecutor;
import com.privobex.fawjf.sdk.action.driver.RXDFaultWarningAction;
import com.privobex.fawjf.sdk.action.driver.RXDFaultWarningExecutor;
import com.privobex.fawjf.sdk.action.driver.RXDVehicleCheckAction;
import com.privobex.fawjf.sdk.action.driver.RXDVehicleCheckExecutor;
import com.privobex.fawjf.sdk.action.expert.RXDDetectionHistoryReplayAction;
import com.privobex.fawjf.sdk.action.expert.RXDDetectionHistoryReplayExecutor;
import com.privobex.fawjf.sdk.action.expert.RXDRemoteDetectionHistoryAction;
import com.privobex.fawjf.sdk.action.expert.RXDRemoteDetectionHistoryExecutor;
import com.privobex.fawjf.sdk.action.expert.RXDRewriteHistoryQueryAction;
import com.privobex.fawjf.sdk.action.expert.RXDRewriteHistoryQueryExecutor;
import com.privobex.fawjf.sdk.action.technician.RXDAdvanceDetectionAction;
import com.privobex.fawjf.sdk.action.technician.RXDAdvanceDetectionExecutor;
import com.privobex.fawjf.sdk.action.technician.RXDDetectionReportAction;
import com.privobex.fawjf.sdk.action.technician.RXDDetectionReportExecutor;
import com.privobex.fawjf.sdk.action.technician.RXDRemoteRequestAction;
import com.privobex.fawjf.sdk.action.technician.RXDRemoteRequestExecutor;
import com.privobex.fawjf.sdk.action.technician.RXDVehicleDetectionAction;
import com.privobex.fawjf.sdk.action.technician.RXDVehicleDetectionExecutor;
import com.privobex.fawjf.sdk.domain.RXDLoginParams;
import com.privobex.ids.action.IRXDAction;
import com.privobex.ids.configuration.UserType;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.StampedLock;

public final class RXDClient {

    /**
     * 将定义好的Action注册到IDS框架中
     */
    static {
        // This runs once, when this class is first initialised, so all 15 action-to-executor pairs
        // are registered before getInstance or startAction can run an action.
        com.privobex.ids.RXDClient.registerAction((actions) -> {
            actions.put(RXDAdvanceDetectionAction.class, RXDAdvanceDetectionExecutor.class);
            actions.put(RXDDetectionHistoryAction.class, RXDDetectionHistoryExecutor.class);
            actions.put(RXDDetectionHistoryReplayAction.class, RXDDetectionHistoryReplayExecutor.class);
            actions.put(RXDDetectionReportAction.class, RXDDetectionReportExecutor.class);
            actions.put(RXDDrivingAcademyAction.class, RXDDrivingAcademyExecutor.class);
            actions.put(RXDKnowledgeHomeAction.class, RXDKnowledgeHomeExecutor.class);
            actions.put(RXDFaultWarningAction.class, RXDFaultWarningExecutor.class);
            actions.put(RXDInitializeAction.class, RXDInitializeExecutor.class);
            actions.put(RXDLoginAction.class, RXDLoginExecutor.class);
            actions.put(RXDLogoutAction.class, RXDLogoutExecutor.class);
            actions.put(RXDRemoteDetectionHistoryAction.class, RXDRemoteDetectionHistoryExecutor.class);
            actions.put(RXDRemoteRequestAction.class, RXDRemoteRequestExecutor.class);
            actions.put(RXDRewriteHistoryQueryAction.class, RXDRewriteHistoryQueryExecutor.class);
            actions.put(RXDVehicleCheckAction.class, RXDVehicleCheckExecutor.class);
            actions.put(RXDVehicleDetectionAction.class, RXDVehicleDetectionExecutor.class);
        });
    }


    /**
     * BaseAction instances have their tips message cleared and their super callback wrapped; other
     * actions use their own callback. A start is accepted only if more than 1000 ms have passed
     * since the last accepted start and the lock is free; otherwise the callback gets false at
     * once. For example, a call 400 ms after an accepted one is refused even if that earlier
     * action has already finished.
     */
    @SuppressLint("ObsoleteSdkInt")
    public static void startAction(@NonNull String appId, @NonNull IRXDAction action) {
        boolean setAsExpected = true;
        com.privobex.ids.action.callback.Callback<Object> actionCallback = null;
        if (action instanceof BaseAction) {
            ((BaseAction) action).setTipsMsg(null);
            actionCallback = ((BaseAction) action).getSuperCallback();
            // Actions that show progress do not return after launching, so their callback also
            // receives false right after the task starts.
            setAsExpected = !((BaseAction) action).isNeedShowProgress();
        } else {
            actionCallback = action.getCallback();
        }
        long currentTime = System.currentTimeMillis();
        // tryLock never waits, so a second action while one is running is refused rather than
        // queued. lastTime changes only once the lock has been taken.
        if (currentTime - SingletonHolder.lastTime > 1000 && SingletonHolder.LOCK.tryLock()) {
            SingletonHolder.lastTime = System.currentTimeMillis();

            final com.privobex.ids.action.callback.Callback<Object> tmpCallback = actionCallback;
            // The wrapper passes the result to the original callback first and only then releases
            // the lock, so no new action can start before the previous callback has run. If the
            // write lock is not held, for example on a second result, StampedLock throws
            // IllegalMonitorStateException, which is swallowed here.
            action.setCallback(((Callback<Object>) result -> {
                if (tmpCallback != null) {
                    tmpCallback.onCall(result);
                }
                try {
                    SingletonHolder.LOCK.unlock();
                } catch (Exception exception) {
                }
            }));
            // The id is saved before launch, so later reads through RXDClientSettings.getAppId see
            // the id of the latest accepted action.
            RXDClientSettings.setAppId(action.getContext(), appId);
            // executeOnExecutor with THREAD_POOL_EXECUTOR runs the task on the parallel pool
            // instead of the serial default executor.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new StartActionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, action);
            } else {
                new StartActionTask().execute(action);
            }
            if (setAsExpected) {
                return;
            }
        }
        if (actionCallback != null) {
            actionCallback.onCall(false);
        }
    }

    /**
     * The holder class loads on the first call, so the instance, the lock and the timestamp are
     * created lazily and thread-safely by class initialisation.
     */
    public static RXDClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 初始化
     *
     * @param context  上下文
     * @param appId    应用标识
     * @param callback 回调函数
     */
    public void init(@NonNull Context context, @NonNull String appId, @NonNull Callback<Object> callback) {
        // The app id is saved before auto-initialisation; unlike startAction, this path is not
        // throttled and takes no lock.
        RXDClientSettings.setAppId(context, appId);
        RXDInitializeExecutor.autoInit(context, callback);
    }

    /**
     * 用户登录
     *
     * @param context  上下文
     * @param appId    应用标识
     * @param params   登录参数
     * @param callback 回调函数
     */
    public void login(@NonNull Context context, @NonNull String appId, @NonNull RXDLoginParams params, @NonNull Callback<Object> callback) {
        // Uses no progress display, so an accepted login returns from startAction right after
        // launch.
        login(context, appId, params, false, callback);
    }

    /**
     * 用户登录
     *
     * @param context          上下文
     * @param appId            应用标识
     * @param params           登录参数
     * @param needShowProgress 登录过程中，是否显示过程框
     * @param callback         回调函数
     */
    public void login(@NonNull Context context, @NonNull String appId, @NonNull RXDLoginParams params, boolean needShowProgress, @NonNull Callback<Object> callback) {
        RXDLoginAction action = new RXDLoginAction(context, callback);
        action.setUserId(params.getUserName());
        action.setPassword(params.getPassword());
        action.setUserType(params.getUserType());
        action.setNeedShowProgress(needShowProgress);
        // Subject to the once-per-second limit and the single-action lock in startAction; a
        // refused login gets false on its callback.
        startAction(appId, action);
    }

    /**
     * 用户登出
     *
     * @param context  上下文
     * @param appId    应用标识
     * @param callback 回调函数
     */
    public void logout(@NonNull Context context, @NonNull String appId, Callback<Object> callback) {
        // A logout starts only for a logged-in user; otherwise a non-null callback gets false and
        // no action is created.
        if (SdkDataHelper.get().isLogin()) {
            RXDLogoutAction action = new RXDLogoutAction(context, callback);
            action.setNeedShowProgress(false);
            startAction(appId, action);
        } else if (callback != null) {
            callback.onCall(false);
        }
    }

    /**
     * 切换技师端与专家端时重新初始化
     *
     * @param userTypeIndex 用户类型序号
     */
    public void changeUserType(@IntRange(from = 0L, to = 1L) int userTypeIndex) {
        // The current type comes from the box client config: Expert maps to EXPERT, any other
        // client type to TECHNICIAN. The index is compared with EXPERT's ordinal, so any other
        // value, even one outside the annotated range, selects TECHNICIAN.
        UserType currentUserType = (BoxClientConfig.getInstance().getClientType() == ClientType.Expert) ? UserType.EXPERT : UserType.TECHNICIAN;
        UserType userType = (userTypeIndex == UserType.EXPERT.ordinal()) ? UserType.EXPERT : UserType.TECHNICIAN;
        // The client is restarted only when the type actually changes, by a shutdown and then a
        // startup with the new type. An exception from either step is logged, not thrown.
        if (currentUserType != userType) {
            com.privobex.ids.RXDClient rxdClient = com.privobex.ids.RXDClient.getInstance();
            try {
                rxdClient.shutdown();
                rxdClient.setUserType(userType).startup();
            } catch (Exception exception) {
                Log.e("RXDClient", "当前场景SDK初始化异常：" + exception.getMessage());
            }
        }
    }

    private static class SingletonHolder {
        /**
         * Time in milliseconds of the last accepted start.
         */
        private static long lastTime = 0;
        // Not owned by a thread, so the callback may release it from the background task thread.
        private static final Lock LOCK = new StampedLock().asWriteLock();
        private static final RXDClient INSTANCE = new RXDClient();
    }

    private RXDClient() {
    }

    /** Runs the action off the main thread with the executor registered for it; a failure goes to its callback. */
    private static class StartActionTask extends AsyncTask<IRXDAction, Void, Void> {
        @Override
        protected Void doInBackground(IRXDAction... actions) {
            try {
                // Runs on a pool thread. A thrown exception is delivered as the result object
                // itself and is not rethrown.
                com.privobex.ids.RXDClient.execute(actions[0]);
            } catch (Exception e) {
                actions[0].getCallback().onCall(e);
            }
            return null;
        }
    }

    public enum ActionScene {
        /**
         * 未识别的场景
         */
        UNKNOWN,
        /**
         * 技师端场景
         */
        TECHNICIAN,
        /**
         * 专家端场景
         */
        EXPERT,
        /**
         * 车主端场景
         */
        DRIVER;

        /**
         * Matching ignores case, so "expert" and "Expert" both give EXPERT. null or any unmatched
         * string gives UNKNOWN, because equalsIgnoreCase returns false for null.
         */
        public static ActionScene parseScene(String scene) {
            if (Value.TECHNICIAN.equalsIgnoreCase(scene)) {
                return TECHNICIAN;
            } else if (Value.EXPERT.equalsIgnoreCase(scene)) {
                return EXPERT;
            } else if (Value.DRIVER.equalsIgnoreCase(scene)) {
                return DRIVER;
            } else {
                return UNKNOWN;
            }
        }

        public interface Value {
            String TECHNICIAN = "TECHNICIAN";
            String EXPERT = "EXPERT";
            String DRIVER = "DRIVER";
        }
    }

}
