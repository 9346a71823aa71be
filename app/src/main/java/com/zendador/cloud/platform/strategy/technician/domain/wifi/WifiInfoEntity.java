/*
 * Stores one saved Wi-Fi network as a database row. The Column annotations map the name, SSID,
 * BSSID and password fields to the names of their columns.
 */
package com.zendador.cloud.platform.strategy.technician.domain.wifi;

import com.bless.sqlite.db.annotation.Column;

/** A Wi-Fi network joined before, with the password it was joined with. */
public class WifiInfoEntity {

    /**
     * This is the only field without a Column annotation. It is read and written through its own
     * getter and setter.
     */
    private long entityId;
    @Column("name_")
    private String name;
    @Column("ssid_")
    private String ssid;
    @Column("bssid_")
    private String bssid;
    @Column("password_")
    private String password;

    public WifiInfoEntity() {
    }

    /**
     * Builds an entry that carries only a name. The SSID, BSSID and password stay null until their
     * setters run.
     */
    public WifiInfoEntity(String name) {
        this.name = name;
    }

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public String getName() {
        return name;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
