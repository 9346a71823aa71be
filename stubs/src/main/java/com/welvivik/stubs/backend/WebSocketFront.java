package com.welvivik.stubs.backend;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the backend's websocket endpoints (the JDK has no websocket server): the backend's public
 * port. A websocket upgrade request is answered here (RFC 6455, text frames, ping/close); any other
 * connection is passed through, byte for byte, to the HTTP server behind it.
 */
final class WebSocketFront {

    /** Answers the sockets opened under one path prefix. */
    public interface Handler {
        void onOpen(Connection connection);

        void onText(Connection connection, String text);

        void onClose(Connection connection);
    }

    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final ServerSocket socket;
    private final int httpPort;
    private final Map<String, Handler> handlers;
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();

    WebSocketFront(int port, int httpPort, Map<String, Handler> handlers) throws IOException {
        this.socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        this.httpPort = httpPort;
        this.handlers = handlers;
        daemon(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    open.add(client);
                    daemon(() -> serve(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    int port() {
        return socket.getLocalPort();
    }

    void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        for (Socket s : open) {
            closeQuietly(s);
        }
    }

    private void serve(Socket client) {
        try {
            InputStream in = new BufferedInputStream(client.getInputStream());
            byte[] head = readHead(in);
            String text = new String(head, StandardCharsets.ISO_8859_1);
            String path = text.split(" ", 3).length > 1 ? text.split(" ", 3)[1] : "";
            String key = header(text, "sec-websocket-key");
            if (key != null && "websocket".equalsIgnoreCase(header(text, "upgrade"))) {
                webSocket(client, in, path, key);
            } else {
                passThrough(client, in, head);
            }
        } catch (Exception ignored) {
        } finally {
            open.remove(client);
            closeQuietly(client);
        }
    }

    private void passThrough(Socket client, InputStream in, byte[] head) throws IOException {
        Socket backend = new Socket(InetAddress.getByName("127.0.0.1"), httpPort);
        open.add(backend);
        try {
            OutputStream toBackend = backend.getOutputStream();
            toBackend.write(head);
            daemon(() -> {
                try {
                    copy(in, toBackend);
                    backend.shutdownOutput();
                } catch (IOException ignored) {
                }
            });
            copy(backend.getInputStream(), client.getOutputStream());
        } finally {
            open.remove(backend);
            closeQuietly(backend);
        }
    }

    private void webSocket(Socket client, InputStream in, String path, String key) throws Exception {
        Handler handler = null;
        for (Map.Entry<String, Handler> e : handlers.entrySet()) {
            if (path.startsWith(e.getKey())) {
                handler = e.getValue();
            }
        }
        OutputStream out = client.getOutputStream();
        if (handler == null) {
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            return;
        }
        String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                .digest((key + GUID).getBytes(StandardCharsets.ISO_8859_1)));
        Connection connection = new Connection(client, path);
        handler.onOpen(connection);
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        try {
            while (true) {
                int b0 = in.read();
                int b1 = in.read();
                if (b0 < 0 || b1 < 0) {
                    return;
                }
                long length = b1 & 0x7F;
                if (length == 126) {
                    length = (in.read() << 8) | in.read();
                } else if (length == 127) {
                    length = 0;
                    for (int i = 0; i < 8; i++) {
                        length = (length << 8) | in.read();
                    }
                }
                byte[] mask = new byte[4];
                if ((b1 & 0x80) != 0) {
                    readFully(in, mask);
                }
                byte[] payload = new byte[(int) length];
                readFully(in, payload);
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                int opcode = b0 & 0x0F;
                if (opcode == 1) {
                    handler.onText(connection, new String(payload, StandardCharsets.UTF_8));
                } else if (opcode == 8) {
                    connection.frame(8, payload);
                    return;
                } else if (opcode == 9) {
                    connection.frame(10, payload);
                }
            }
        } finally {
            connection.closed = true;
            handler.onClose(connection);
        }
    }

    /** One open websocket: its request path; sends text frames. */
    public static final class Connection {
        public final String path;
        private final Socket socket;
        private volatile boolean closed;

        Connection(Socket socket, String path) {
            this.socket = socket;
            this.path = path;
        }

        public boolean isOpen() {
            return !closed;
        }

        public void send(String text) {
            try {
                frame(1, text.getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        }

        synchronized void frame(int opcode, byte[] payload) throws IOException {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(0x80 | opcode);
            if (payload.length < 126) {
                frame.write(payload.length);
            } else if (payload.length < 65536) {
                frame.write(126);
                frame.write(payload.length >> 8);
                frame.write(payload.length & 0xFF);
            } else {
                frame.write(127);
                for (int i = 7; i >= 0; i--) {
                    frame.write((int) ((long) payload.length >> (8 * i)) & 0xFF);
                }
            }
            frame.write(payload);
            OutputStream out = socket.getOutputStream();
            out.write(frame.toByteArray());
            out.flush();
        }
    }

    private static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        int b;
        while (matched < 4 && (b = in.read()) >= 0) {
            head.write(b);
            matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
        }
        return head.toByteArray();
    }

    private static String header(String head, String name) {
        for (String line : head.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().toLowerCase(Locale.ROOT).equals(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    private static void readFully(InputStream in, byte[] buffer) throws IOException {
        int read = 0;
        while (read < buffer.length) {
            int n = in.read(buffer, read, buffer.length - read);
            if (n < 0) {
                throw new IOException("closed");
            }
            read += n;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
            out.flush();
        }
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "backend-front");
        t.setDaemon(true);
        t.start();
    }
}
