package com.zendador.cloud.platform.sdk.carbox.protocol.config;

/** DTC states, in the order of the box's numeric status 0..9. */
public enum DtcStatusType {
    None, Inactive, Temporary, CurrentEcuMemory, ActiveMILOn, InactiveMILOn, PreviouslyActive, PreviouslyActiveMIL, Warning, Historic
}
