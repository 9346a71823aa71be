/*
 * Describes a server endpoint and builds its base URL. The no-argument constructor uses a fixed
 * HTTP default. Otherwise the given ConfigInfo is kept and returned by gainConfigInfo. The
 * Protocol enum maps scheme text to constants, and gainBaseUrl joins scheme, host, port and
 * context into one URL.
 */
package com.zendador.cloud.platform.sdk.core.bridge;

/** Where the platform's server is: protocol, host, port and web context. */
public class ServerConfig {

    public enum Protocol {
        HTTP("http"), HTTPS("https"), WS("ws"), WSS("wss");

        private final String value;

        Protocol(String value) {
            this.value = value;
        }

        public String getProtocolValue() {
            return value;
        }

        /**
         * Matching ignores case, so "HTTPS" gives HTTPS. Surrounding spaces are not trimmed, and
         * an unknown or null value throws IllegalArgumentException.
         */
        static Protocol of(String value) {
            for (Protocol p : values()) {
                if (p.value.equalsIgnoreCase(value)) {
                    return p;
                }
            }
            throw new IllegalArgumentException("unknown protocol: " + value);
        }
    }

    public static class ConfigInfo {
        private final Protocol protocol;
        private final String hostName;
        private final int hostPort;
        private final String webContext;

        public ConfigInfo(Protocol protocol, String hostName, int hostPort, String webContext) {
            this.protocol = protocol;
            this.hostName = hostName;
            this.hostPort = hostPort;
            this.webContext = webContext;
        }

        public Protocol getProtocol() {
            return protocol;
        }

        public String getHostName() {
            return hostName;
        }

        public int getHostPort() {
            return hostPort;
        }

        public String getWebContext() {
            return webContext;
        }
    }

    private final ConfigInfo configInfo;

    public ServerConfig() {
        // This is the default endpoint used when no config is given.
        this(new ConfigInfo(Protocol.HTTP, "api.example", 8081, "api"));
    }

    /**
     * configInfo must not be null, because gainBaseUrl dereferences it on every call.
     */
    public ServerConfig(ConfigInfo configInfo) {
        this.configInfo = configInfo;
    }

    public ConfigInfo gainConfigInfo() {
        return configInfo;
    }

    /** The base URL of the config, ending in "/". */
    public String gainBaseUrl() {
        String url = configInfo.getProtocol().getProtocolValue() + "://" + configInfo.getHostName() + ":" + configInfo.getHostPort() + "/";
        String context = configInfo.getWebContext();
        // A null or empty context leaves the URL at the host root with its trailing slash.
        if (context != null && context.length() > 0) {
            // Only one leading slash is dropped to avoid a double slash, so both "/v1" and "v1/"
            // end as ".../v1/". With "//v1", one slash remains.
            url = url + (context.startsWith("/") ? context.substring(1) : context);
            if (!url.endsWith("/")) {
                url = url + "/";
            }
        }
        return url;
    }
}
