package com.zendador.cloud.platform.strategy.technician.domain.upgrade;

import com.zendador.sdk.update.UpdateInfoEntity;

/** The server's answer to a box firmware update check. */
public class CarBoxFirmwareUpdateInfo extends UpdateInfoEntity {
}
