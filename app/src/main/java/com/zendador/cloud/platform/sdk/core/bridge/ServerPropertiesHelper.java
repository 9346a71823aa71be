/*
 * Loads server settings from an assets properties file and turns them into a ServerConfig.
 * getProperties swallows every failure and returns whatever it loaded. createServerConfig rejects
 * a missing host, so an unreadable file surfaces there as an IllegalArgumentException.
 */
package com.zendador.cloud.platform.sdk.core.bridge;

import android.content.Context;

import com.zendador.cloud.platform.sdk.core.context.ContextLevel;
import com.zendador.cloud.platform.sdk.core.context.ContextManager;

import java.io.InputStream;
import java.util.Properties;

/** Reads server settings (server.protocol, server.host, server.port, server.context) from an assets properties file. */
public final class ServerPropertiesHelper {

    private ServerPropertiesHelper() {
    }

    /** The file's properties; empty when it can't be read. */
    public static Properties getProperties(String fileName) {
        Properties properties = new Properties();
        // This uses the module-level context from ContextManager; when none is available, the
        // properties come back empty.
        Context context = ContextManager.getContext(ContextLevel.Module);
        if (context == null) {
            return properties;
        }
        try (InputStream in = context.getAssets().open(fileName)) {
            // If loading fails partway, the entries already read stay in the result.
            properties.load(in);
        } catch (Exception ignored) {
        }
        return properties;
    }

    /** Throws when a setting is missing or malformed. */
    public static ServerConfig createServerConfig(Properties properties) {
        String host = properties.getProperty("server.host");
        if (host == null || host.isEmpty()) {
            throw new IllegalArgumentException("server.host is not set");
        }
        // The protocol defaults to http. Protocol.of does not trim, so " https" throws even though
        // the port default below trims it.
        String protocol = properties.getProperty("server.protocol", "http");
        // The port defaults to 443 for https and to 80 for every other scheme, including ws and
        // wss. A non-numeric port throws NumberFormatException, and the context defaults to empty.
        return new ServerConfig(new ServerConfig.ConfigInfo(
                ServerConfig.Protocol.of(protocol),
                host,
                Integer.parseInt(properties.getProperty("server.port",
                        "https".equalsIgnoreCase(protocol.trim()) ? "443" : "80")),
                properties.getProperty("server.context", "")));
    }
}
