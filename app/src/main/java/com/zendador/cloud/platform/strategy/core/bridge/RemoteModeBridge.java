/*
 * Gives a screen one place to learn its role and remote state and to show the matching layout. It
 * combines the stored client type from ClientSettingsAgency with the live flags in RemoteAgency.
 * It also tracks the MessageHandler listeners the screen registers. The screen must call destroy
 * when it goes away, or those listeners stay registered.
 */
package com.zendador.cloud.platform.strategy.core.bridge;

import com.zendador.cloud.platform.sdk.msg.remote.bridge.MessageHandler;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.ui.base.remote.RemoteModeView;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen's side of remote assistance: the client's mode, the display callback for it, and the
 * remote message listeners the screen adds, which destroy drops with the screen.
 */
public class RemoteModeBridge {

    /**
     * The screen that receives the onDisplay callbacks; it is held for the bridge's whole
     * lifetime.
     */
    private final RemoteModeView view;
    /**
     * The listeners this bridge registered, kept so destroy unregisters exactly these. The list is
     * a plain ArrayList, so add and destroy belong on one thread.
     */
    private final List<MessageHandler.OnMessageListener> listeners = new ArrayList<>();

    public RemoteModeBridge(RemoteModeView view) {
        this.view = view;
    }

    /**
     * Read fresh from the preferences on each call. If no client type was saved it is null, and
     * then isTechnicianRemote and isExpertRemote are both false.
     */
    public ClientType obtainClientType() {
        return ClientSettingsAgency.INSTANCE.get_client_type();
    }

    public boolean isRemoteMode() {
        return RemoteAgency.getInstance().isRemoteMode();
    }

    public boolean isRemoteMettingMode() {
        return RemoteAgency.getInstance().isRemoteMeetingMode();
    }

    public boolean isTechnicianRemote() {
        return obtainClientType() == ClientType.Technician && isRemoteMode();
    }

    public boolean isExpertRemote() {
        return obtainClientType() == ClientType.Expert && isRemoteMode();
    }

    /** Expert: meeting, remote session, else playback. Technician (or not set): remote session, else local. */
    public void onDisplay() {
        if (obtainClientType() == ClientType.Expert) {
            if (isRemoteMettingMode()) {
                view.onDisplayExpertMeeting();
            } else if (isRemoteMode()) {
                view.onDisplayExpertRemote();
            } else {
                view.onDisplayExpertPlayback();
            }
        } else if (isRemoteMode()) {
            view.onDisplayTechnicianRemote();
        } else {
            view.onDisplayTechnicianLocal();
        }
    }

    public void addRemoteMessageListener(MessageHandler.OnMessageListener listener) {
        // Skips null and any listener already added through this bridge, so MessageHandler
        // receives each one once from here.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            MessageHandler.registerListener(listener);
        }
    }

    public void destroy() {
        for (MessageHandler.OnMessageListener listener : listeners) {
            MessageHandler.unregisterListener(listener);
        }
        // Clearing the list lets the bridge be reused: a later add registers the listener again.
        listeners.clear();
    }
}
