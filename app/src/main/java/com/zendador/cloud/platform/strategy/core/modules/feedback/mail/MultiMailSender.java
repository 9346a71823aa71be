/*
 * Turns a MailInfo into a MIME message and sends it in one synchronous call. It configures a
 * JavaMail session for the host and port, each passed through MailRoute, and enables login only
 * when a user name is set. Every receiver goes into TO, and the multipart body holds the HTML
 * content followed by one part per attachment path that is a regular file. Addressing and sending
 * errors propagate as MessagingException.
 */
package com.zendador.cloud.platform.strategy.core.modules.feedback.mail;

import com.welvivik.stubs.mail.MailRoute;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/** Sends a MailInfo over SMTP to all its receivers: the HTML content plus one part per existing attached file. */
public class MultiMailSender {

    /** True once the server has taken the mail; a missing login sends without authentication. */
    public boolean sendTextMail(MailInfo info) throws MessagingException {
        Properties properties = new Properties();
        // Host and port pass through MailRoute first; the session sees only its results.
        properties.put("mail.smtp.host", MailRoute.host(info.getMailServerHost()));
        properties.put("mail.smtp.port", MailRoute.port(info.getMailServerPort()));
        // The auth property is the text true or false; an empty user name gives false and a
        // session without an Authenticator.
        final boolean auth = info.getUserName() != null && !info.getUserName().isEmpty();
        properties.put("mail.smtp.auth", String.valueOf(auth));
        // The Authenticator reads the name and password from info when the server asks for them,
        // not at this point.
        Session session = Session.getInstance(properties, !auth ? null : new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(info.getUserName(), info.getPassword());
            }
        });
        String[] receivers = info.getReceivers();
        // Checked once the session exists but before any message is built, so an empty receiver
        // list returns false and nothing is sent.
        if (receivers == null || receivers.length == 0) {
            return false;
        }
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(info.getFromAddress()));
        InternetAddress[] to = new InternetAddress[receivers.length];
        for (int i = 0; i < receivers.length; i++) {
            to[i] = new InternetAddress(receivers[i]);
        }
        message.setRecipients(Message.RecipientType.TO, to);
        // The subject is encoded as UTF-8 so non-ASCII text survives in the header.
        message.setSubject(info.getSubject(), "UTF-8");
        message.setSentDate(new Date());
        // The HTML part is added first, ahead of every attachment.
        Multipart multipart = new MimeMultipart();
        MimeBodyPart html = new MimeBodyPart();
        html.setContent(info.getContent(), "text/html; charset=utf-8");
        multipart.addBodyPart(html);
        if (info.getAttachFiles() != null) {
            for (String path : info.getAttachFiles()) {
                File file = new File(path);
                // Missing paths and directories are skipped silently; the mail still goes out with
                // the remaining parts.
                if (!file.isFile()) {
                    continue;
                }
                MimeBodyPart attachment = new MimeBodyPart();
                attachment.setDataHandler(new DataHandler(new FileDataSource(file)));
                try {
                    // The B (base64) encoded-word form keeps non-ASCII file names intact; if UTF-8
                    // were unsupported, the raw name is used instead.
                    attachment.setFileName(MimeUtility.encodeText(file.getName(), "UTF-8", "B"));
                } catch (java.io.UnsupportedEncodingException e) {
                    attachment.setFileName(file.getName());
                }
                multipart.addBodyPart(attachment);
            }
        }
        message.setContent(multipart);
        Transport.send(message);
        // true only means that Transport.send returned without throwing.
        return true;
    }
}
