package com.welvivik.stubs.mail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the feedback mail's SMTP server: a plain SMTP server on 127.0.0.1 (EHLO/HELO, AUTH PLAIN/LOGIN,
 * MAIL, RCPT, DATA, RSET, NOOP, QUIT) that keeps every mail it receives, and writes each to a directory when one
 * is given. The program reaches it through MailRoute (setting mail.port).
 * Run: java com.welvivik.stubs.mail.MailServer PORT [DIRECTORY]
 */
public class MailServer {

    /** One received mail: envelope sender, recipients, login user and the message text as sent. */
    public static class Mail {
        public final String from;
        public final List<String> to;
        public final String user;
        public final String data;

        Mail(String from, List<String> to, String user, String data) {
            this.from = from;
            this.to = to;
            this.user = user;
            this.data = data;
        }
    }

    private final List<Mail> mails = Collections.synchronizedList(new ArrayList<>());
    private final Path directory;
    private ServerSocket server;

    public MailServer(Path directory) {
        this.directory = directory;
    }

    public MailServer start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread session = new Thread(() -> serve(socket), "smtp-session");
                    session.setDaemon(true);
                    session.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "smtp-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    public List<Mail> mails() {
        synchronized (mails) {
            return new ArrayList<>(mails);
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            OutputStream raw = s.getOutputStream();
            PrintWriter out = new PrintWriter(new java.io.OutputStreamWriter(raw, StandardCharsets.UTF_8), true);
            reply(out, "220 127.0.0.1 SMTP stand-in");
            String from = null;
            String user = null;
            List<String> to = new ArrayList<>();
            String line;
            while ((line = in.readLine()) != null) {
                String upper = line.toUpperCase();
                if (upper.startsWith("EHLO")) {
                    reply(out, "250-127.0.0.1\r\n250-AUTH PLAIN LOGIN\r\n250 8BITMIME");
                } else if (upper.startsWith("HELO")) {
                    reply(out, "250 127.0.0.1");
                } else if (upper.startsWith("AUTH PLAIN")) {
                    String token = line.length() > 11 ? line.substring(11).trim() : null;
                    if (token == null || token.isEmpty()) {
                        reply(out, "334 ");
                        token = in.readLine();
                    }
                    String[] parts = decode(token).split("\u0000");
                    user = parts.length > 1 ? parts[1] : null;
                    reply(out, "235 2.7.0 Authentication successful");
                } else if (upper.startsWith("AUTH LOGIN")) {
                    reply(out, "334 VXNlcm5hbWU6");
                    user = decode(in.readLine());
                    reply(out, "334 UGFzc3dvcmQ6");
                    in.readLine();
                    reply(out, "235 2.7.0 Authentication successful");
                } else if (upper.startsWith("MAIL FROM:")) {
                    from = address(line.substring(10));
                    to = new ArrayList<>();
                    reply(out, "250 OK");
                } else if (upper.startsWith("RCPT TO:")) {
                    to.add(address(line.substring(8)));
                    reply(out, "250 OK");
                } else if (upper.equals("DATA")) {
                    if (from == null || to.isEmpty()) {
                        reply(out, "503 need MAIL and RCPT first");
                        continue;
                    }
                    reply(out, "354 End data with <CR><LF>.<CR><LF>");
                    StringBuilder data = new StringBuilder();
                    while ((line = in.readLine()) != null && !line.equals(".")) {
                        data.append(line.startsWith(".") ? line.substring(1) : line).append("\r\n");
                    }
                    store(new Mail(from, to, user, data.toString()));
                    from = null;
                    to = new ArrayList<>();
                    reply(out, "250 OK queued");
                } else if (upper.equals("RSET")) {
                    from = null;
                    to = new ArrayList<>();
                    reply(out, "250 OK");
                } else if (upper.equals("NOOP")) {
                    reply(out, "250 OK");
                } else if (upper.equals("QUIT")) {
                    reply(out, "221 Bye");
                    return;
                } else {
                    reply(out, "502 command not implemented");
                }
            }
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private void store(Mail mail) throws IOException {
        mails.add(mail);
        if (directory != null) {
            Files.createDirectories(directory);
            Files.write(directory.resolve(System.currentTimeMillis() + "-" + mails.size() + ".eml"),
                    mail.data.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(PrintWriter out, String text) {
        out.print(text + "\r\n");
        out.flush();
    }

    private static String decode(String base64) {
        return base64 == null ? "" : new String(Base64.getDecoder().decode(base64.trim()), StandardCharsets.UTF_8);
    }

    private static String address(String text) {
        String value = text.trim();
        int lt = value.indexOf('<');
        int gt = value.indexOf('>');
        return lt >= 0 && gt > lt ? value.substring(lt + 1, gt) : value;
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        MailServer server = new MailServer(args.length > 1 ? Paths.get(args[1]) : null)
                .start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.port());
        Thread.currentThread().join();
    }
}
