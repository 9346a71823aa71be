package com.zendador.cloud.platform.strategy.technician;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.framework.controller.AssistantControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiRemoteController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.RemoteDataModel;
import com.zendador.cloud.platform.strategy.core.framework.msg.domain.Conversation;
import com.zendador.cloud.platform.strategy.core.framework.msg.domain.ConversationCode;
import com.zendador.cloud.platform.strategy.core.modules.components.collector.tools.TaskCodeManager;
import com.zendador.sdk.knife.loader.Knife$$StrategyTechnician$$ControllerLoader;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** ST6: the technician's remote request and task cancel go through the remote controller to the expert side over the conversation. */
@RunWith(RobolectricTestRunner.class)
public class RemoteAssistanceTest {

    @After
    public void hangUp() {
        Conversation.disconnect();
    }

    @Test
    public void requestThenCancelReachTheExpertAndOfflineRequestFails() {
        ZendaDorSDK.getInstance().init(RuntimeEnvironment.getApplication());
        ControllerSupportWrapper.register(Knife$$StrategyTechnician$$ControllerLoader.class);
        RmiRemoteController controller = ControllerSupportWrapper.getController("remoteController");
        List<RemoteMessage> sent = new ArrayList<>();
        Conversation.connect(text -> {
            RemoteMessage request = GsonConvertFactory.getInstance().fromJson(text, RemoteMessage.class);
            sent.add(request);
            Conversation.receive(GsonConvertFactory.getInstance().toJson(new RemoteMessage(request.getMethod(), null)
                    .setStatus(ConversationCode.SUCCESS.name()).setNeedCallback(false)));
        });
        List<RemoteDataModel> models = new ArrayList<>();

        controller.requestRemote().execute((ExecuteConsumer<RemoteDataModel>) models::add);
        shadowOf(Looper.getMainLooper()).idle();
        String workOrderCode = TaskCodeManager.getInstance().obtainTaskCode();
        assertNotNull(workOrderCode);
        assertEquals(AssistantControllerHandler.METHOD_REQUEST, sent.get(0).getMethod());
        assertTrue(sent.get(0).getData().contains(workOrderCode));
        assertTrue(models.get(0).isSuccessful());

        controller.cancelTask("退出SDK登录").execute((ExecuteConsumer<RemoteDataModel>) models::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("taskCancelController.cancel", sent.get(1).getMethod());
        assertTrue(sent.get(1).getData().contains(workOrderCode) && sent.get(1).getData().contains("退出SDK登录"));
        assertTrue(models.get(1).isSuccessful());
        assertNull(TaskCodeManager.getInstance().obtainTaskCode());

        Conversation.disconnect();
        controller.requestRemote().execute((ExecuteConsumer<RemoteDataModel>) models::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(models.get(2).isSuccessful());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.conversation_code_network_error), models.get(2).getMessage());
    }
}
