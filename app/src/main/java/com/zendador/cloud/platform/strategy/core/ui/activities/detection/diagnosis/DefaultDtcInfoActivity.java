package com.zendador.cloud.platform.strategy.core.ui.activities.detection.diagnosis;

import androidx.fragment.app.Fragment;

import com.zendador.cloud.platform.strategy.core.ui.base.BaseDetectionActivity;

/** The DTC list screen: a detection screen holding its DTC list fragment. */
public abstract class DefaultDtcInfoActivity extends BaseDetectionActivity {
    protected Fragment fragment;
}
