/*
 * Performs the SDK login for an RXDLoginAction. execute picks the user type from the action and
 * saves whether the expert app is in use, then hands off to the base executor, which leads to
 * doInBackground. doInBackground clears the stored token, saves the user id, logs in through
 * RXDClient and requests a token. On success it connects video meetings, saving the login state
 * and a tips message for each outcome.
 */
package com.privobex.fawjf.sdk.action;

import com.privobex.fawjf.ids.helper.SdkDataHelper;
import com.privobex.fawjf.ids.helper.VideoMeetingHelper;
import com.privobex.ids.RXDClient;
import com.privobex.ids.configuration.UserType;

/**
 * <pre>
 *     description   :   登录服务
 * </pre>
 */
public class RXDLoginExecutor extends BaseActionExecutor<RXDLoginAction> {

    protected UserType userType;

    @Override
    protected UserType userType() {
        // Falls back to the base user type until execute has set this field.
        return userType == null ? super.userType() : userType;
    }

    @Override
    public void execute(RXDLoginAction action) throws Exception {
        userType = UserType.EXPERT;
        // 0为专家，1为技师
        if (action.getUserType() == userType.ordinal()) {
            // 登录为专家时保存专家app状态
            SdkDataHelper.get().saveExpertAppState(true);
        } else {
            // Any type value other than the expert ordinal is treated as technician.
            userType = UserType.TECHNICIAN;
            // 登录为技师时保存专家app状态
            SdkDataHelper.get().saveExpertAppState(false);
        }
        super.execute(action);
    }

    @Override
    protected boolean isCheckUpdate() {
        return false;
    }

    @Override
    protected String obtainActionName(RXDLoginAction action) {
        return "rxd/user/login";
    }

    @Override
    protected Object doInBackground(RXDLoginAction action) {
        String userId = action.getExpertId();
        SdkDataHelper dataHelper = SdkDataHelper.get();
        RXDClient client = RXDClient.getInstance();
        // The old token is cleared and the user id saved before the registration check, so both
        // change even when login is refused.
        dataHelper
                .saveRctToken(null)
                .saveUserId(userId);
        if (client.isRegistered() == false) {
            dataHelper.saveLoginState(false);
            action.setTipsMsg("SDK注册验证失败");
            return false;
        }
        boolean result = client.login(userId, action.getPassword(), true);
        // Saved right away, so a token failure later has to overwrite this true with false.
        dataHelper.saveLoginState(result);
        if (result) {
            isNeedReqToken = true;
            // On token failure the saved login state is reset and a failure message is set.
            if (reqToken(action) == false) {
                dataHelper.saveLoginState(false);
                action.setTipsMsg("SDK登录失败：" + userId);
                return false;
            }
            // Video meetings are connected and the answer route is set only after both login and
            // token succeed.
            VideoMeetingHelper.get().connectRongCloud(action.getContext(), null);
            client.setAnswerRouterName("app$home");
        }
        action.setTipsMsg((result ? "SDK登录成功：" : "SDK登录失败：") + userId);
        return result;
    }
}
