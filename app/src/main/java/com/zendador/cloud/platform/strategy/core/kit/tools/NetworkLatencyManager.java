/*
 * Times a TCP connect to the host of the configured server URL, run on a shared background thread
 * while the caller waits with a timeout.
 */
package com.zendador.cloud.platform.strategy.core.kit.tools;

import com.welvivik.stubs.backend.BackendRoute;
import com.zendador.cloud.platform.sdk.core.bridge.ServerConfig;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** Measures the latency to the service: the time to open a TCP connection to its host. */
public final class NetworkLatencyManager {

    private static final int TIMEOUT_MS = 3000;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private NetworkLatencyManager() {
    }

    /** The delay in milliseconds, or -1 when the service cannot be reached within 3 s. */
    public static long getCurrentDelay() {
        // One single-thread executor serves all callers, so concurrent calls queue, and time spent
        // queued counts against each caller's limit.
        Future<Long> future = EXECUTOR.submit(() -> measure(BackendRoute.rewrite(new ServerConfig().gainBaseUrl())));
        try {
            return future.get(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            future.cancel(true);
            return -1;
        }
    }

    private static long measure(String url) {
        try (Socket socket = new Socket()) {
            URI uri = URI.create(url);
            int port = uri.getPort() != -1 ? uri.getPort() : "https".equals(uri.getScheme()) ? 443 : 80;
            // Timing starts after URI parsing, so only the connect itself, bounded by its own 3 s
            // timeout, is measured.
            long start = System.nanoTime();
            socket.connect(new InetSocketAddress(uri.getHost(), port), TIMEOUT_MS);
            return TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        } catch (Exception e) {
            return -1;
        }
    }
}
