/*
 * Holds the values for one outgoing mail and exposes them through getters only. Values are set
 * solely through the nested Builder, which fills in the feedback mailbox defaults first. Each
 * setter then overwrites one field before build hands out the object.
 */
package com.zendador.cloud.platform.strategy.core.modules.feedback.mail;

import java.util.ArrayList;
import java.util.List;

/** One mail to send: SMTP server and login, sender, receivers, subject, HTML content and attached files. */
public class MailInfo {
    private String mailServerHost;
    private String mailServerPort;
    private String fromAddress;
    /**
     * When null or empty, MultiMailSender sends without SMTP authentication and leaves the
     * password unused.
     */
    private String userName;
    private String password;
    /**
     * Each entry becomes one TO address when the mail is sent.
     */
    private String[] receivers;
    private String subject;
    /**
     * HTML body; MultiMailSender sends it as text/html in UTF-8.
     */
    private String content;
    /**
     * File paths; the sender skips any path that is not an existing regular file.
     */
    private List<String> attachFiles;

    public String getMailServerHost() {
        return mailServerHost;
    }

    public String getMailServerPort() {
        return mailServerPort;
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

    public String[] getReceivers() {
        return receivers;
    }

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    public List<String> getAttachFiles() {
        return attachFiles;
    }

    /** Starts from the feedback mailbox's server and addresses; each setter replaces one value. */
    public static class Builder {
        /**
         * The Builder writes straight into one instance. build returns that same object, so
         * setters called after build still change it, and repeated builds return the same
         * MailInfo.
         */
        private final MailInfo info = new MailInfo();

        public Builder() {
            // Server and address defaults; userName, password, subject and content stay null
            // unless they are set.
            info.mailServerHost = "smtp.feedback.example";
            info.mailServerPort = "25";
            info.fromAddress = "feedback@feedback.example";
            info.receivers = new String[]{"feedback@feedback.example"};
            // Starts as an empty, non-null list; setAttachFiles may still store null, which the
            // sender checks for.
            info.attachFiles = new ArrayList<>();
        }

        public Builder setMailServerHost(String mailServerHost) {
            info.mailServerHost = mailServerHost;
            return this;
        }

        public Builder setMailServerPort(String mailServerPort) {
            info.mailServerPort = mailServerPort;
            return this;
        }

        public Builder setFromAddress(String fromAddress) {
            info.fromAddress = fromAddress;
            return this;
        }

        public Builder setUserName(String userName) {
            info.userName = userName;
            return this;
        }

        public Builder setPassword(String password) {
            info.password = password;
            return this;
        }

        /**
         * Replaces the default receiver array entirely rather than adding to it.
         */
        public Builder setReceivers(String[] receivers) {
            info.receivers = receivers;
            return this;
        }

        public Builder setSubject(String subject) {
            info.subject = subject;
            return this;
        }

        public Builder setContent(String content) {
            info.content = content;
            return this;
        }

        public Builder setAttachFiles(List<String> attachFiles) {
            info.attachFiles = attachFiles;
            return this;
        }

        public MailInfo build() {
            return info;
        }
    }
}
