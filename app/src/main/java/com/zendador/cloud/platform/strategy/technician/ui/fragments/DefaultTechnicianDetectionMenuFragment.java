package com.zendador.cloud.platform.strategy.technician.ui.fragments;

import com.zendador.cloud.platform.strategy.core.framework.mvp.view.DefaultDetectionMenuFragment;
import com.zendador.cloud.platform.strategy.technician.ui.activities.DefaultTechnicianDetectionMenuActivity;

/** The technician's detection menu; once it is set up, its host checks the box firmware. */
public class DefaultTechnicianDetectionMenuFragment extends DefaultDetectionMenuFragment {

    @Override
    public void onConfig() {
        super.onConfig();
        if (getActivity() instanceof DefaultTechnicianDetectionMenuActivity) {
            ((DefaultTechnicianDetectionMenuActivity) getActivity()).checkFirmWare();
        }
    }
}
