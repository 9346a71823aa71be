package com.privobex.fawjf.sdk.framework.controller.impl;

/** The expert's one-key diagnosis controller: the master expert's "prepared" goes to the technician's device. */
public class ExpertOneKeyDiagnoseControllerImpl extends TechnicianOneKeyDiagnoseControllerImpl {
}
