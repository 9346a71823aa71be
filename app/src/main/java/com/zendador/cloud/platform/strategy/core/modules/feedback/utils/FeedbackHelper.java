/*
 * One process-wide holder of mail settings, set by the host app and read back through getters;
 * every field starts null. The setters group values that belong together: host and port are
 * replaced as a pair, and sender and login as a triple.
 */
package com.zendador.cloud.platform.strategy.core.modules.feedback.utils;

/** The feedback mail settings the host app gives: receivers, SMTP host and port, sender and login. Unset values leave MailInfo's own. */
public final class FeedbackHelper {

    private static final FeedbackHelper INSTANCE = new FeedbackHelper();

    private String[] mailReceivers;
    private String mailServerHost;
    private String mailServerPort;
    private String fromAddress;
    private String userName;
    private String password;

    private FeedbackHelper() {
    }

    public static FeedbackHelper getInstance() {
        return INSTANCE;
    }

    public String[] getMailReceivers() {
        return mailReceivers;
    }

    /**
     * Varargs: two arguments store a two-element array, and a call with no arguments stores an
     * empty array, not null.
     */
    public void setMailReceivers(String... mailReceivers) {
        this.mailReceivers = mailReceivers;
    }

    public String getMailServerHost() {
        return mailServerHost;
    }

    public String getMailServerPort() {
        return mailServerPort;
    }

    /**
     * Passing null for either value clears it too, since both fields are always overwritten.
     */
    public void setMailServer(String host, String port) {
        this.mailServerHost = host;
        this.mailServerPort = port;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    /**
     * A null or empty userName means no login, as MultiMailSender authenticates only with a
     * non-empty name.
     */
    public void setAccount(String fromAddress, String userName, String password) {
        this.fromAddress = fromAddress;
        this.userName = userName;
        this.password = password;
    }
}
