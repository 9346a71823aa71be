/*
 * Serves the DTC detail screen. selectDtcItem decides which trouble code to look up, records the
 * choice in the DTC controller's model, then fetches the detail record through DtcInfoActionImpl
 * into this controller's DtcInfosDataModel. It reads state owned by two other controllers, looked
 * up by name: vehicle info from carBoxController, and the entry list and selection from
 * dtcController. Each method returns a DataModelObservable that emits this controller's model and
 * completes when its action succeeds. closeItem only forwards to dtcController and re-emits the
 * same model.
 */
package com.privobex.fawjf.sdk.framework.controller.impl;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.vehicle.VehicleInfoEntity;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.sdk.service.api.ServiceApiManager;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.business.api.callback.AbstractActionExecuteCallback;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.framework.controller.DtcControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCarBoxController;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiDtcController;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;
import com.zendador.sdk.knife.annotation.Controller;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;
import com.privobex.fawjf.ids.utils.CommonUtils;
import com.privobex.fawjf.sdk.business.api.repository.action.client.impl.DtcInfoActionImpl;
import com.privobex.fawjf.sdk.domain.DtcInfosEntity;
import com.privobex.fawjf.sdk.framework.controller.RmiDtcInfoController;
import com.privobex.fawjf.sdk.framework.datamodel.DtcInfosDataModel;

@Controller(name = "dtcInfoController")
@RequiresDataModel(DtcInfosDataModel.class)
public class DtcInfoControllerImpl extends AbstractController<DtcInfosDataModel> implements RmiDtcInfoController {

    /**
     * Builds the query in stages. dtc chooses the code, and defaultDtc is used when dtc is null or
     * empty. type and ecuModel fall back to the vehicle's assemblyStyle and ecuModel, or to ""
     * when there is no vehicle info. For example dtc null, defaultDtc "X1", type null and
     * assemblyStyle 9 give the query ("X1", "9", the vehicle's ecuModel).
     */
    @Override
    public DataModelObservable<DtcInfosDataModel> selectDtcItem(String dtc, String defaultDtc, String ecuModel, Integer type) {
        return DataModelObservable.put(emitter -> {
            VehicleInfoEntity dataModelInfo = ((RmiCarBoxController) ControllerSupportWrapper.getController("carBoxController")).$model().getVehicleInfo();
            DtcInfosDataModel model = $model();
            if (dtc != null && dtc.length() > 0) {
                DtcInfoDataModel dtcDataModel = ((RmiDtcController) ControllerSupportWrapper.getController("dtcController")).$model();

                // Starts from the current selection, so that item is kept when it has the given id (the
                // entry a list selected: the one-key list's ECUs repeat ids). One with another id is
                // dropped, so no source entry matching gives no item.
                DtcInfoEntity dtcItemByID = dtcDataModel.getSelectedItem();
                if (dtcItemByID != null && !dtc.equalsIgnoreCase(dtcItemByID.id)) {
                    dtcItemByID = null;
                }
                // The linear search is case-insensitive, so dtc "ab" matches an entity whose id is
                // "AB"; the first match wins.
                if (dtcDataModel.getSource().size()>0 && dtcItemByID == null){
                    for (DtcInfoEntity entity : dtcDataModel.getSource()) {
                        if (dtc.equalsIgnoreCase(entity.id)){
                            dtcItemByID=   entity;
                            break;
                        }
                    }
                }
                // Both the requested id and the resolved item are written back, even when no item
                // was found, so dtcController's selection follows this request.
                dtcDataModel.setSelectedItemId(dtc);
                dtcDataModel.setSelectedItem(dtcItemByID);
                // When no entry matched, the query uses "-1" as the code; otherwise it uses the
                // entry's code, not its id.
                model.setDtc(dtcItemByID == null ? "-1" : dtcItemByID.code);
                // An expert client outside remote meeting mode also sends the selection as a
                // SelectDtcItemMethod remote message. A fresh DtcInfoDataModel carries only the
                // DTC type name and the selected id, and the message is marked as needing no
                // callback.
                if (CommonUtils.getClientType() == ClientType.Expert && !RemoteAgency.getInstance().isRemoteMeetingMode()) {
                    DtcInfoDataModel model2 = new DtcInfoDataModel();
                    model2.setDtcStyle(dtcDataModel.getSelectedDtcType() == null ? null : dtcDataModel.getSelectedDtcType().getTypeName());
                    model2.setSelectedItemId(dtcDataModel.getSelectedItemId());
                    RemoteMessage remoteMessage = ConversationFactory.RemoteMessageGenerator
                            .create(new DtcControllerHandler.Methods.SelectDtcItemMethod(model2))
                            .get();
                    remoteMessage.setNeedCallback(false);
                    ConversationFactory.ConversationGenerator.obtainRemote().get().send(remoteMessage);
                }
            } else {
                model.setDtc(defaultDtc);
            }
            if (type == null) {
                model.setType(dataModelInfo == null?"":String.valueOf(dataModelInfo.assemblyStyle));
            }else {
                model.setType(String.valueOf(type));
            }
            if (ecuModel == null) {
                model.setEcuModel(dataModelInfo == null?"":dataModelInfo.ecuModel);
            }else {
                model.setEcuModel(ecuModel);
            }
            // On success the fetched entity is stored in the model before the model is emitted, so
            // subscribers see the new details.
            ServiceApiManager.getInstance().put(DtcInfoActionImpl.getInstance().dtcInfo(model.getDtc(), model.getType(), model.getEcuModel()))
                    .execute(new AbstractActionExecuteCallback<DtcInfosEntity>(emitter) {
                        @Override
                        public void onSuccess(DtcInfosEntity data) {
                            model.setDtcInfosEntity(data);
                            emitter.onNext(DtcInfoControllerImpl.this.$model());
                            emitter.onComplete();
                        }
                    });
        });

    }

    /**
     * Delegates to dtcController.closeItem. The DtcInfoDataModel it returns is ignored, and this
     * controller's own model is emitted instead.
     */
    @Override
    public DataModelObservable<DtcInfosDataModel> closeItem() {
        return DataModelObservable.put(emitter -> ((RmiDtcController) ControllerSupportWrapper
                .getController("dtcController"))
                .closeItem()
                .execute(new AbstractActionExecuteCallback<DtcInfoDataModel>(emitter) {
                    @Override
                    public void onSuccess(DtcInfoDataModel data) {
                        emitter.onNext(DtcInfoControllerImpl.this.$model());
                        emitter.onComplete();
                    }
                }));

    }

}
