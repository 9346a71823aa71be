/*
 * Holds the process-wide remote-assistance flags in one singleton. The relay's socket callbacks
 * and the screens read and write them from different threads, so each field is volatile and a
 * write is seen by the next read on any thread. The flags are independent and nothing here keeps
 * them consistent. Callers set them in the order they need: RemoteRelay.begin clears remoteCall
 * before it sets remoteMode.
 */
package com.zendador.cloud.platform.strategy.core.bridge;

/** The state of remote assistance in this process: remote mode, meeting, call, audio/video call, invite, transfer and host replacement. */
public class RemoteAgency {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final RemoteAgency INSTANCE = new RemoteAgency();

    /**
     * Set true by RemoteRelay.begin and false by RemoteRelay.end, which also runs when the session
     * socket fails.
     */
    private volatile boolean remoteMode;
    private volatile boolean remoteMeetingMode;
    /**
     * True while an idle expert's incoming request rings, as set in RemoteRelay.listen. It is
     * cleared when the session begins.
     */
    private volatile boolean remoteCall;
    private volatile boolean remoteAVCall;
    private volatile boolean remoteInvite;
    private volatile boolean remoteTransfer;
    private volatile boolean remoteReplaceHost;

    public static RemoteAgency getInstance() {
        return INSTANCE;
    }

    public boolean isRemoteMode() {
        return remoteMode;
    }

    /**
     * Reads the same volatile field as isRemoteMode; no separate copy is kept.
     */
    public boolean isRemoteModeCache() {
        return remoteMode;
    }

    /**
     * Each setter replaces one flag on its own, so a check of one flag followed by a set of
     * another is not atomic.
     */
    public void setRemoteMode(boolean remoteMode) {
        this.remoteMode = remoteMode;
    }

    public boolean isRemoteMeetingMode() {
        return remoteMeetingMode;
    }

    public void setRemoteMeetingMode(boolean remoteMeetingMode) {
        this.remoteMeetingMode = remoteMeetingMode;
    }

    public boolean isRemoteCall() {
        return remoteCall;
    }

    public void setRemoteCall(boolean remoteCall) {
        this.remoteCall = remoteCall;
    }

    public boolean getRemoteAVCall() {
        return remoteAVCall;
    }

    public void setRemoteAVCall(boolean remoteAVCall) {
        this.remoteAVCall = remoteAVCall;
    }

    public boolean isRemoteInvite() {
        return remoteInvite;
    }

    public void setRemoteInvite(boolean remoteInvite) {
        this.remoteInvite = remoteInvite;
    }

    public boolean isRemoteTransfer() {
        return remoteTransfer;
    }

    public void setRemoteTransfer(boolean remoteTransfer) {
        this.remoteTransfer = remoteTransfer;
    }

    public boolean isRemoteReplaceHost() {
        return remoteReplaceHost;
    }

    public void setRemoteReplaceHost(boolean remoteReplaceHost) {
        this.remoteReplaceHost = remoteReplaceHost;
    }
}
