/*
 * Implements the assistant interface by mapping each method to a command name and argument map on
 * the shared connection; each call returns a new command that is sent only when executed. The
 * three version queries share the "getVersion" command and differ only in "kind". The firmware
 * update sends only the file's name and length, not its contents. disconnect is the one method
 * that changes how its command executes.
 */
package com.zendador.cloud.platform.sdk.carbox.core.biz;

import com.zendador.cloud.platform.sdk.carbox.core.CarBoxCommand;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;
import com.zendador.cloud.platform.sdk.carbox.core.result.JsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.NotificationInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.VersionInfoEntity;

import java.io.File;

/** The box assistant over the socket. */
public class CarBoxAssistantAction extends CarBoxAction implements ICarBoxAssistantAction {

    public CarBoxAssistantAction(CarBoxConnection connection) {
        super(connection);
    }

    @Override
    public CarBoxCommand<NotificationInfoJsonResult> getNotification() {
        // null args are sent as an empty JSON object.
        return command("getNotification", null, NotificationInfoJsonResult.class);
    }

    @Override
    public CarBoxCommand<JsonResult> notificationCallback(int type, String params) {
        return command("notificationCallback", args("type", type, "params", params), JsonResult.class);
    }

    @Override
    public CarBoxCommand<JsonResult> getArbitrationState() {
        return command("getArbitrationState", null, JsonResult.class);
    }

    @Override
    public CarBoxCommand<JsonResult> reloadCarBox(String language) {
        return command("reload", args("language", language), JsonResult.class);
    }

    @Override
    public CarBoxCommand<JsonResult> disconnect() {
        // This anonymous subclass closes the shared connection, including any spare link, after
        // the reply, so every action reconnects on its next request. The close also runs after a
        // failed request, because execute turns an IOException into a failure result instead of
        // throwing.
        return new CarBoxCommand<JsonResult>(connection, "disconnect", null, JsonResult.class) {
            @Override
            public JsonResult execute() {
                JsonResult result = super.execute();
                connection.close();
                return result;
            }
        };
    }

    @Override
    public CarBoxCommand<VersionInfoEntity> getConfigVersion() {
        // Same command name as the next two; "kind" picks which version the box reports.
        return command("getVersion", args("kind", "config"), VersionInfoEntity.class);
    }

    @Override
    public CarBoxCommand<VersionInfoEntity> getModuleVersion() {
        return command("getVersion", args("kind", "module"), VersionInfoEntity.class);
    }

    @Override
    public CarBoxCommand<VersionInfoEntity> getHardwareVersion() {
        return command("getVersion", args("kind", "hardware"), VersionInfoEntity.class);
    }

    @Override
    public CarBoxCommand<JsonResult> updateFirmware(File file) {
        // file.length() is 0 for a missing file, so no error is raised here.
        return command("updateFirmware", args("name", file.getName(), "size", file.length()), JsonResult.class);
    }
}
