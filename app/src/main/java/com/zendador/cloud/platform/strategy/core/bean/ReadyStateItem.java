/*
 * A mutable record of one readiness monitor with a code, a name, three status flags and a
 * defEntity flag; every boolean starts false and both strings null until set.
 */
package com.zendador.cloud.platform.strategy.core.bean;

/** One OBD readiness monitor of the annual-survey report: supported, ready, finished. */
public class ReadyStateItem {
    private String code;
    private String name;
    private boolean defEntity;
    /**
     * supported, ready and finished are independent flags, and nothing here requires a ready or
     * finished monitor to be supported.
     */
    private boolean supported;
    private boolean ready;
    private boolean finished;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDefEntity() {
        return defEntity;
    }

    public void setDefEntity(boolean defEntity) {
        this.defEntity = defEntity;
    }

    public boolean isSupported() {
        return supported;
    }

    public void setSupported(boolean supported) {
        this.supported = supported;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
