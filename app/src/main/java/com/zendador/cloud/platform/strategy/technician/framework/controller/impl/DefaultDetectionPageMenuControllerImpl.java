/*
 * Builds and drives the detection page menu: it adds a variance management entry to the base menu
 * for qualifying users and forwards menu selections to the router. Menu state travels in the
 * MenuInfoDataModel from $model(), which both forward methods fill and emit once.
 */
package com.zendador.cloud.platform.strategy.technician.framework.controller.impl;

import com.zendador.cloud.platform.strategy.core.bridge.ClientSettingsAgency;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.business.api.domain.IUserInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.api.domain.TechnicianUserEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.config.DetectionType;
import com.zendador.cloud.platform.strategy.core.business.config.PreferenceConfigsKey;
import com.zendador.cloud.platform.strategy.core.business.menu.MenuInfo;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.BaseDetectionPageMenuControllerImpl;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.MenuInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.RouterDataModel;
import com.zendador.cloud.platform.strategy.technician.R;
import com.zendador.sdk.knife.annotation.Controller;

import java.util.List;

@Controller(name = "menuController")
public class DefaultDetectionPageMenuControllerImpl extends BaseDetectionPageMenuControllerImpl {

    @Override
    public DataModelObservable<MenuInfoDataModel> forwardMenu() {
        // Does no routing itself; it just marks the model successful and emits it, leaving the
        // stream open.
        return DataModelObservable.<MenuInfoDataModel>put(emitter -> {
            MenuInfoDataModel dataModel = $model();
            dataModel.setSuccessful(Boolean.TRUE);
            emitter.onNext(dataModel);
        });
    }

    @Override
    protected void onCreateMenuInfos(List<String> permissions, List<MenuInfo> menuInfos) {
        // The base class fills the list first, so the variance entry, when added, is appended
        // after all base items.
        super.onCreateMenuInfos(permissions, menuInfos);
        addVarianceManagement(menuInfos);
    }

    // Variance management menu, offered only to checkers in local diagnosis mode
    protected void addVarianceManagement(List<MenuInfo> menuInfos) {
        // Both checks read global settings at menu build time: the detection type must be
        // Diagnosis and the remote agency must not be in remote mode; otherwise the list is left
        // as is.
        if(ClientSettingsAgency.INSTANCE.get_detection_type() == DetectionType.Diagnosis
                && !RemoteAgency.getInstance().isRemoteMode()
        ){
            IUserInfoEntity userEntity = PreferenceSettings.getInstance().obtainTargetInfo(PreferenceConfigsKey.CURRENT_USER_INFO,TechnicianUserEntity.class);
            // The current user is read from preferences as a TechnicianUserEntity; a missing user
            // or an isChecker value other than 1 adds nothing.
            if(userEntity!=null && userEntity.isChecker()==1){
                menuInfos.add(createVarianceManagement());
            }
        }
    }

    protected MenuInfo<?> createVarianceManagement() {
        // Builds an always-enabled item whose data string is detection$variance$management, with
        // its icon and label taken from resources.
        return MenuInfo.newBuilder()
                .withIconResId(R.drawable.ic_cyx_ic)
                .withNameResId(R.string.detection_menu_label_variance_management)
                .withData("detection$variance$management")
                .withEnable(Boolean.TRUE)
                .build();
    }

    @Override
    public DataModelObservable<MenuInfoDataModel> forwardMenuItem(String facadeName) {
        return DataModelObservable.<MenuInfoDataModel>put(emitter ->
                getRouterController().forward(facadeName).execute((RouterDataModel routerDataModel) -> {
                    MenuInfoDataModel dataModel = $model();
                    boolean successful = routerDataModel.isSuccessful();
                    dataModel.setMessage(routerDataModel.getMessage());
                    dataModel.setMessageAlert(!successful);
                    dataModel.setSuccessful(successful);
                    dataModel.setViewName(facadeName);
                    emitter.onNext(dataModel);
                })
        );
    }

}
