/*
 * Performs the SDK logout. doInBackground checks registration, posts a finish-activity event and
 * logs out through RXDClient. On success it clears the login state, user info, video meeting
 * session and expert-app flag. About 600 ms later, on the UI thread, it cancels any remote task
 * and, outside the expert app, disconnects the box, whatever the logout result was.
 */
package com.privobex.fawjf.sdk.action;

import com.bless.base.util.UiHandler;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.config.CarBoxDeviceType;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiTaskCancelController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.TaskInfoDataModel;
import com.zendador.cloud.platform.strategy.core.helper.DeviceConnectHelper;
import com.zendador.cloud.platform.strategy.core.kit.base.view.FinishActivityEvent;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;
import com.privobex.fawjf.ids.helper.BoxConnectHelper;
import com.privobex.fawjf.ids.helper.SdkDataHelper;
import com.privobex.fawjf.ids.helper.VideoMeetingHelper;
import com.privobex.fawjf.ids.utils.CommonUtils;
import com.privobex.ids.RXDClient;
import com.privobex.ids.configuration.UserType;

/**
 * 退出登录服务
 */
public class RXDLogoutExecutor extends BaseActionExecutor<RXDLogoutAction> {
    @Override
    protected boolean isCheckUpdate() {
        return false;
    }

    @Override
    protected String obtainActionName(RXDLogoutAction action) {
        return "rxd/user/logout";
    }

    @Override
    protected UserType userType() {
        // The expert flag saved at login decides the type; otherwise the base type is used.
        return SdkDataHelper.get().isExpertApp() ? UserType.EXPERT : super.userType();
    }

    @Override
    protected Object doInBackground(RXDLogoutAction action) {
        RXDClient client = RXDClient.getInstance();
        if (client.isRegistered() == false) {
            action.setTipsMsg("SDK注册验证失败");
            return false;
        }
        FinishActivityEvent.get().post();
        Boolean result = client.logout();
        SdkDataHelper dataHelper = SdkDataHelper.get();
        // Read before the flag is cleared below, so the delayed task still knows whether this was
        // the expert app.
        boolean expertApp = dataHelper.isExpertApp();
        if (result) {
            isNeedReqToken = true;
            dataHelper.saveLoginState(false);
            CommonUtils.clearCurrentUserInfo();
            VideoMeetingHelper.get().logoutRongCloud();
            if (expertApp) dataHelper.saveExpertAppState(false);
        }
        // 延迟取消远程任务并断开盒子
        UiHandler.runOnUiThreadDelayed(() -> {
            // Runs 600 ms later on the UI thread, after doInBackground has already returned.
            RemoteAgency agency = RemoteAgency.getInstance();
            if (agency.isRemoteCall() || agency.isRemoteMode()) {
                // The cancel controller is looked up by name and cast. Once the cancellation
                // executes, a second finish event is posted.
                RmiTaskCancelController cancelCtrl = (RmiTaskCancelController)
                        ControllerSupportWrapper.getController("taskCancelController");
                cancelCtrl.cancel("退出SDK登录")
                        .execute((ExecuteConsumer<TaskInfoDataModel>) model -> FinishActivityEvent.get().post());
            }
            // 专家APP不断开盒子
            if (expertApp) return;
            CarBoxDeviceType deviceType = DeviceConnectHelper.getInstance().getCurrentDeviceType();
            // Passes true only when the current device type is VHG.
            BoxConnectHelper.getInstance().disconnect(deviceType == CarBoxDeviceType.VHG);
        }, 600);
        // The message reflects only the logout result, not the delayed cleanup.
        action.setTipsMsg("退出SDK登录" + ((result ? "成功" : "失败")));
        return result;
    }
}
