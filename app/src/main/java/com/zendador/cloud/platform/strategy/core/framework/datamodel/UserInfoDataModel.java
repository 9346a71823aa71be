/*
 * Each read of the logged-in user goes back to the preference store, so nothing about that user is
 * cached here. The remote user is held only in memory and stays null until setRemoteUserInfo is
 * called.
 */
package com.zendador.cloud.platform.strategy.core.framework.datamodel;

import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.api.domain.IUserInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.api.domain.UserInfoEntityImpl;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.business.config.PreferenceConfigsKey;

/** The logged-in user (the CURRENT_USER_INFO preference) and, in remote assistance, the user at the other end. */
public class UserInfoDataModel extends DataModel {
    private IUserInfoEntity remoteUserInfo;

    public IUserInfoEntity getUserInfo() {
        return obtainUserInfo();
    }

    public IUserInfoEntity obtainUserInfo() {
        return obtainCurrentUserInfo(UserInfoEntityImpl.class);
    }

    /**
     * The CURRENT_USER_INFO preference is read as the given type. getUserInfo and obtainUserInfo
     * both come here with UserInfoEntityImpl, so a change to the preference shows on the next
     * read.
     */
    public <T extends IUserInfoEntity> T obtainCurrentUserInfo(Class<T> type) {
        return PreferenceSettings.getInstance().obtainTargetInfo(PreferenceConfigsKey.CURRENT_USER_INFO, type);
    }

    public IUserInfoEntity getRemoteUserInfo() {
        return remoteUserInfo;
    }

    public void setRemoteUserInfo(IUserInfoEntity remoteUserInfo) {
        this.remoteUserInfo = remoteUserInfo;
    }
}
