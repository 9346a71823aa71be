/*
 * Redirects the inherited parameter-test flow: $carbox() returns a CarBoxManager whose
 * parameter-test action talks to VHGMonitorConnection, while assistant actions still go to the
 * shared car box. The connection maps three commands. Read returns the latest sample from the
 * monitor socket. Start opens the socket, then asks the server to monitor the given sids. Stop
 * closes the socket, then tells the server. Server answers are rewritten as JsonResult JSON, so
 * the action parses them as it would a box reply.
 */
package com.privobex.fawjf.sdk.framework.controller.impl;

import android.text.TextUtils;

import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.sdk.carbox.core.ErrorCode;
import com.zendador.cloud.platform.sdk.carbox.core.biz.CarBoxParameterTestAction;
import com.zendador.cloud.platform.sdk.carbox.core.biz.ICarBoxAssistantAction;
import com.zendador.cloud.platform.sdk.carbox.core.result.JsonResult;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.tools.GsonHelper;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultParameterTestControllerImpl;
import com.zendador.cloud.platform.vhg.technician.business.api.repository.VHGApiProvider;
import com.zendador.cloud.platform.vhg.technician.business.api.repository.VHGServiceApiProvider;
import com.zendador.cloud.platform.vhg.technician.tools.MonitorWebSocketHelper;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * The parameter test behind a VHG: the monitor runs on the VHG, not on a car box. Its start and stop go to the VHG
 * server, each sample comes over the monitor socket (MonitorWebSocketHelper).
 */
public class VHGParameterTestControllerImpl extends DefaultParameterTestControllerImpl {

    /**
     * Built once per controller, so every getParameterTestAction call returns the same action
     * bound to the VHG connection.
     */
    private final CarBoxParameterTestAction parameterTestAction = new CarBoxParameterTestAction(new VHGMonitorConnection());

    private final CarBoxManager vhg = new CarBoxManager() {
        @Override
        public CarBoxParameterTestAction getParameterTestAction() {
            return parameterTestAction;
        }

        @Override
        public ICarBoxAssistantAction getAssistantAction() {
            // Assistant actions are not redirected; they come from the CarBoxManager singleton.
            return CarBoxManager.getInstance().getAssistantAction();
        }
    };

    @Override
    protected CarBoxManager $carbox() {
        return vhg;
    }

    /** Answers the parameter-test commands of the car box from the VHG. */
    static class VHGMonitorConnection extends CarBoxConnection {

        @Override
        public synchronized String request(String command, Object args) throws IOException {
            MonitorWebSocketHelper monitor = MonitorWebSocketHelper.get();
            if ("readParameterMonitor".equals(command)) {
                // With no sample yet, an empty JsonResult is serialized rather than null.
                return GsonHelper.toJson(monitor.getSample() == null ? new JsonResult() : monitor.getSample());
            }
            VHGApiProvider.ParamInfoAction action = VHGServiceApiProvider.getInstance().vhgApiProvider().paramInfoAction();
            ResponseResult<Object> result;
            try {
                if ("startParameterMonitor".equals(command)) {
                    monitor.start(BoxClientConfig.getInstance().getAppContext());
                    // args must be a Map whose "sids" entry is a List; the ids are joined with
                    // commas, e.g. [1, 2, 3] gives "1,2,3". A wrong type throws
                    // ClassCastException, which the catch below wraps.
                    result = action.startMonitor(TextUtils.join(",", (List<?>) ((Map<?, ?>) args).get("sids"))).blockingFirst();
                } else if ("stopParameterMonitor".equals(command)) {
                    monitor.stop();
                    result = action.stopMonitor().blockingFirst();
                } else {
                    // This IOException is not a RuntimeException, so it passes the catch below
                    // unchanged.
                    throw new IOException("The VHG has no command " + command);
                }
            } catch (RuntimeException e) {
                // Runtime failures from the casts or from blockingFirst leave as IOException,
                // keeping the original as the cause.
                throw new IOException(e.getMessage(), e);
            }
            JsonResult reply = new JsonResult();
            reply.enOK = result.isSuccessful();
            // enOK decides both fields: OK's code on success, FAILURE's code otherwise, with the
            // server's message passed on.
            reply.error = (reply.enOK ? ErrorCode.OK : ErrorCode.FAILURE).getCode();
            reply.message = result.getMsg();
            return GsonHelper.toJson(reply);
        }
    }
}
