/*
 * A box reply carrying the read DTCs and whether the box allows clearing them. The getters return
 * the fields unchanged.
 */
package com.zendador.cloud.platform.sdk.carbox.core.result;

import java.util.List;

public class DtcResultJsonResult extends JsonResult {

    public boolean canClear;
    public List<DtcResultJson> dtcResultJson;

    public boolean isCanClear() {
        return canClear;
    }

    public List<DtcResultJson> getDtcResultJson() {
        return dtcResultJson;
    }
}
