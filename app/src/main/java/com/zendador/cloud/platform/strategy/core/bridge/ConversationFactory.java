package com.zendador.cloud.platform.strategy.core.bridge;

import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.framework.msg.domain.Conversation;

/** Builds remote-assistance messages and hands out the conversation they are sent on. */
public final class ConversationFactory {

    private ConversationFactory() {
    }

    /** Builds one message from a handler's method message. */
    public static final class RemoteMessageGenerator {

        private final RemoteMessage message;

        private RemoteMessageGenerator(RemoteMessage message) {
            this.message = message;
        }

        public static RemoteMessageGenerator create(RemoteMessage method) {
            return new RemoteMessageGenerator(method);
        }

        /** Marks the message as an answer, for which no callback is awaited. */
        public RemoteMessageGenerator withResponse() {
            message.setNeedCallback(false);
            return this;
        }

        /** Addresses the method to the named controller (the method's controller part is replaced). */
        public RemoteMessageGenerator withController(String controllerName) {
            String method = message.getMethod();
            int dot = method.indexOf('.');
            message.setMethod(controllerName + (dot < 0 ? "." + method : method.substring(dot)));
            return this;
        }

        public RemoteMessage get() {
            return message;
        }
    }

    /** Hands out the conversation with the remote device. */
    public static final class ConversationGenerator {

        private static final ConversationGenerator REMOTE = new ConversationGenerator(new Conversation());

        private final Conversation conversation;

        private ConversationGenerator(Conversation conversation) {
            this.conversation = conversation;
        }

        public static ConversationGenerator obtainRemote() {
            return REMOTE;
        }

        public Conversation get() {
            return conversation;
        }
    }
}
