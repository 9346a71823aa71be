/*
 * Starts the stub BackendServer from backend.json on a free port, points BackendRoute.PROPERTY at
 * it, and sets up the SDK with the Robolectric application and a log-printing ApiServiceBuilder.
 * Each test installs a header listener, sends a feedback upload through ServiceApiManager, and
 * polls until the callback answers. It then checks the record the server stored in its "feedback"
 * collection. The listener is cleared afterwards, because HeaderBuilder is a singleton and would
 * otherwise carry one test's headers into the next.
 */
package com.zendador.cloud.platform.sdk.service.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.welvivik.stubs.backend.BackendRoute;
import com.welvivik.stubs.backend.BackendServer;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.core.bridge.CharsetHelper;
import com.zendador.cloud.platform.sdk.service.api.manager.Callback;
import com.zendador.cloud.platform.sdk.service.api.repository.ApiServiceBuilder;
import com.zendador.cloud.platform.sdk.service.api.repository.RequestBuilder;
import com.zendador.cloud.platform.sdk.service.api.repository.base.BaseClientApiAction;
import com.zendador.cloud.platform.sdk.service.api.result.ErrorResult;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import okhttp3.MultipartBody;

/** SH17: a request made through the SDK core reaches the backend with the header listener's token, username and appType. */
@RunWith(RobolectricTestRunner.class)
public class ServiceApiBackendTest {

    /** The upload request of FeedBackActionImpl (strategy.core), through the same base class and path. */
    static class FeedBackActionImpl extends BaseClientApiAction {
        /**
         * Sends one multipart form field, questDesc, with service.uploadFiles to the action path
         * for "upload". build(..., String.class) shapes the reply into a ResponseResult whose data
         * is a String.
         */
        Observable<ResponseResult<String>> upload(final String questDesc) {
            return build(new RequestBuilder() {
                @Override
                public Observable<okhttp3.ResponseBody> build() {
                    MultipartBody.Builder builder = new MultipartBody.Builder().addFormDataPart("questDesc", questDesc);
                    // service is a field inherited from BaseClientApiAction.
                    return service.uploadFiles(getActionPath("upload"), builder.build().parts());
                }
            }, String.class);
        }
    }

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // Port 0 picks a free port, and url() reports the address actually bound.
        server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        System.setProperty(BackendRoute.PROPERTY, server.url());
        ZendaDorSDK.setShowLog(true);
        ZendaDorSDK.getInstance().init(RuntimeEnvironment.getApplication());
        // Swaps in a builder with logging set to match the SDK's log flag, after init.
        ZendaDorSDK.getInstance().setApiServiceBuilder(ApiServiceBuilder.create().setPrintLog(ZendaDorSDK.isShowLog()));
    }

    @After
    public void stopBackend() {
        HeaderBuilder.getInstance().setOnHeaderCreateListener(null);
        System.clearProperty(BackendRoute.PROPERTY);
        server.stop();
    }

    /** As NetworkInterceptInit: headers read fresh per request, empty values left out, the username encoded. */
    private void headers(String token, String username, String appType) {
        // The listener fills the map handed in and returns that same map. A null or empty argument
        // leaves its header out.
        HeaderBuilder.getInstance().setOnHeaderCreateListener((headerMapping) -> {
            if (token != null && token.length() > 0) {
                headerMapping.put("token", token);
            }
            if (username != null && username.length() > 0) {
                // If encoding returns null, an empty username header is sent rather than none.
                String encoded = CharsetHelper.encodeString(username);
                headerMapping.put("username", encoded != null ? encoded : "");
            }
            if (appType != null && appType.length() > 0) {
                headerMapping.put("appType", appType);
            }
            return headerMapping;
        });
    }

    private ResponseResult<String> send(String questDesc) throws InterruptedException {
        // The callback may run on another thread while the test thread polls, so the answer is
        // passed through an AtomicReference.
        AtomicReference<Object> answer = new AtomicReference<>();
        ServiceApiManager.getInstance().put(new FeedBackActionImpl().upload(questDesc))
                .execute(new Callback<ResponseResult<String>>() {
                    @Override
                    public void onSuccess(ResponseResult<String> result) {
                        answer.set(result);
                    }

                    @Override
                    public void onFailure(ErrorResult error) {
                        answer.set(error);
                    }
                });
        // Up to 500 rounds of 10 ms, about 5 s. The main looper is idled each round so a callback
        // posted to the main thread can run.
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // An ErrorResult also ends the wait. This assertion then fails and shows it in its
        // message.
        assertTrue("no answer: " + answer.get(), answer.get() instanceof ResponseResult);
        @SuppressWarnings("unchecked")
        ResponseResult<String> result = (ResponseResult<String>) answer.get();
        return result;
    }

    @Test
    public void requestCarriesHeadersAndAnswersResponseResult() throws Exception {
        headers("token-tech01", "技师一", "IDS");

        ResponseResult<String> result = send("no start");

        assertTrue(result.isSuccessful());
        assertNotNull(result.getData());
        JsonObject stored = server.collection("feedback").get(0).getAsJsonObject();
        // The id the server stored is the data returned to the caller.
        assertEquals(result.getData(), stored.get("id").getAsString());
        // The client sends no user header, so "tech01" is what the server derived from the token.
        assertEquals("tech01", stored.get("user").getAsString());
        // The encoded username arrives back at the server as the original text.
        assertEquals("技师一", stored.get("username").getAsString());
        assertEquals("IDS", stored.get("appType").getAsString());
        assertEquals("no start", stored.get("questDesc").getAsString());
    }

    @Test
    public void unknownTokenIsRefused() throws Exception {
        // The stub server does not know this token.
        headers("not-a-token", "技师一", "IDS");

        ResponseResult<String> result = send("no start");

        assertFalse(result.isSuccessful());
        assertEquals("not logged in", result.getMsg());
        // The refused request leaves nothing stored.
        assertEquals(0, server.collection("feedback").size());
    }
}
