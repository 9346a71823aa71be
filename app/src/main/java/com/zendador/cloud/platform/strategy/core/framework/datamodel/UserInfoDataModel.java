package com.zendador.cloud.platform.strategy.core.framework.datamodel;

import com.zendador.cloud.platform.strategy.core.business.api.domain.IUserInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

/** The logged-in user and, in remote assistance, the user at the other end. */
public class UserInfoDataModel extends DataModel {
    private IUserInfoEntity userInfo;
    private IUserInfoEntity remoteUserInfo;

    public IUserInfoEntity obtainUserInfo() {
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
}
