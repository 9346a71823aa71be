/*
 * Holds the account, password and user type for an SDK login request, and copies the account and
 * password into the parameter map inherited from BaseAction through addParam. The account is
 * stored under the key expertId or technicianId, chosen by userType. The user-id and expert-id
 * setters share one path. setUserType moves an account entry that was already added over to the
 * other key.
 */
package com.privobex.fawjf.sdk.action;

import android.content.Context;

import androidx.annotation.IntRange;

import com.zendador.cloud.platform.sdk.core.bridge.annotation.GsonIgnore;
import com.privobex.fawjf.sdk.Callback;
import com.privobex.ids.action.annotation.ActionRequired;
import com.privobex.ids.action.annotation.NoteRequired;
import com.privobex.ids.configuration.UserType;

/**
 * <pre>
 *     description   :   SDK登录
 * </pre>
 */
public class RXDLoginAction extends BaseAction {

    @ActionRequired("登录账号")
    private String userName;

    @NoteRequired("账号登录密码")
    private String password;

    @GsonIgnore
    @NoteRequired("用户类型(0或不设默认为专家，1为技师)")
    private int userType = UserType.EXPERT.ordinal();

    public RXDLoginAction(Context context) {
        super(context);
    }

    public RXDLoginAction(Context context, Callback<Object> callback) {
        super(context, callback);
    }

    public String getExpertId() {
        return userName;
    }

    public void setExpertId(String expertId) {
        userName = expertId;
        // The key follows userType at the time of the call. Setting the type first puts the
        // account under the right key at once, and a later type change is handled by setUserType.
        addParam(userType == 0 ? "expertId" : "technicianId", expertId);
    }

    @Override
    public String getUserId() {
        return userName;
    }

    @Override
    public void setUserId(String userId) {
        setExpertId(userId);
    }

    public String getPassword() {
        // A null password reads back as an empty string, and that empty string is what the login
        // executor passes to the client.
        return password == null ? "" : password;
    }

    public void setPassword(String password) {
        this.password = password;
        addParam("password", password);
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(@IntRange(from = 0, to = 1) int userType) {
        if (userType != this.userType) {
            if (userName != null) {
                String key = userType == 0 ? "expertId" : "technicianId";
                // Drops the old type's key before adding the new one. For example, going from 0 to
                // 1 removes expertId and adds technicianId with the same account. If no account is
                // set yet, nothing is added.
                getSuperParams().remove(this.userType == 0 ? "expertId" : "technicianId");
                addParam(key, userName);
            }
            this.userType = userType;
        }
    }
}
