/*
 * Extends the shared detection menu with one auxiliary diagnosis entry that routes to
 * "app$auxiliary_diagnosis". It also asks the hosting DefaultAuxDetectionMenuActivity to check
 * firmware once the base configuration has run.
 */
package com.zendador.cloud.platform.strategy.auxiliary_diagnosis.framework.mvp.view;

import androidx.fragment.app.FragmentActivity;

import com.zendador.cloud.platform.strategy.auxiliary_diagnosis.R;
import com.zendador.cloud.platform.strategy.auxiliary_diagnosis.ui.activities.DefaultAuxDetectionMenuActivity;
import com.zendador.cloud.platform.strategy.core.bean.DetectionMenuData;
import com.zendador.cloud.platform.strategy.core.business.menu.MenuInfo;
import com.zendador.cloud.platform.strategy.core.framework.mvp.view.DefaultDetectionMenuFragment;

import java.util.List;

public class DefaultAuxDetectionMenuFragment extends DefaultDetectionMenuFragment {


    @Override
    public void onConfig() {
        // Base configuration comes first, and the firmware check follows only when the host is a
        // DefaultAuxDetectionMenuActivity.
        super.onConfig();

        FragmentActivity activity = getActivity();
        if (null != activity && activity instanceof DefaultAuxDetectionMenuActivity) {
            DefaultAuxDetectionMenuActivity menuActivity = (DefaultAuxDetectionMenuActivity) activity;
            menuActivity.checkFirmWare();
        }
    }

    @Override
    protected List<MenuInfo<DetectionMenuData>> getMenuInfoList() {
        // The new entry is appended to the list returned by the base class, so that list must be
        // mutable and the entry always comes after the base entries.
        List<MenuInfo<DetectionMenuData>> base = super.getMenuInfoList();

        base.add(createMenuInfo(R.drawable.icon_menu_fzzd,
                R.string.title_default_auxiliary_diagnosis,
                true,
                new DetectionMenuData().setRouterName("app$auxiliary_diagnosis")));

        return base;
    }

}
