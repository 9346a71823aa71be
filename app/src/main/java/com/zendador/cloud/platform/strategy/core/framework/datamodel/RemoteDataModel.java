/*
 * Holds one remote-assistance session as plain fields with accessors: the local and remote users'
 * info, whether the session is still a call, and its work order code.
 */
package com.zendador.cloud.platform.strategy.core.framework.datamodel;

import com.zendador.cloud.platform.strategy.core.business.api.domain.IUserInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

/** A remote-assistance session: the users on both sides, whether it is still a call, and its work order. */
public class RemoteDataModel extends DataModel {
    /**
     * Both users share the IUserInfoEntity type, and nothing here checks that the two are
     * different users.
     */
    private IUserInfoEntity userInfo;
    private IUserInfoEntity remoteUserInfo;
    private boolean remoteCall;
    private String workOrderCode;

    public IUserInfoEntity getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(IUserInfoEntity userInfo) {
        this.userInfo = userInfo;
    }

    public IUserInfoEntity getRemoteUserInfo() {
        return remoteUserInfo;
    }

    public void setRemoteUserInfo(IUserInfoEntity remoteUserInfo) {
        this.remoteUserInfo = remoteUserInfo;
    }

    public boolean isRemoteCall() {
        return remoteCall;
    }

    public void setRemoteCall(boolean remoteCall) {
        this.remoteCall = remoteCall;
    }

    public String getWorkOrderCode() {
        return workOrderCode;
    }

    public void setWorkOrderCode(String workOrderCode) {
        this.workOrderCode = workOrderCode;
    }
}
