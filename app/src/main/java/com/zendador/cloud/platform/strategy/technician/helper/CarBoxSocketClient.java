/*
 * Sends Wi-Fi hotspot credentials to a car box over a TCP socket and turns the box's single reply
 * into a DefaultCarBoxSetWiFiAPResponse. Builder validates the settings and copies them into a
 * client. The client's start() returns an Observable that connects, logs the socket state, writes
 * apInfo, reads one reply and closes the socket. Connect failures are logged and passed on as
 * errors, while write or read IOExceptions are logged and mapped to INVALID. The whole chain must
 * emit within readTimeout milliseconds or it fails with TimeoutException.
 */
package com.zendador.cloud.platform.strategy.technician.helper;

import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.technician.R;
import com.zendador.cloud.platform.strategy.technician.config.rules.impl.DefaultCarBoxSetWiFiAPResponse;

import io.reactivex.Observable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class CarBoxSocketClient {

    /**
     * Filled by Builder.setApInfo(ssid, pass); %1s sets a minimum width of one, so an empty SSID
     * or password is sent as a single space.
     */
    private static final String MSG_WIFI_AP_INFO_ORDER = "SSID:%1s;PASS:%2s;TIMEOUT:120;LINK:Y";

    /**
     * Placeholders only: the private constructor means instances come from Builder.build, which
     * overwrites all five fields.
     */
    private String host = "";
    private int port = -1;
    private int connectTimeout = 5*1000;
    /**
     * Used as the socket read timeout and as the Rx timeout for the whole start() chain, in
     * milliseconds.
     */
    private int readTimeout = 30*1000;
    private String apInfo = "";

    private CarBoxSocketClient(){
        super();
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public String getApInfo() {
        return apInfo;
    }

    /**
     * The Socket is created when start() is called, not on subscription, while connecting happens
     * on subscription on the subscribing thread, since no scheduler is set here.
     */
    public Observable<DefaultCarBoxSetWiFiAPResponse> start(){
        return Observable.just(new Socket())
                .doOnNext(socket -> {
                    // Blocks for up to connectTimeout ms; an exception here skips map and reaches
                    // doOnError and then the subscriber.
                    socket.connect(new InetSocketAddress(host, port), connectTimeout);
                    final String format = "Socket={\"isBound\":%s,\"isClosed\":%s,\"isConnected\":%s,\"isInputShutdown\":%s,\"isOutputShutdown\":%s,\"localAddress\":\"%s\"}";
                    String content = String.format(
                                    format,
                                    socket.isBound(),
                                    socket.isClosed(),
                                    socket.isConnected(),
                                    socket.isInputShutdown(),
                                    socket.isOutputShutdown(),
                                    socket.getLocalAddress().toString());
                    WifiLogger.getInstance().getLogWriter().writeLog(content);
                })
                .doOnError(throwable -> {
                    // Sees only errors raised upstream, from connect or the state logging; map
                    // failures and the timeout come later in the chain and are not logged here.
                    String tips = BoxClientConfig.getInstance().getAppContext().getString(R.string.detection_wifi_tips_carbox_connection_failed);
                    WifiLogger.getInstance().getLogWriter().writeLog(tips);
                    WifiLogger.getInstance().getLogWriter().writeLog(throwable.getLocalizedMessage());
                })
                .map(socket -> {
                    DefaultCarBoxSetWiFiAPResponse response;
                    // Closing either stream from a Socket also closes the socket, so it is closed
                    // after these blocks whichever branch runs.
                    try(OutputStream outputStream = socket.getOutputStream();
                                  OutputStreamWriter writer = new OutputStreamWriter(outputStream);) {

                        try(InputStream inputStream = socket.getInputStream();){
                            writer.write(apInfo);
                            writer.flush();

                            // One read is taken as the whole reply: up to 4096 bytes, whatever has
                            // arrived first.
                            byte[] buf = new byte[4096];
                            int total;
                            if (!socket.isClosed() && !socket.isInputShutdown()){
                                // A read past readTimeout throws SocketTimeoutException, which the
                                // catch below maps to INVALID, though the Rx timer started at
                                // subscription and usually expires first.
                                socket.setSoTimeout(readTimeout);
                                total = inputStream.read(buf);
                                // A return of -1 means end of stream and gives INVALID; for
                                // example, 5 bytes read are copied, decoded with the platform
                                // charset, trimmed and parsed.
                                response = total < 0 ? DefaultCarBoxSetWiFiAPResponse.INVALID
                                        : DefaultCarBoxSetWiFiAPResponse.parseValue(new String(Arrays.copyOf(buf, total)).trim());
                            }else{
                                String tips = BoxClientConfig.getInstance().getAppContext().getString(R.string.detection_wifi_tips_hotspot_information_setting_failed);
                                WifiLogger.getInstance().getLogWriter().writeLog(tips);
                                return DefaultCarBoxSetWiFiAPResponse.INVALID;
                            }
                        }
                    } catch (IOException err) {
                        String tips = BoxClientConfig.getInstance().getAppContext().getString(R.string.detection_wifi_tips_hotspot_information_sentting_failed);
                        WifiLogger.getInstance().getLogWriter().writeLog(tips);
                        WifiLogger.getInstance().getLogWriter().writeLog(err.getLocalizedMessage());
                        response = DefaultCarBoxSetWiFiAPResponse.INVALID;
                    }
                    // The else branch returns before this call, but its socket was already closed
                    // by the try-with-resources.
                    closeSocket(socket);
                    return response;
                }).timeout(readTimeout, TimeUnit.MILLISECONDS,
                       observer -> observer.onError(new TimeoutException("读取数据超时"))
                );
    }

    private void closeSocket(Socket socket){
        // A failing close is only printed and does not change the returned response.
        if (socket.isClosed() == false){
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static class Builder{

        private String host;
        private int port = -1;
        private int connectTimeout = 5*1000;
        private int readTimeout = 30*1000;
        private String apInfo;

        public Builder setHost(String host){
            this.host = host;
            return this;
        }

        public Builder setPort(int port) {
            this.port = port;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setApInfo(String apInfo) {
            this.apInfo = apInfo;
            return this;
        }

        public Builder setApInfo(String ssid, String pass){
            this.apInfo = String.format(MSG_WIFI_AP_INFO_ORDER, ssid, pass);
            return this;
        }

        /**
         * Checks run in the order apInfo, host, port, so an empty builder reports apInfo; port 0
         * passes, while the default -1 fails.
         */
        public CarBoxSocketClient build() throws BuildException{
            if (apInfo == null || apInfo.isEmpty()){
                throw new BuildException("The apInfo is not set!");
            }
            if (host == null || host.length() < 1){
                throw new BuildException("The host is not set!");
            }
            if (port < 0){
                throw new BuildException("The port is not set!");
            }

            CarBoxSocketClient client = new CarBoxSocketClient();
            client.host = host;
            client.port = port;
            client.connectTimeout = connectTimeout;
            client.readTimeout = readTimeout;
            client.apInfo = apInfo;
            return client;
        }

        public static class BuildException extends Exception{

            public BuildException(String message){
                super(message);
            }
        }
    }
}
