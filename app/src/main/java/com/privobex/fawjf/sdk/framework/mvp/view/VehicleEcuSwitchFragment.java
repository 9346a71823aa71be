package com.privobex.fawjf.sdk.framework.mvp.view;

/** The ECU switch screen of route detection$connect$vehicle: the standard one. */
public class VehicleEcuSwitchFragment extends VehicleEcuSwitchStandardFragment {
}
