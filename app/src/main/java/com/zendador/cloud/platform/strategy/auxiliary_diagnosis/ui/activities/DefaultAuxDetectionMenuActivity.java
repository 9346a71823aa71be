/*
 * Registers under both detection-menu routes and serves the inherited technician detection menu
 * screen with an auxiliary-diagnosis menu fragment.
 */
package com.zendador.cloud.platform.strategy.auxiliary_diagnosis.ui.activities;

import androidx.fragment.app.Fragment;

import com.bless.router.annotation.RouterName;
import com.zendador.cloud.platform.strategy.auxiliary_diagnosis.framework.mvp.view.DefaultAuxDetectionMenuFragment;
import com.zendador.cloud.platform.strategy.technician.ui.activities.DefaultTechnicianDetectionMenuActivity;

/** The technician detection menu with the auxiliary-diagnosis item; its fragment starts the box firmware check. */
@RouterName({"detection$menu", "detection$menu$vehicle"})
public class DefaultAuxDetectionMenuActivity extends DefaultTechnicianDetectionMenuActivity {

    @Override
    protected Fragment onProvideFragment() {
        // The fragment is made once and kept in the inherited field, so repeated calls return the
        // same instance.
        if (fragment == null) {
            fragment = new DefaultAuxDetectionMenuFragment();
        }
        return fragment;
    }
}
