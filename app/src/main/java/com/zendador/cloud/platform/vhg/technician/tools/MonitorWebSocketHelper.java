package com.zendador.cloud.platform.vhg.technician.tools;

import com.google.gson.reflect.TypeToken;
import com.zendador.cloud.platform.sdk.carbox.core.result.ParameterMonitorInfoResult;
import com.zendador.cloud.platform.vhg.technician.business.api.domain.VhgResponseResult;

/**
 * The VHG monitor-answer websocket (monitor/COMM_NO): keeps the latest parameter sample that the VHG sends while
 * its monitor runs; stopped with the heartbeat socket when another client takes the vehicle.
 */
public class MonitorWebSocketHelper extends WebSocketHelper {

    private static final MonitorWebSocketHelper INSTANCE = new MonitorWebSocketHelper();

    private volatile ParameterMonitorInfoResult sample;

    public static MonitorWebSocketHelper get() {
        return INSTANCE;
    }

    /** The latest sample; null until one comes after a start. */
    public ParameterMonitorInfoResult getSample() {
        return sample;
    }

    @Override
    public String getWsBaseUrl() {
        return getWsBaseUrl("monitor");
    }

    @Override
    public void stop() {
        sample = null;
        super.stop();
    }

    @Override
    protected void onWebSocketMessage(String json) {
        VhgResponseResult<ParameterMonitorInfoResult> result = fromJson(json, new TypeToken<VhgResponseResult<ParameterMonitorInfoResult>>() {
        }.getType());
        if (result != null && result.isSuccessful() && result.getData() != null) {
            sample = result.getData();
        }
    }
}
