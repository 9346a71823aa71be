/*
 * Binds a DtcInfosEntity to the fragment_dtc_item layout. The constructor looks up five text views
 * once. setDtcInfo fills four of them, and setFreezeFrames fills the fifth separately. The
 * multi-line texts come from AuxDiagnosisDetailViewHolder.lines, which is given a list and a
 * function that renders one item.
 */
package com.privobex.fawjf.sdk.framework.mvp.holder;

import android.view.View;
import android.widget.TextView;

import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.domain.DtcInfosEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.basic.BasicInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.ViewHolder;

import java.util.List;

/** One DTC's detail: code and title, description, causes and checks (one line each); in remote assistance its freeze frame. */
public class DtcInfoViewHolder extends ViewHolder {
    public static final int LAYOUT_ID = R.layout.fragment_dtc_item;

    private final TextView code;
    private final TextView describe;
    private final TextView causes;
    private final TextView checks;
    private final TextView freezeFrame;

    public DtcInfoViewHolder(View view) {
        super(view);
        code = view.findViewById(R.id.tv_dtc_code);
        describe = view.findViewById(R.id.tv_dtc_describe);
        causes = view.findViewById(R.id.tv_dtc_causes);
        checks = view.findViewById(R.id.tv_dtc_checks);
        freezeFrame = view.findViewById(R.id.tv_dtc_freeze_frame);
    }

    public void setDtcInfo(DtcInfosEntity dtcInfo) {
        // Code and title are separated by three spaces, and a null part becomes empty, e.g. code
        // "P0300" with no title gives "P0300   ".
        code.setText(String.format("%s   %s", dtcInfo.getFCode() == null ? "" : dtcInfo.getFCode(), dtcInfo.getTitle() == null ? "" : dtcInfo.getTitle()));
        describe.setText(dtcInfo.getDescribe());
        // Causes come from the A list and checks from the find list, each item shown by its fault
        // title.
        causes.setText(AuxDiagnosisDetailViewHolder.lines(dtcInfo.getAJson(), DtcInfosEntity.FaultBean::getFaultTitle));
        checks.setText(AuxDiagnosisDetailViewHolder.lines(dtcInfo.getFindJson(), DtcInfosEntity.FaultBean::getFaultTitle));
    }

    public void setFreezeFrames(List<BasicInfoEntity> frames) {
        // Each frame is rendered as "name: value", and the lines are placed into the
        // dtc_item_freeze_frame string resource.
        freezeFrame.setText(freezeFrame.getContext().getString(R.string.dtc_item_freeze_frame, AuxDiagnosisDetailViewHolder.lines(frames, f -> f.name + ": " + f.value)));
    }
}
