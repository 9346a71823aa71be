package com.zendador.cloud.platform.strategy.core.bridge;

import com.zendador.cloud.platform.sdk.carbox.core.result.DtcResultJsonResult;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcClearMode;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The module's bridge to the cloud diagnosis of the vehicle being diagnosed. */
public class CarDiagnosisBridge {

    private final SmartCloudDiagnosis smartCloudDiagnosis = new SmartCloudDiagnosis();

    public SmartCloudDiagnosis getSmartCloudDiagnosis() {
        return smartCloudDiagnosis;
    }

    /** The DTCs of the latest box reading per DTC type, kept for the cloud pre-diagnosis until they are cleared. */
    public static class SmartCloudDiagnosis {
        private final Map<DtcType, DtcResultJsonResult> preDiagnosisDtcInfo = new ConcurrentHashMap<>();

        public void updatePreDiagnosisDtcInfo(DtcType type, DtcClearMode clearMode, DtcResultJsonResult result) {
            preDiagnosisDtcInfo.put(type, result);
        }

        public void updatePreDiagnosisDtcInfoClear(DtcType type, DtcClearMode clearMode, String reply) {
            if (clearMode == DtcClearMode.Both) {
                preDiagnosisDtcInfo.clear();
            } else {
                preDiagnosisDtcInfo.remove(type);
            }
        }
    }
}
