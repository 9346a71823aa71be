/*
 * Contracts for a detection page menu. The Presenter's checkEcuInfo and initMenuInfos take no
 * arguments. The View receives a CarBoxDataModel through onShowCarBoxData and the MenuInfo list
 * through onShowMenuInfos. No Model interface is declared.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.function;

import com.zendador.cloud.platform.strategy.core.business.menu.MenuInfo;
import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultView;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CarBoxDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.MenuInfoDataModel;

import java.util.List;

/** A detection page's function menu, built after the ECU connection is checked. */
public interface IDefaultSimpleDetectionMenuPageFunction {

    interface View extends IDefaultView<MenuInfoDataModel> {
        void onShowCarBoxData(CarBoxDataModel dataModel);

        void onShowMenuInfos(List<MenuInfo> menuInfos);
    }

    interface Presenter {
        void checkEcuInfo();

        void initMenuInfos();
    }
}
