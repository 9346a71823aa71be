package com.zendador.cloud.platform.strategy.core.business.api.domain;

/** An expert's seating lock: whether the expert's seat is locked, and by which technician user. */
public class ExpertSeatingEntity {
    private String clientId;
    private boolean locked;
    private String lockUser;
}
