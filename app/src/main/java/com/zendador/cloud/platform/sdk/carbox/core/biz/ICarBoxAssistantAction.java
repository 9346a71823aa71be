package com.zendador.cloud.platform.sdk.carbox.core.biz;

import com.zendador.cloud.platform.sdk.carbox.core.CarBoxCommand;
import com.zendador.cloud.platform.sdk.carbox.core.result.JsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.NotificationInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.VersionInfoEntity;

import java.io.File;

/** The box itself: its notifications, arbitration state, versions, reload and disconnect. */
public interface ICarBoxAssistantAction {

    /** The box's next pending notification; statusCode 0 when there is none. */
    CarBoxCommand<NotificationInfoJsonResult> getNotification();

    /** Answers the notification dialog of the given type with the given (JSON) parameters. */
    CarBoxCommand<JsonResult> notificationCallback(int type, String params);

    CarBoxCommand<JsonResult> getArbitrationState();

    /** Reloads the box's protocol database in the given language. */
    CarBoxCommand<JsonResult> reloadCarBox(String language);

    /** Leaves the ECU and closes the link to the box. */
    CarBoxCommand<JsonResult> disconnect();

    CarBoxCommand<VersionInfoEntity> getConfigVersion();

    CarBoxCommand<VersionInfoEntity> getModuleVersion();

    CarBoxCommand<VersionInfoEntity> getHardwareVersion();

    /** Sends a firmware file to the box, which then reports the install through getNotification. */
    CarBoxCommand<JsonResult> updateFirmware(File file);
}
