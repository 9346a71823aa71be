package com.privobex.fawjf.sdk.framework.controller.impl;

/** The one-key diagnosis controller behind a VHG: as the technician's. */
public class VHGOneKeyDiagnoseControllerImpl extends TechnicianOneKeyDiagnoseControllerImpl {
}
