package com.zendador.cloud.platform.strategy.core.business.api.domain;

/** The logged-in technician. */
public class TechnicianUserEntity extends UserInfoEntityImpl {
}
