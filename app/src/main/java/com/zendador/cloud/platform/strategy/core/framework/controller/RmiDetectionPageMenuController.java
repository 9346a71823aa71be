/*
 * Declares the single operation that fills the detection page menu's data model with entries.
 */
package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.MenuInfoDataModel;

/** The detection page menu controller ("menuController"). */
public interface RmiDetectionPageMenuController extends RmiController<MenuInfoDataModel> {
    /**
     * The result arrives as an observable of MenuInfoDataModel.
     */
    DataModelObservable<MenuInfoDataModel> initMenuInfos();
}
