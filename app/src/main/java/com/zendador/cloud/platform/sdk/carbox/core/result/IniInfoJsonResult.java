/*
 * A box reply listing the ECU's INI entries; CarBoxIniInfoAction both reads it and sends it back.
 */
package com.zendador.cloud.platform.sdk.carbox.core.result;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ini.IniInfoEntity;

import java.util.List;

public class IniInfoJsonResult extends JsonResult {

    public List<IniInfoEntity> infos;
}
