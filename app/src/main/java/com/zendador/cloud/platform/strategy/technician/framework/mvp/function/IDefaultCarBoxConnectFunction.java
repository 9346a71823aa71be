/*
 * Pairs the box connection screen's view and presenter: the presenter's init builds one menu entry
 * per connect type, each carrying its page fragment, and hands the whole map to the view.
 */
package com.zendador.cloud.platform.strategy.technician.framework.mvp.function;

import androidx.fragment.app.Fragment;

import com.zendador.cloud.platform.strategy.core.business.menu.MenuInfo;
import com.zendador.cloud.platform.strategy.core.config.CarBoxConnectType;

import java.util.Map;

/** The box connection screen: one page per connect type. */
public interface IDefaultCarBoxConnectFunction {

    interface View {
        void onShowConfigs(Map<CarBoxConnectType, MenuInfo<Fragment>> connectTypeMenuInfoMap);
    }

    interface Presenter {
        void init();
    }
}
