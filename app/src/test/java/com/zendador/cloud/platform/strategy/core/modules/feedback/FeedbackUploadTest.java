/*
 * Starts a local backend server loaded from a JSON data file, points the SDK at its URL through a
 * system property, and adds a token header to each request. The test builds a feedback form with
 * nested phenomena, device info and a temporary picture, and uploads it through the feedback API
 * provider. It polls until the callback answers, then checks the record the server stored.
 * startBackend must run before the upload, and stopBackend undoes each global setting so the next
 * test starts clean.
 */
package com.zendador.cloud.platform.strategy.core.modules.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.welvivik.stubs.backend.BackendRoute;
import com.welvivik.stubs.backend.BackendServer;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.service.api.HeaderBuilder;
import com.zendador.cloud.platform.sdk.service.api.ServiceApiManager;
import com.zendador.cloud.platform.sdk.service.api.manager.Callback;
import com.zendador.cloud.platform.sdk.service.api.repository.ApiServiceBuilder;
import com.zendador.cloud.platform.sdk.service.api.result.ErrorResult;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.core.modules.feedback.mail.HtmlTextHelper;
import com.zendador.cloud.platform.strategy.core.modules.feedback.model.ProblemPhenomenonBean;
import com.zendador.cloud.platform.strategy.core.modules.feedback.model.QuestionFeedbackBean;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.repository.provider.impl.FeedBackApiProviderImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/** ST8, upload path, and CO16 (FeedBackActionImpl): the feedback form, its checked phenomena, the device info and a picture reach the service. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackUploadTest {

    /**
     * Created fresh in startBackend and stopped in stopBackend, so records never carry over
     * between tests.
     */
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // The address actually in use is read back with server.url() on the next line.
        server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        // The property has to be set before any request is built, because it routes API calls to
        // this server.
        System.setProperty(BackendRoute.PROPERTY, server.url());
        ZendaDorSDK.getInstance().init(RuntimeEnvironment.getApplication());
        ZendaDorSDK.getInstance().setApiServiceBuilder(ApiServiceBuilder.create());
        // Adds the token to every request's header map and returns the same map.
        HeaderBuilder.getInstance().setOnHeaderCreateListener(headers -> {
            headers.put("token", "token-tech01");
            return headers;
        });
    }

    @After
    public void stopBackend() {
        // Clears the listener and the property before stopping the server, reversing startBackend.
        HeaderBuilder.getInstance().setOnHeaderCreateListener(null);
        System.clearProperty(BackendRoute.PROPERTY);
        server.stop();
    }

    private static ProblemPhenomenonBean phenomenon(String text, boolean checked, ProblemPhenomenonBean... children) {
        ProblemPhenomenonBean bean = new ProblemPhenomenonBean();
        bean.setParentPhenomenon(text);
        bean.setChecked(checked);
        bean.setChildPhenomenonList(children.length == 0 ? null : new ArrayList<>(Arrays.asList(children)));
        return bean;
    }

    @Test
    public void uploadCarriesFormPhenomenaDeviceAndPicture() throws Exception {
        QuestionFeedbackBean question = new QuestionFeedbackBean();
        question.setStation("一号服务站");
        question.setContact("张三");
        question.setPhone("13800000000");
        question.setDes("冷车无法启动");
        // A checked parent with one checked child and one unchecked child; only the checked child
        // should appear in the upload.
        ProblemPhenomenonBean noStart = phenomenon("无法启动", true, phenomenon("冷车", true), phenomenon("热车", false));
        ProblemPhenomenonBean lamp = phenomenon("故障灯亮", true);
        lamp.setChildPhenomenonList(new ArrayList<>());
        // The third phenomenon is checked but has a null child list.
        question.setPhenomenonList(Arrays.asList(noStart, lamp, phenomenon("异响", true)));
        // The picture holds the four bytes "jpeg", which are read back from the server's stored
        // copy at the end.
        File picture = File.createTempFile("photo", ".jpg");
        Files.write(picture.toPath(), "jpeg".getBytes(StandardCharsets.UTF_8));

        // Holds either a ResponseResult or an ErrorResult. It stays null until the callback runs,
        // and it is read from the polling loop.
        AtomicReference<Object> answer = new AtomicReference<>();
        ServiceApiManager.getInstance().put(new FeedBackApiProviderImpl().IFeedBackAction().upload("1.0", "M2", "P3", "tech01",
                        question, HtmlTextHelper.collectDeviceInfo(RuntimeEnvironment.getApplication()),
                        Collections.singletonList(picture.getPath()), null))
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
        // Polls for at most 500 × 10 ms = 5 s, idling the main looper each round so that callbacks
        // posted to it can run.
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        // The message includes the answer, so an ErrorResult or a null shows up in the failure.
        assertTrue("answer: " + answer.get(), answer.get() instanceof ResponseResult && ((ResponseResult<?>) answer.get()).isSuccessful());
        JsonObject stored = server.collection("feedback").get(0).getAsJsonObject();
        // Trace: noStart gives "无法启动,冷车", with the checked child after a comma and the unchecked
        // one left out. The lamp with an empty child list follows after ";". The checked item with
        // a null child list does not appear.
        assertEquals("无法启动,冷车;故障灯亮", stored.get("question").getAsString());
        assertEquals("一号服务站", stored.get("serviceStation").getAsString());
        assertEquals("冷车无法启动", stored.get("questDesc").getAsString());
        // The device info from collectDeviceInfo carries the manufacturer into phoneCompany.
        assertEquals(Build.MANUFACTURER, stored.get("phoneCompany").getAsString());
        // file0 holds a path on the server side, and that file must contain the uploaded bytes.
        assertEquals("jpeg", new String(Files.readAllBytes(Paths.get(stored.get("file0").getAsString())), StandardCharsets.UTF_8));
    }
}
