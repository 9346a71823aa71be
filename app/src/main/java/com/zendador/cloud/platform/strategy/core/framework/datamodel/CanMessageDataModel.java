/*
 * Holds the CAN messages to send and a sending flag, with plain accessors and no logic.
 */
package com.zendador.cloud.platform.strategy.core.framework.datamodel;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.domain.CanSendDataInfoEntity;

import java.util.List;

/** CAN message sending: the messages to send, and whether they are sent repeatedly. */
public class CanMessageDataModel extends DataModel {
    /**
     * sending defaults to false and is kept apart from the message list, so replacing the messages
     * does not reset it.
     */
    private boolean sending;
    private List<CanSendDataInfoEntity> messages;

    public boolean isSending() {
        return sending;
    }

    public void setSending(boolean sending) {
        this.sending = sending;
    }

    public List<CanSendDataInfoEntity> getMessages() {
        return messages;
    }

    public void setMessages(List<CanSendDataInfoEntity> messages) {
        this.messages = messages;
    }
}
