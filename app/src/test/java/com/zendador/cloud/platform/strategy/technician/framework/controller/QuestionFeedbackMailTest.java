/*
 * Checks the feedback controller's mail path from start to finish. A local mail server is started,
 * and its port is published through the MailRoute system property. The SDK and FeedbackHelper are
 * then given receivers, a server and an account, and the controller is looked up through the
 * registered loader. sendMail reports through a callback that the test captures in an
 * AtomicReference, and the test checks both that result and the first mail the server received.
 * The property is cleared and the server stopped in the finally block, so later tests do not
 * inherit the route.
 */
package com.zendador.cloud.platform.strategy.technician.framework.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvivik.stubs.mail.MailRoute;
import com.welvivik.stubs.mail.MailServer;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.strategy.core.business.binding.DefaultDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiQuestionFeedBackController;
import com.zendador.cloud.platform.strategy.core.modules.feedback.model.QuestionFeedbackBean;
import com.zendador.cloud.platform.strategy.core.modules.feedback.utils.FeedbackHelper;
import com.zendador.cloud.platform.strategy.technician.R;
import com.zendador.sdk.knife.loader.Knife$$StrategyTechnician$$ControllerLoader;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** ST8, mail path: "questionFeedBackController" mails the feedback form to the configured receivers. */
@RunWith(RobolectricTestRunner.class)
public class QuestionFeedbackMailTest {

    @Test
    public void mailsTheFormToTheReceivers() throws Exception {
        // Port 0 lets the server take any free port, and the real port is read back with port() on
        // the next line for the route property.
        MailServer server = new MailServer(null).start(0);
        System.setProperty(MailRoute.PROPERTY, String.valueOf(server.port()));
        try {
            ZendaDorSDK.getInstance().init(RuntimeEnvironment.getApplication());
            FeedbackHelper.getInstance().setMailReceivers("service@example.com");
            FeedbackHelper.getInstance().setMailServer("smtp.example.com", "25");
            FeedbackHelper.getInstance().setAccount("app@example.com", "app", "secret");
            // Registering the loader is what lets getController on the next line resolve the name
            // "questionFeedBackController".
            ControllerSupportWrapper.register(Knife$$StrategyTechnician$$ControllerLoader.class);
            RmiQuestionFeedBackController controller = ControllerSupportWrapper.getController("questionFeedBackController");
            QuestionFeedbackBean question = new QuestionFeedbackBean();
            question.setStation("一号服务站");
            question.setDes("冷车无法启动");

            AtomicReference<DefaultDataModel> result = new AtomicReference<>();
            // result::set stores whatever model the callback delivers. The assertions read it
            // straight after the call, so they expect the callback to have run before sendMail
            // returns. Otherwise result.get() is null and the next line throws
            // NullPointerException.
            controller.sendMail(question, result::set);

            assertTrue(result.get().isSuccessful());
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.question_feedback_send_success), result.get().getMessage());
            // get(0) takes the first mail the server received, and an empty list fails here with
            // IndexOutOfBoundsException.
            MailServer.Mail mail = server.mails().get(0);
            assertEquals("service@example.com", mail.to.get(0));
            assertTrue(mail.data.contains("Subject:"));
        } finally {
            // The property is cleared before the server stops, even when an assertion above has
            // failed.
            System.clearProperty(MailRoute.PROPERTY);
            server.stop();
        }
    }
}
