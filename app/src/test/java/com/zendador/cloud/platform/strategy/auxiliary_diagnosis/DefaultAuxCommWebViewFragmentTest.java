package com.zendador.cloud.platform.strategy.auxiliary_diagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.bless.router.Router;
import com.bless.router.strategyauxiliarydiagnosis.StrategyAuxiliaryDiagnosisRouterInitializer;
import com.zendador.cloud.platform.strategy.auxiliary_diagnosis.framework.mvp.view.DefaultAuxCommWebViewFragment;
import com.zendador.cloud.platform.strategy.auxiliary_diagnosis.ui.activities.DefaultAuxCommWebViewActivity;
import com.zendador.cloud.platform.strategy.core.modules.repository.RepositoryBackendRule;

import com.zendador.cloud.platform.strategy.core.kit.base.view.FinishActivityEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.atomic.AtomicBoolean;

/** ST13: the route opens the auxiliary web page; the page's onFinishSDK goes through JavaScriptAspect, which posts the close-all-SDK-screens event. */
@RunWith(RobolectricTestRunner.class)
public class DefaultAuxCommWebViewFragmentTest {

    @Test
    public void routeLoadsThePageAndFinishSdkClosesIt() throws Exception {
        Router.register(new StrategyAuxiliaryDiagnosisRouterInitializer());
        Router.startActivity(RuntimeEnvironment.getApplication(), "app$auxiliary_diagnosis", null);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .putExtra("url", "http://api.example:8081/api/h5/aux").putExtra("title", "辅助诊断");
        DefaultAuxCommWebViewActivity activity = Robolectric.buildActivity(DefaultAuxCommWebViewActivity.class, intent).setup().get();
        DefaultAuxCommWebViewFragment<?, ?> fragment = (DefaultAuxCommWebViewFragment<?, ?>) activity.getSupportFragmentManager()
                .findFragmentById(com.zendador.cloud.platform.strategy.core.R.id.default_fragment_container);
        ShadowWebView web = Shadows.shadowOf(fragment.getWebView());
        RepositoryBackendRule.await(() -> web.getLastLoadedUrl() != null);
        assertEquals("http://api.example:8081/api/h5/aux", web.getLastLoadedUrl());

        AtomicBoolean finished = new AtomicBoolean();
        FinishActivityEvent.get().register(this, v -> finished.set(true));
        ((com.zendador.cloud.platform.strategy.auxiliary_diagnosis.framework.mvp.view.DefaultAuxCommWebJavaScriptInterface)
                web.getJavascriptInterface("Platform")).onFinishSDK();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        FinishActivityEvent.get().unregister(this);
        assertTrue(finished.get());
    }
}
