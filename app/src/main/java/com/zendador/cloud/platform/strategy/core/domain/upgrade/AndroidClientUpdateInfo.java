package com.zendador.cloud.platform.strategy.core.domain.upgrade;

import com.zendador.sdk.update.UpdateInfoEntity;

/** The server's answer to an app update check. */
public class AndroidClientUpdateInfo extends UpdateInfoEntity {
}
