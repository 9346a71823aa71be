package com.zendador.cloud.platform.strategy.core.business.api.domain;

/** What every kind of logged-in user (technician, expert) tells about itself. */
public interface IUserInfoEntity {
    String getUserName();

    String getDisplayName();

    String getPhone();

    String getWechat();

    ServiceStationEntity getServiceStation();

    /** 1 when the user is a checker (may manage variances). */
    int isChecker();

    /** 1 while the user is logged in. */
    Integer getLoginStatus();
}
