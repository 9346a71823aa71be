/*
 * Reads vehicle DTCs ECU by ECU through the car box singleton. For each ECU in order,
 * readVehicleDtcInfo connects, reads DTCs of type StatusRead, turns each JSON entry into a
 * DtcInfoEntity tagged with that ECU, and disconnects. After every ECU, whether or not it could be
 * read, the same model goes to the emitter with the progress count, the reading flag and every DTC
 * gathered so far. prepareFinish acts only in remote mode.
 */
package com.privobex.fawjf.sdk.framework.controller.impl;

import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.sdk.carbox.core.result.DtcResultJson;
import com.zendador.cloud.platform.sdk.carbox.core.result.DtcResultJsonResult;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ecu.EcuInfoEntity;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.OneKeyDiagnoseDataModel;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.AbstractDetectionController.ActionConclusion;
import com.privobex.fawjf.ids.framework.controller.OneKeyDiagnoseController;
import com.privobex.fawjf.ids.framework.datamodel.VehicleDiagnoseDataModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.ObservableEmitter;

/** The one-key diagnosis controller: in remote assistance "prepared" goes to the other device; the read goes ECU by ECU through the box. */
@RequiresDataModel(OneKeyDiagnoseDataModel.class)
public class TechnicianOneKeyDiagnoseControllerImpl extends AbstractController<OneKeyDiagnoseDataModel> implements OneKeyDiagnoseController {

    @Override
    public void prepareFinish() {
        // Outside remote mode nothing happens; in remote mode a message carrying
        // METHOD_PREPARE_FINISH and no payload is sent over the remote conversation.
        if (RemoteAgency.getInstance().isRemoteMode()) {
            ConversationFactory.ConversationGenerator.obtainRemote().get().send(new RemoteMessage(METHOD_PREPARE_FINISH, null));
        }
    }

    @Override
    public void readVehicleDtcInfo(List<EcuInfoEntity> ecus, VehicleDiagnoseDataModel model, ObservableEmitter<VehicleDiagnoseDataModel> emitter) {
        CarBoxManager carbox = CarBoxManager.getInstance();
        List<DtcInfoEntity> items = new ArrayList<>();
        // An index loop, because i + 1 is the progress count reported for each ECU.
        for (int i = 0; i < ecus.size(); i++) {
            EcuInfoEntity ecu = ecus.get(i);
            // The ECU is read and later disconnected only when the connect's conclusion passes; a
            // failed connect skips both, but progress below is still reported for that ECU.
            if (new ActionConclusion(carbox.getEcuAction().connectSearchEcu(ecu).execute()).fillDataModel(model, getContext())) {
                DtcResultJsonResult result = carbox.getDtcInfoAction().readDtc(DtcType.StatusRead).execute();
                // A read whose conclusion fails, or which returns no DTC list, adds no items, but
                // the ECU is still disconnected below.
                if (new ActionConclusion(result).fillDataModel(model, getContext()) && result.getDtcResultJson() != null) {
                    for (DtcResultJson json : result.getDtcResultJson()) {
                        DtcInfoEntity item = new DtcInfoEntity();
                        item.setId(json.getId());
                        item.setDtcCode(json.getDtcCode());
                        item.setDtcCaption(json.getDtcCaption());
                        item.setDescript(json.getDescript());
                        item.ecuModel = ecu.ecuModel;
                        // The assembly id is matched from the ECU's name in BoxClientConfig, not
                        // taken from the DTC entry.
                        item.assemblyStyle = BoxClientConfig.getInstance().matchIdByName(ecu.ecuName);
                        items.add(item);
                    }
                }
                // Disconnecting here comes before the next ECU's connect in the loop.
                carbox.getEcuAction().disconnectEcu().execute();
            }
            // Example with 3 ECUs: after the second, progress is 2 and reading is true; after the
            // third, progress is 3 and reading is false.
            model.setProgress(i + 1);
            model.setReading(i + 1 < ecus.size());
            // A copy is emitted, so later iterations that add to items do not change the list an
            // earlier emission handed on.
            model.setDtcItems(new ArrayList<>(items));
            emitter.onNext(model);
        }
    }
}
