package com.privobex.fawjf.sdk.framework.mvp.holder;

import android.view.View;
import android.widget.TextView;

import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.domain.DtcInfosEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.ViewHolder;

import java.util.List;

/** One DTC's detail: code and title, description, causes and checks (one line each). */
public class DtcInfoViewHolder extends ViewHolder {
    public static final int LAYOUT_ID = R.layout.fragment_dtc_item;

    private final TextView code;
    private final TextView describe;
    private final TextView causes;
    private final TextView checks;

    public DtcInfoViewHolder(View view) {
        super(view);
        code = view.findViewById(R.id.tv_dtc_code);
        describe = view.findViewById(R.id.tv_dtc_describe);
        causes = view.findViewById(R.id.tv_dtc_causes);
        checks = view.findViewById(R.id.tv_dtc_checks);
    }

    public void setDtcInfo(DtcInfosEntity dtcInfo) {
        code.setText(String.format("%s   %s", dtcInfo.getFCode() == null ? "" : dtcInfo.getFCode(), dtcInfo.getTitle() == null ? "" : dtcInfo.getTitle()));
        describe.setText(dtcInfo.getDescribe());
        causes.setText(join(dtcInfo.getAJson()));
        checks.setText(join(dtcInfo.getFindJson()));
    }

    private static String join(List<DtcInfosEntity.FaultBean> faults) {
        StringBuilder text = new StringBuilder();
        if (faults != null) {
            for (DtcInfosEntity.FaultBean fault : faults) {
                text.append(text.length() > 0 ? "\n" : "").append(fault.getFaultTitle());
            }
        }
        return text.toString();
    }
}
