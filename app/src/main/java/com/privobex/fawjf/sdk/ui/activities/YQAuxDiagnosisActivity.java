/*
 * Hosts a new KnowledgeDtcDetailFragment as the base fragment activity's single content whenever
 * the base class asks for one.
 */
package com.privobex.fawjf.sdk.ui.activities;

import androidx.fragment.app.Fragment;

import com.privobex.fawjf.sdk.framework.mvp.view.knowledge.KnowledgeDtcDetailFragment;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultFragmentActivity;

/** The DTC knowledge screen of "diagnosis$yq_dtc_item" outside remote assistance (FawjsRouterHelper.changeDtcRouter). */
public class YQAuxDiagnosisActivity extends DefaultFragmentActivity {
    @Override
    protected Fragment onProvideFragment() {
        return new KnowledgeDtcDetailFragment();
    }
}
