package com.zendador.cloud.platform.strategy.core.business.api.domain;

/** The login of one user as kept on the device (offline login table and the current-login preference). */
public class LoginInfoEntity {
    private long entityId;
    public String userName;
    public String password;
    public String token;
}
