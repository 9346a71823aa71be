package com.welvivik.stubs.mail;

/**
 * Stand-in routing for the feedback mail's SMTP server: when the system property mail.port is set, the SMTP
 * host the code names is replaced by 127.0.0.1 and its port by the setting, where MailServer listens.
 */
public final class MailRoute {

    public static final String PROPERTY = "mail.port";

    private MailRoute() {
    }

    public static String host(String host) {
        return isSet() ? "127.0.0.1" : host;
    }

    public static String port(String port) {
        return isSet() ? System.getProperty(PROPERTY).trim() : port;
    }

    private static boolean isSet() {
        String port = System.getProperty(PROPERTY);
        return port != null && !port.trim().isEmpty();
    }
}
