package com.zendador.cloud.platform.strategy.expert.framework.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.framework.controller.CanBusControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CanBusDataModel;
import com.zendador.cloud.platform.strategy.core.framework.msg.domain.Conversation;
import com.zendador.cloud.platform.strategy.expert.framework.controller.impl.DefaultCanBusControllerImpl;
import com.zendador.sdk.knife.loader.Knife$$StrategyExpert$$ControllerLoader;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** ST14: the expert's CAN bus requests go to the technician device over the conversation; its answers (or none) reach the model through the reply handlers. */
@RunWith(RobolectricTestRunner.class)
public class ExpertRemoteRepliesTest {

    @After
    public void hangUp() {
        Conversation.disconnect();
    }

    @Test
    public void openIsAnsweredByTheDeviceAndCloseFailsOffline() {
        ZendaDorSDK.getInstance().init(RuntimeEnvironment.getApplication());
        ControllerSupportWrapper.register(Knife$$StrategyExpert$$ControllerLoader.class);
        DefaultCanBusControllerImpl controller = ControllerSupportWrapper.getController("canBusController");
        List<String> sent = new ArrayList<>();
        Conversation.connect(text -> {
            sent.add(text);
            CanBusDataModel answer = new CanBusDataModel();
            answer.setSuccessful(true);
            RemoteMessage reply = new RemoteMessage(CanBusControllerHandler.METHOD_OPEN,
                    GsonConvertFactory.getInstance().toJson(answer)).setNeedCallback(false);
            Conversation.receive(GsonConvertFactory.getInstance().toJson(reply));
        });

        List<CanBusDataModel> models = new ArrayList<>();
        controller.open().execute((ExecuteConsumer<CanBusDataModel>) models::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).contains(CanBusControllerHandler.METHOD_OPEN));
        assertTrue(models.get(0).getOpened());
        assertTrue(models.get(0).getHasOnceOpened());
        assertFalse(models.get(0).isMessageAlert());

        Conversation.disconnect();
        controller.close().execute((ExecuteConsumer<CanBusDataModel>) models::add);
        shadowOf(Looper.getMainLooper()).idle();
        CanBusDataModel closed = models.get(1);
        assertFalse(closed.getOpened());
        assertTrue(closed.getHasOnceOpened());
        assertTrue(closed.isMessageAlert());
        assertFalse(closed.isSuccessful());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.conversation_code_network_error), closed.getMessage());
    }
}
