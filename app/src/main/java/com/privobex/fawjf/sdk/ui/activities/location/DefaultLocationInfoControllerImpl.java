/*
 * Registered as "locationInfoController", this controller builds its OBD data model from the
 * basic-info read of "obdInfoBaseController". initEcuList runs that read and copies the result
 * into a menu list plus a VIN; switchDevice does the same and ignores its device type.
 * loadMenuList and loadModule only emit the model from $model(), and loadModule first marks a menu
 * as current.
 */
package com.privobex.fawjf.sdk.ui.activities.location;

import com.privobex.fawjf.sdk.framework.controller.impl.TechnicianObdInfoBaseControllerImpl;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.basic.BasicInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.domain.obdInfo.OBDInfoMenuInfo;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.BasicInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.obdInfo.DefaultOBDInfoDataModel;
import com.zendador.sdk.knife.annotation.Controller;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.ObservableTransformer;

/** The location screen's OBD info: the basic-info entries that "obdInfoBaseController" reads from the connected ECU, the VIN among them. */
@RequiresDataModel(DefaultOBDInfoDataModel.class)
@Controller(name = "locationInfoController")
public class DefaultLocationInfoControllerImpl extends AbstractController<DefaultOBDInfoDataModel> implements RmiDefaultLocationInfoController {

    @Override
    public DataModelObservable<DefaultOBDInfoDataModel> initEcuList() {
        TechnicianObdInfoBaseControllerImpl basicInfo = ControllerSupportWrapper.getController("obdInfoBaseController");
        // Success flag, message and message type are copied, so a failed read still yields a model
        // the view can report.
        return basicInfo.readBasicInfo().transform((ObservableTransformer<BasicInfoDataModel, DefaultOBDInfoDataModel>) upstream -> upstream.map(info -> {
            DefaultOBDInfoDataModel model = $model();
            model.setSuccessful(info.isSuccessful());
            model.setMessage(info.getMessage());
            model.setMessageType(info.getMessageType());
            List<OBDInfoMenuInfo> menus = new ArrayList<>();
            // Reset first, so a read without a VIN entry leaves no VIN from an earlier read. The
            // code match ignores case, so "vin" also counts, and with several matches the last one
            // wins.
            model.setVin(null);
            if (info.getSource() != null) {
                for (BasicInfoEntity entity : info.getSource()) {
                    // Every entry becomes a menu with its code and name, the VIN entry included.
                    menus.add(new OBDInfoMenuInfo(entity.code, entity.name));
                    if ("VIN".equalsIgnoreCase(entity.code)) {
                        model.setVin(entity.value);
                    }
                }
            }
            model.setMenuList(menus);
            return model;
        }));
    }

    @Override
    public DataModelObservable<DefaultOBDInfoDataModel> switchDevice(DefaultOBDInfoDataModel.DeviceType deviceType) {
        // The device type is not used; every switch repeats the same basic-info read.
        return initEcuList();
    }

    @Override
    public DataModelObservable<DefaultOBDInfoDataModel> loadMenuList() {
        // Reads nothing and emits the model as it stands.
        return DataModelObservable.put(emitter -> emitter.onNext($model()));
    }

    @Override
    public DataModelObservable<DefaultOBDInfoDataModel> loadModule(OBDInfoMenuInfo menuInfo) {
        return DataModelObservable.put(emitter -> {
            // Success is set without any read, since choosing a menu only records it.
            $model().setCurrentMenu(menuInfo);
            $model().setSuccessful(true);
            emitter.onNext($model());
        });
    }
}
