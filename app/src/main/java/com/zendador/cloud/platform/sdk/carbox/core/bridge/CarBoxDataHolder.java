package com.zendador.cloud.platform.sdk.carbox.core.bridge;

import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;

import java.util.ArrayList;
import java.util.List;

/** What the app knows about the connected ECU: the DTC types it reads and clears. */
public class CarBoxDataHolder {

    private static final CarBoxDataHolder INSTANCE = new CarBoxDataHolder();

    private List<DtcType> ecuReadDtcTypes = new ArrayList<>();
    private List<DtcType> ecuClearDtcTypes = new ArrayList<>();

    public static CarBoxDataHolder getInstance() {
        return INSTANCE;
    }

    public void setEcuReadDtcTypes(List<DtcType> types) {
        ecuReadDtcTypes = types;
    }

    public void setEcuClearDtcTypes(List<DtcType> types) {
        ecuClearDtcTypes = types;
    }
}
