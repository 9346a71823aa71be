package com.zendador.cloud.platform.strategy.core.business.api.domain;

/** What every kind of logged-in user (technician, expert) tells about itself. */
public interface IUserInfoEntity {
    String getUserName();

    String getDisplayName();

    String getPhone();

    String getWechat();

    ServiceStationEntity getServiceStation();
}
