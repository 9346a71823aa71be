package com.privobex.fawjf.sdk.action;

import android.text.TextUtils;

import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.business.api.domain.LoginInfoEntityPreferencesFactory;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.privobex.ids.RXDClient;
import com.privobex.ids.action.RXDActionExecutor;
import com.privobex.ids.configuration.UserType;

/**
 * Runs an SDK action for the executor's user type, with the progress UI up while it runs. When isCheckUpdate,
 * the action runs only past the registration check and with the logged-in user's token (reqToken).
 */
public abstract class BaseActionExecutor<A extends BaseAction> extends RXDActionExecutor<A> {

    /** Set after a login or logout: the next action asks for the user's token again. */
    public static boolean isNeedReqToken = true;

    private static String token;

    @Override
    public void execute(A action) throws Exception {
        RXDClient.getInstance().setUserType(userType());
        action.showProgress();
        if (isCheckUpdate()) {
            if (!RXDClient.getInstance().isRegistered()) {
                action.setTipsMsg(RXDClient.REGISTER_FAILED);
                action.getCallback().onCall(false);
                return;
            }
            if (!reqToken(action)) {
                action.setTipsMsg("SDK未登录");
                action.getCallback().onCall(false);
                return;
            }
        }
        super.execute(action);
    }

    protected UserType userType() {
        return BoxClientConfig.getInstance().getClientType() == ClientType.Expert ? UserType.EXPERT : UserType.TECHNICIAN;
    }

    protected boolean isCheckUpdate() {
        return true;
    }

    /** Takes the token the ids client kept at login (once after each login/logout) and hands it to the action. */
    protected boolean reqToken(A action) {
        if (isNeedReqToken) {
            token = LoginInfoEntityPreferencesFactory.get().getToken();
            if (TextUtils.isEmpty(token)) {
                return false;
            }
            isNeedReqToken = false;
        }
        if (action instanceof CommWebViewAction) {
            ((CommWebViewAction) action).setToken(token);
        } else {
            action.addParam("token", token);
        }
        return true;
    }
}
