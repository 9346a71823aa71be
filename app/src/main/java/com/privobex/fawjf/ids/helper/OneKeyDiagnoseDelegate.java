package com.privobex.fawjf.ids.helper;

import android.text.TextUtils;

import com.bless.base.util.UiHandler;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ecu.EcuInfoEntity;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCarBoxController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CarBoxDataModel;
import com.zendador.cloud.platform.vhg.technician.business.api.domain.EcuModelEntity;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

/** The one-key diagnosis state shared by the diagnosis screen: fault total, box kind, reread, the vehicle's ECU channels. */
public class OneKeyDiagnoseDelegate {

    /** Outcome of an ECU channel check, on the main thread. */
    public interface OnCheckCallback {
        /** The vehicle's channels are being prepared for the first time. */
        void onInit();

        void onNext();

        void onError(boolean hasEcuChannels, String message);
    }

    private static final OneKeyDiagnoseDelegate INSTANCE = new OneKeyDiagnoseDelegate();

    private Integer total;
    private boolean vhg;
    private boolean reread;
    private boolean prepareFinish;
    private String vin;
    private List<EcuInfoEntity> ecuChannels;

    public static OneKeyDiagnoseDelegate get() {
        return INSTANCE;
    }

    public void reset() {
        total = null;
        vhg = false;
        reread = false;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public boolean isVhg() {
        return vhg;
    }

    public void setBoxDeviceType(boolean vhg) {
        this.vhg = vhg;
    }

    public boolean isReread() {
        return reread;
    }

    public void reread() {
        reread = true;
    }

    public void resetReread() {
        reread = false;
    }

    public boolean isPrepareFinish() {
        return prepareFinish;
    }

    public void prepareFinish() {
        prepareFinish = true;
    }

    public void resetPrepareFinish() {
        prepareFinish = false;
    }

    /** Another vehicle drops the ECU channels (and the ECU models) found for the last one. */
    public synchronized void intEcuModelList(String vin) {
        if (!TextUtils.equals(this.vin, vin)) {
            this.vin = vin;
            ecuChannels = null;
            VehicleInfoHelper.getInstance().getEcuModelMap().clear();
        }
    }

    public synchronized List<EcuInfoEntity> getEcuChannels() {
        return ecuChannels == null ? new ArrayList<>() : ecuChannels;
    }

    /** Finds the ECU channels of the box (once per vehicle); their count becomes the total. */
    public void checkConfig(String vin, OnCheckCallback callback) {
        intEcuModelList(vin);
        if (ecuChannels != null && !ecuChannels.isEmpty()) {
            total = ecuChannels.size();
            callback.onNext();
            return;
        }
        callback.onInit();
        Schedulers.io().scheduleDirect(() -> {
            RmiCarBoxController carBox = (RmiCarBoxController) ControllerSupportWrapper.getController("carBoxController");
            CarBoxDataModel model = carBox.getEcuInfos().execute();
            List<EcuInfoEntity> ecus = model.getEcuInfos();
            synchronized (this) {
                if (!TextUtils.equals(this.vin, vin)) {
                    return;
                }
                ecuChannels = ecus == null || ecus.isEmpty() ? null : new ArrayList<>(ecus);
                total = ecuChannels == null ? 0 : ecuChannels.size();
                // the vehicle's ECU models, by model name, with the box's id of the ECU as its code
                for (EcuInfoEntity ecu : getEcuChannels()) {
                    VehicleInfoHelper.getInstance().getEcuModelMap().put(ecu.ecuModel, new EcuModelEntity(null, ecu.id, null));
                }
            }
            UiHandler.runOnUiThread(() -> {
                if (ecuChannels == null) {
                    callback.onError(false, model.getMessage());
                } else {
                    callback.onNext();
                }
            });
        });
    }
}
