package com.zendador.cloud.platform.sdk.carbox.core.result;

/** The box's answer to an ECU connect. */
public class BoxInfoJsonResult extends JsonResult {
}
