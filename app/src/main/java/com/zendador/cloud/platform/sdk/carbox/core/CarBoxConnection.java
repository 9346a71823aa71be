package com.zendador.cloud.platform.sdk.carbox.core;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * The link to the car box: one TCP socket, one JSON request line answered by one JSON reply line.
 * The address is "host:port" from the system property {@value #ADDRESS_PROPERTY}.
 */
public class CarBoxConnection {

    public static final String ADDRESS_PROPERTY = "carbox.address";
    public static final String DEFAULT_ADDRESS = "127.0.0.1:16800";

    private final Gson gson = new Gson();
    private Socket socket;
    private BufferedReader reader;
    private Writer writer;

    /** Whether a request waits for its reply on this link; another request meanwhile goes on the spare link. */
    private boolean busy;
    private CarBoxConnection spare;

    /**
     * Sends a request and waits for its reply. A request made while another one waits (the box answers a DPF
     * regeneration once it has ended, and its progress is polled meanwhile) goes on a second link.
     */
    public String request(String command, Object args) throws IOException {
        CarBoxConnection other = null;
        synchronized (this) {
            if (busy) {
                other = spare == null ? (spare = new CarBoxConnection()) : spare;
            } else {
                busy = true;
            }
        }
        if (other != null) {
            return other.request(command, args);
        }
        try {
            return send(command, args);
        } finally {
            synchronized (this) {
                busy = false;
            }
        }
    }

    private String send(String command, Object args) throws IOException {
        JsonObject request = new JsonObject();
        request.addProperty("cmd", command);
        request.add("args", args == null ? new JsonObject() : gson.toJsonTree(args));
        try {
            return exchange(request.toString());
        } catch (SocketTimeoutException e) {
            // the box may still act on the command, so it is not sent again; its late reply must not be read as another's
            close();
            throw e;
        } catch (IOException e) {
            // a box that restarted or dropped the link is reached again once
            close();
            return exchange(request.toString());
        }
    }

    private String exchange(String line) throws IOException {
        if (socket == null) {
            open();
        }
        writer.write(line + "\n");
        writer.flush();
        String reply = reader.readLine();
        if (reply == null) {
            close();
            throw new IOException("The car box closed the connection");
        }
        return reply;
    }

    private void open() throws IOException {
        String address = System.getProperty(ADDRESS_PROPERTY, DEFAULT_ADDRESS);
        int colon = address.lastIndexOf(':');
        Socket s = new Socket();
        s.connect(new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1))), 5000);
        s.setSoTimeout(30000);
        reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
        writer = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
        socket = s;
    }

    public synchronized void close() {
        if (spare != null) {
            spare.close();
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        socket = null;
    }
}
