/*
 * Serves HTTP from a JDK HttpServer on a free loopback port and points the backend.url system
 * property at it, so SubscribeWebRequest.upLoadFile sends there. The handler records the request
 * path and raw body, then replies with whatever JSON the test put in answer, so each test sets
 * answer before uploading. The callback writes parsed data or a failure summary into result. The
 * assertions follow upload directly, so they depend on the callback having run before upLoadFile
 * returns.
 */
package com.welvivik.serviceexpert.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.serviceexpert.bean.UploadFileBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The upload goes as multipart to the upload path on the configured backend and its answer is parsed. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeWebRequestTest {
    private HttpServer server;
    /**
     * The request path, a newline, then the whole multipart body as UTF-8 text.
     */
    private String received;
    private String answer;
    /**
     * Slot 0 holds the parsed bean on success. Slot 1 holds "code message" on failure.
     */
    private final Object[] result = new Object[2];

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port. Backlog 0 means the default queue length.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Joining the path and body with a newline lets one test check the path with
            // startsWith and the body with contains.
            received = exchange.getRequestURI().getPath() + "\n"
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // Set after start, so the port read from getAddress is the one actually bound.
        System.setProperty("backend.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        // Cleared so a later test does not send to a server that has stopped.
        System.clearProperty("backend.url");
        server.stop(0);
    }

    private void upload() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.amr");
        // The file content "voice" must show up in the captured multipart body.
        Files.write(file.toPath(), "voice".getBytes(StandardCharsets.UTF_8));
        SubscribeWebRequest.upLoadFile(RuntimeEnvironment.getApplication(), file, new CommonCallback<UploadFileBean>() {
            @Override
            public void onSuccess(UploadFileBean data, CommonMessage message, String response) {
                result[0] = data;
            }

            @Override
            public boolean onFailure(int code, Exception e, CommonMessage message, String response) {
                result[1] = code + " " + message.message;
                return true;
            }
        });
    }

    @Test
    public void uploadsTheFileAndParsesWhereItIs() throws Exception {
        answer = "{\"resultCode\":200,\"data\":{\"fullPath\":\"http://files/note.amr\",\"fileName\":\"note.amr\"}}";
        upload();
        assertTrue(received.startsWith("/app/fsm/fsevice/uploadFile\n"));
        // Checks both the part header carrying the file name and the file bytes.
        assertTrue(received.contains("name=\"file\"; filename=\"note.amr\"") && received.contains("voice"));
        assertEquals("http://files/note.amr", ((UploadFileBean) result[0]).getFullPath());
    }

    @Test
    public void aRefusalReachesOnFailureWithItsMessage() throws Exception {
        // The HTTP status is still 200. The failure code 500 in result[1] therefore comes from the
        // body's resultCode, and the message is copied as given.
        answer = "{\"resultCode\":500,\"message\":\"文件过大\"}";
        upload();
        assertEquals(null, result[0]);
        assertEquals("500 文件过大", result[1]);
    }
}
