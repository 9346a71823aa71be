/*
 * Holds the remote-call screen: three text fields for the other party and five sub-holders, each
 * wrapping one panel view and the buttons found inside it. Each display* method makes its panel
 * the only visible one and returns that panel's holder, so a caller switches state and wires
 * buttons in one step, for example
 * displayExpertCalling().acceptRemoteButton.setOnClickListener(...). Switching panels never
 * touches the text fields. Until the first display call, panel visibility is whatever the layout
 * sets.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.holder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendador.cloud.platform.strategy.core.R;

/** The remote call screen: the other user's details and one button panel per call state; display* shows one panel. */
public class DefaultRemoteCallViewHolder {
    public static final int LAYOUT_ID = R.layout.fragment_default_remote_call;

    public final TextView usernameTextView;
    public final TextView phoneTextView;
    public final TextView wechatTextView;
    /**
     * This array must list every panel, because show hides only panels it contains.
     */
    private final View[] panels;
    private final DefaultTechnicianRemoteCallingViewHolder technicianCalling;
    private final DefaultTechnicianRemoteHandlingViewHolder technicianHandling;
    private final DefaultExpertRemoteCallingViewHolder expertCalling;
    private final DefaultExpertRemoteHandlingViewHolder expertHandling;
    private final DefaultExpertRemoteMeetingViewHolder expertMeeting;

    public DefaultRemoteCallViewHolder(View view) {
        usernameTextView = view.findViewById(R.id.remote_call_username);
        phoneTextView = view.findViewById(R.id.remote_call_phone);
        wechatTextView = view.findViewById(R.id.remote_call_wechat);
        technicianCalling = new DefaultTechnicianRemoteCallingViewHolder(view.findViewById(R.id.remote_call_technician_calling));
        technicianHandling = new DefaultTechnicianRemoteHandlingViewHolder(view.findViewById(R.id.remote_call_technician_handling));
        expertCalling = new DefaultExpertRemoteCallingViewHolder(view.findViewById(R.id.remote_call_expert_calling));
        expertHandling = new DefaultExpertRemoteHandlingViewHolder(view.findViewById(R.id.remote_call_expert_handling));
        expertMeeting = new DefaultExpertRemoteMeetingViewHolder(view.findViewById(R.id.remote_call_expert_meeting));
        // This is built after the sub-holders because it reads their panel fields.
        panels = new View[]{technicianCalling.panel, technicianHandling.panel, expertCalling.panel, expertHandling.panel, expertMeeting.panel};
    }

    /**
     * Compares by reference, so the argument becomes VISIBLE and the other four become GONE.
     * Repeated calls are harmless, and the last call wins.
     */
    private void show(View panel) {
        for (View each : panels) {
            each.setVisibility(each == panel ? View.VISIBLE : View.GONE);
        }
    }

    public DefaultTechnicianRemoteCallingViewHolder displayTechnicianCalling() {
        show(technicianCalling.panel);
        return technicianCalling;
    }

    public DefaultTechnicianRemoteHandlingViewHolder displayTechnicianHandling() {
        show(technicianHandling.panel);
        return technicianHandling;
    }

    public DefaultExpertRemoteCallingViewHolder displayExpertCalling() {
        show(expertCalling.panel);
        return expertCalling;
    }

    public DefaultExpertRemoteHandlingViewHolder displayExpertHandling() {
        show(expertHandling.panel);
        return expertHandling;
    }

    public DefaultExpertRemoteMeetingViewHolder displayExpertMeeting() {
        show(expertMeeting.panel);
        return expertMeeting;
    }

    /**
     * The panel field is package-private so that only code in this package, such as show, reads
     * it. The button is looked up inside the panel rather than the whole screen. The four classes
     * below follow the same pattern.
     */
    public static class DefaultTechnicianRemoteCallingViewHolder {
        final View panel;
        public final Button hangupRemoteButton;

        /**
         * The package-private constructor means only code in this package creates these holders,
         * here from the outer constructor.
         */
        DefaultTechnicianRemoteCallingViewHolder(View panel) {
            this.panel = panel;
            hangupRemoteButton = panel.findViewById(R.id.remote_call_hangup);
        }
    }

    public static class DefaultTechnicianRemoteHandlingViewHolder {
        final View panel;
        public final Button cancelTaskButton;

        DefaultTechnicianRemoteHandlingViewHolder(View panel) {
            this.panel = panel;
            cancelTaskButton = panel.findViewById(R.id.remote_call_technician_cancel_task);
        }
    }

    public static class DefaultExpertRemoteCallingViewHolder {
        final View panel;
        public final Button acceptRemoteButton;
        public final Button transferRemoteButton;
        public final Button refuseRemoteButton;

        DefaultExpertRemoteCallingViewHolder(View panel) {
            this.panel = panel;
            acceptRemoteButton = panel.findViewById(R.id.remote_call_accept);
            transferRemoteButton = panel.findViewById(R.id.remote_call_transfer);
            refuseRemoteButton = panel.findViewById(R.id.remote_call_refuse);
        }
    }

    public static class DefaultExpertRemoteHandlingViewHolder {
        final View panel;
        public final Button finishTaskButton;
        public final Button transferTaskButton;
        public final Button cancelTaskButton;

        DefaultExpertRemoteHandlingViewHolder(View panel) {
            this.panel = panel;
            finishTaskButton = panel.findViewById(R.id.remote_call_finish_task);
            transferTaskButton = panel.findViewById(R.id.remote_call_transfer_task);
            cancelTaskButton = panel.findViewById(R.id.remote_call_expert_cancel_task);
        }
    }

    public static class DefaultExpertRemoteMeetingViewHolder {
        final View panel;
        public final Button exitMeetingButton;

        DefaultExpertRemoteMeetingViewHolder(View panel) {
            this.panel = panel;
            exitMeetingButton = panel.findViewById(R.id.remote_call_exit_meeting);
        }
    }
}
