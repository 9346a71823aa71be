package com.zendador.cloud.platform.strategy.technician.domain.upgrade;

import com.zendador.sdk.update.UpdateInfoEntity;

/** The server's answer to a protocol database update check. */
public class ProtocolConfigDataBaseUpdateInfo extends UpdateInfoEntity {
}
