/*
 * Opens a detection screen whose content is a KnowledgeDtcDetailFragment.
 */
package com.zendador.cloud.platform.strategy.core.ui.activities.detection.diagnosis;

import androidx.fragment.app.Fragment;

import com.privobex.fawjf.sdk.framework.mvp.view.knowledge.KnowledgeDtcDetailFragment;
import com.zendador.cloud.platform.strategy.core.ui.base.BaseDetectionActivity;

/** The selected DTC's knowledge ("detection$diagnosis$dtc_item"), as a detection screen. */
public class DefaultDtcItemActivity extends BaseDetectionActivity {
    @Override
    protected Fragment onProvideFragment() {
        // A new fragment is built on every call, because nothing caches it.
        return new KnowledgeDtcDetailFragment();
    }
}
