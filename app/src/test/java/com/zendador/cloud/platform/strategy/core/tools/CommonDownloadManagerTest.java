/*
 * Checks the download manager against an in-process JDK HTTP server that answers one path with
 * 20000 known bytes and returns 404 for anything else. download() starts a download into a
 * temporary folder and polls until the listener has appended an event. The progress callback keeps
 * the last step and total in fields. The first download must report success with progress reaching
 * the full size and byte-identical file content. The second, after events are cleared, must report
 * only a failure carrying the HTTP code.
 */
package com.zendador.cloud.platform.strategy.core.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** CO13: a download is streamed to disk with progress up to the full size; an HTTP error reaches the listener as its code. */
@RunWith(RobolectricTestRunner.class)
public class CommonDownloadManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Callbacks are recorded as text in arrival order, so a stray extra callback would show up in
     * the string comparison.
     */
    private final StringBuilder events = new StringBuilder();
    /**
     * Overwritten on each progress callback, so after the download it holds the final step,
     * expected to equal the byte count.
     */
    private long lastStep;
    private long total;

    @Test
    public void downloadsWithProgressAndReportsHttpErrors() throws Exception {
        byte[] data = new byte[20000];
        for (int i = 0; i < data.length; i++) {
            // The byte cast wraps every 256 values, so the content varies along the file; for
            // example, index 300 holds 44.
            data[i] = (byte) i;
        }
        // Port 0 picks a free port; a backlog of 0 leaves the queue length to the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/manual.pdf", exchange -> {
            // Sending the exact length as Content-Length gives the client a known total for its
            // progress reports.
            exchange.sendResponseHeaders(200, data.length);
            exchange.getResponseBody().write(data);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            download(base + "/files/manual.pdf");
            assertEquals("success", events.toString());
            assertEquals(data.length, lastStep);
            assertEquals(data.length, total);
            assertArrayEquals(data, Files.readAllBytes(new File(folder.getRoot(), "dl/manual.pdf").toPath()));

            // Clearing events makes the next assertion see only the second download's callback.
            events.setLength(0);
            // No context is registered for this path, so the JDK server answers 404.
            download(base + "/files/missing.pdf");
            assertEquals("failure 404", events.toString());
        } finally {
            server.stop(0);
        }
    }

    private void download(String url) throws InterruptedException {
        CommonDownloadManager.getInstance().downloadFile(url, new File(folder.getRoot(), "dl").getPath(), "manual.pdf",
                new CommonDownloadManager.DownloadProgressListener() {
                    @Override
                    public void onUpdate(long currentStep, long totalSteps) {
                        lastStep = currentStep;
                        total = totalSteps;
                    }

                    @Override
                    public void onSuccess(File file) {
                        events.append("success");
                    }

                    @Override
                    public void onFailure(String message) {
                        events.append("failure ").append(message);
                    }
                });
        // Waits at most 500 × 20 ms, about 10 seconds, and stops at the first event; idling the
        // main looper lets any callbacks posted there run.
        for (int i = 0; i < 500 && events.length() == 0; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
