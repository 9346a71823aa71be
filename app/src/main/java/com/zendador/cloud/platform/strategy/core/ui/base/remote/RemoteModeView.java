package com.zendador.cloud.platform.strategy.core.ui.base.remote;

/** A screen's display callback per remote mode; RemoteModeBridge.onDisplay calls the one that applies. */
public interface RemoteModeView {

    default void onDisplayTechnicianLocal() {
    }

    default void onDisplayTechnicianRemote() {
    }

    default void onDisplayExpertRemote() {
    }

    default void onDisplayExpertPlayback() {
    }

    default void onDisplayExpertMeeting() {
    }
}
