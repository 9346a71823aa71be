package com.zendador.cloud.platform.strategy.core.business.api.domain;

/** The service station a user works at. */
public class ServiceStationEntity {
    private String name;

    public String getName() {
        return name;
    }
}
