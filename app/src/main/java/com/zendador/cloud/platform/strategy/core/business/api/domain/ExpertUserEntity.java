package com.zendador.cloud.platform.strategy.core.business.api.domain;

/** An expert as the expert list shows it: contact details and whether online, idle or in the current meeting. */
public class ExpertUserEntity {
    private String clientId;
    private String displayName;
    private String phone;
    private String wechat;
    private boolean online;
    private boolean idle;
    private boolean participant;

    public String getClientId() {
        return clientId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhone() {
        return phone;
    }

    public String getWechat() {
        return wechat;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isIdle() {
        return idle;
    }

    public boolean isParticipant() {
        return participant;
    }
}
