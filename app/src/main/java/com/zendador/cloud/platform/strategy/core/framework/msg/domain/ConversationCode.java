/*
 * Maps each remote status string to a code and its text resource. parseCode compares the status
 * with every constant's name, ignoring case, and falls back to UNKNOWN.
 */
package com.zendador.cloud.platform.strategy.core.framework.msg.domain;

import androidx.annotation.StringRes;

import com.zendador.cloud.platform.strategy.core.R;

/** Status codes of the remote-assistance conversation (a message's status is the code's name) and their texts. */
public enum ConversationCode {
    SUCCESS(R.string.conversation_code_success),
    NETWORK_ERROR(R.string.conversation_code_network_error),
    ASSISTANT_EXPERT_BUSY(R.string.conversation_code_expert_busy),
    ASSISTANT_EXPERT_OFFLINE(R.string.conversation_code_expert_offline),
    ASSISTANT_EXPERT_NOT_EXISTS(R.string.conversation_code_expert_not_exists),
    ASSISTANT_EXPERT_IS_DIAGNOSIS(R.string.conversation_code_expert_is_diagnosis),
    TASK_STATUS_AGREE_TRANSFER(R.string.conversation_code_agree_transfer),
    TASK_STATUS_REFUSE_TRANSFER(R.string.conversation_code_refuse_transfer),
    TASK_STATUS_AGREE_INVITE(R.string.conversation_code_agree_invite),
    TASK_STATUS_AGREE_REPLACE_HOST(R.string.conversation_code_agree_replace_host),
    TASK_STATUS_REFUSE_REPLACE_HOST(R.string.conversation_code_refuse_replace_host),
    /**
     * UNKNOWN is itself a constant name, so a status of "unknown" matches it directly. Constant
     * names are unique, so their order cannot change what parseCode returns.
     */
    UNKNOWN(R.string.conversation_code_unknown);

    @StringRes
    private final int messageResId;

    ConversationCode(@StringRes int messageResId) {
        this.messageResId = messageResId;
    }

    @StringRes
    public int getMessageResId() {
        return messageResId;
    }

    /** The code named by status (case ignored); UNKNOWN for any other status. */
    public static ConversationCode parseCode(String status) {
        // A linear scan over the twelve constants. "network_error" returns NETWORK_ERROR, while
        // "busy" or null return UNKNOWN. A null status does not throw, because equalsIgnoreCase
        // returns false for null.
        for (ConversationCode code : values()) {
            if (code.name().equalsIgnoreCase(status)) {
                return code;
            }
        }
        return UNKNOWN;
    }
}
