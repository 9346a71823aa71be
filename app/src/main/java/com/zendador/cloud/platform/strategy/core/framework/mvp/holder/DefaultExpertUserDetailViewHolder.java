/*
 * Holds the views of an expert's detail screen and lets a caller fill them in. The constructor
 * finds every view by id once. bind writes the three text fields and then hides all five action
 * buttons. A caller therefore shows a button by calling its set*Action method after bind, and a
 * later bind drops those actions again. Each setter goes through one helper that changes the
 * listener and the visibility together.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.holder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.business.api.domain.ExpertUserEntity;

/** An expert's details and the action buttons; a button shows only once its action is set. */
public class DefaultExpertUserDetailViewHolder {
    /**
     * The layout resource expected to contain every id looked up in the constructor.
     */
    public static final int LAYOUT_ID = R.layout.fragment_default_expert_user_detail;

    public final TextView nameTextView;
    public final TextView phoneTextView;
    public final TextView wechatTextView;
    public final Button requestButton;
    public final Button requestAVButton;
    public final Button transferButton;
    public final Button inviteButton;
    public final Button replaceHostButton;

    public DefaultExpertUserDetailViewHolder(View view) {
        nameTextView = view.findViewById(R.id.expert_user_name);
        phoneTextView = view.findViewById(R.id.expert_user_phone);
        wechatTextView = view.findViewById(R.id.expert_user_wechat);
        requestButton = view.findViewById(R.id.expert_user_request);
        requestAVButton = view.findViewById(R.id.expert_user_request_av);
        transferButton = view.findViewById(R.id.expert_user_transfer);
        inviteButton = view.findViewById(R.id.expert_user_invite);
        replaceHostButton = view.findViewById(R.id.expert_user_replace_host);
    }

    /** Shows the expert and hides every action until one is set again. */
    public void bind(ExpertUserEntity entity) {
        // A null entity clears the three texts instead of throwing.
        nameTextView.setText(entity == null ? null : entity.getDisplayName());
        phoneTextView.setText(entity == null ? null : entity.getPhone());
        wechatTextView.setText(entity == null ? null : entity.getWechat());
        // The buttons are reset after the texts, so any action set before bind is lost at this
        // point.
        for (Button button : new Button[]{requestButton, requestAVButton, transferButton, inviteButton, replaceHostButton}) {
            setAction(button, null);
        }
    }

    /**
     * A null action both removes the listener and sets the button to GONE, so a hidden button
     * takes no space and keeps no stale handler. A non-null action makes the button VISIBLE.
     */
    private static void setAction(Button button, View.OnClickListener action) {
        button.setOnClickListener(action);
        button.setVisibility(action == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Each setter accepts null, which hides its button again.
     */
    public void setRequestAction(View.OnClickListener action) {
        setAction(requestButton, action);
    }

    public void setRequestAVAction(View.OnClickListener action) {
        setAction(requestAVButton, action);
    }

    public void setTransferAction(View.OnClickListener action) {
        setAction(transferButton, action);
    }

    public void setInviteAction(View.OnClickListener action) {
        setAction(inviteButton, action);
    }

    public void setReplaceHostAction(View.OnClickListener action) {
        setAction(replaceHostButton, action);
    }
}
