/*
 * Backs IUserInfoEntity with plain fields, each getter returning its field unchanged;
 * TechnicianUserEntity extends it without adding anything.
 */
package com.zendador.cloud.platform.strategy.core.business.api.domain;

/** A logged-in user as the server describes it and the CURRENT_USER_INFO preference keeps it. */
public class UserInfoEntityImpl implements IUserInfoEntity {
    private String userName;
    private String displayName;
    private String phone;
    private String wechat;
    private ServiceStationEntity serviceStation;
    /**
     * An int, so a user without this value reads as 0, which is not a checker.
     */
    private int checker;
    /**
     * Boxed, unlike checker: a missing status stays null, and unboxing it to compare with 1 throws
     * NullPointerException.
     */
    private Integer loginStatus;

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    @Override
    public String getWechat() {
        return wechat;
    }

    @Override
    public ServiceStationEntity getServiceStation() {
        return serviceStation;
    }

    @Override
    public int isChecker() {
        return checker;
    }

    @Override
    public Integer getLoginStatus() {
        return loginStatus;
    }
}
