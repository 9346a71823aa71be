package com.privobex.fawjf.sdk.ui.activities;

/** The DTC detail screen of "diagnosis$yq_dtc_item" in remote assistance (FawjsRouterHelper.changeDtcRouter). */
public class YqDtcItemActivity extends DtcItemActivity {
}
