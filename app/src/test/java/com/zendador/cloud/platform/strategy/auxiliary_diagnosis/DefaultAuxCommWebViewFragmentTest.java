/*
 * Opens the auxiliary diagnosis web page through the router and drives its JavaScript bridge and
 * pull-to-refresh under Robolectric. Both tests start from openPage, which registers the module's
 * routes, routes to the page, takes the intent the router started and adds the url, title and
 * refresh extras before building the activity, so the fragment reads those extras from its first
 * creation. The first test checks the loaded URL, a title change made off the main thread and the
 * finish event. The second pulls to refresh twice and counts the WebViews left under the refresh
 * layout.
 */
package com.zendador.cloud.platform.strategy.auxiliary_diagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bless.router.Router;
import com.bless.router.strategyauxiliarydiagnosis.StrategyAuxiliaryDiagnosisRouterInitializer;
import com.zendador.cloud.platform.strategy.auxiliary_diagnosis.framework.mvp.view.DefaultAuxCommWebJavaScriptInterface;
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
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/** ST13: the route opens the auxiliary web page; the page's onFinishSDK goes through JavaScriptAspect, which posts the close-all-SDK-screens event; a pull-to-refresh keeps one WebView. */
@RunWith(RobolectricTestRunner.class)
public class DefaultAuxCommWebViewFragmentTest {

    @Test
    public void routeLoadsThePageAndFinishSdkClosesIt() throws Exception {
        // Passing false leaves refresh off, because this test needs only the page and its bridge.
        DefaultAuxCommWebViewFragment<?, ?> fragment = openPage(false);
        ShadowWebView web = Shadows.shadowOf(fragment.getWebView());
        // The load can be posted after setup, so the URL is compared only once the shadow WebView
        // has recorded one.
        RepositoryBackendRule.await(() -> web.getLastLoadedUrl() != null);
        assertEquals("http://api.example:8081/api/h5/aux", web.getLastLoadedUrl());

        // the page's setTitle, called on the bridge's thread, changes the title bar
        Thread script = new Thread(() -> ((DefaultAuxCommWebJavaScriptInterface)
                web.getJavascriptInterface("Platform")).setTitle("辅助诊断二"));
        // The bridge method runs on its own thread, as a page's script call would, rather than on
        // the main thread.
        script.start();
        // Joining makes sure setTitle has returned, and has queued anything it posts, before the
        // main looper is idled.
        script.join();
        // Idling runs whatever the bridge posted to the main thread, so the title bar is searched
        // only after that work is done.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> titles = new ArrayList<>();
        fragment.getTitleBar().findViewsWithText(titles, "辅助诊断二", View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view in the title bar shows the new text, so the title changed once and was
        // not added twice.
        assertEquals(1, titles.size());

        AtomicBoolean finished = new AtomicBoolean();
        // The listener is registered with this test as its owner before the bridge call, so the
        // event cannot be missed.
        FinishActivityEvent.get().register(this, v -> finished.set(true));
        ((DefaultAuxCommWebJavaScriptInterface)
                web.getJavascriptInterface("Platform")).onFinishSDK();
        // The event may be delivered through the main looper, so it is idled before the flag is
        // read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Unregistering keeps this listener from reacting to finish events in later tests.
        FinishActivityEvent.get().unregister(this);
        assertTrue(finished.get());
    }

    /** ST13: a pull-to-refresh sets up the page's one WebView again and reloads it; the page's finish stops the spinner. */
    @Test
    public void twoRefreshesKeepOneWebViewAndStopTheSpinner() throws Exception {
        // Passing true turns on pull-to-refresh for the page.
        DefaultAuxCommWebViewFragment<?, ?> fragment = openPage(true);
        // the host's web engine finishes the pages this WebView loads
        Shadows.shadowOf(fragment.getWebView()).performSuccessfulPageLoadClientCallbacks();
        SwipeRefreshLayout swipe = fragment.getRefreshLayout();
        // Two pulls are made so that a WebView added on each setup would push the count above one.
        for (int pull = 0; pull < 2; pull++) {
            swipe.setRefreshing(true);
            // SwipeRefreshLayout gives no public way to fire its listener, and setRefreshing(true)
            // alone does not call it, so the private mListener is read by reflection and invoked
            // as a user's pull would.
            ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        int webViews = 0;
        // Each direct child of the refresh layout is searched for the web_view id, and each child
        // counts at most once.
        for (int i = 0; i < swipe.getChildCount(); i++) {
            webViews += swipe.getChildAt(i).findViewById(com.zendador.cloud.platform.strategy.core.R.id.web_view) != null ? 1 : 0;
        }
        assertEquals(1, webViews);
        // The reloaded page is the same URL the route passed in.
        assertEquals("http://api.example:8081/api/h5/aux", Shadows.shadowOf(fragment.getWebView()).getLastLoadedUrl());
        // The spinner is off only if the page's finish callback reached the refresh layout after
        // the reloads.
        assertFalse(swipe.isRefreshing());
    }

    private static DefaultAuxCommWebViewFragment<?, ?> openPage(boolean isNeedRefresh) {
        Router.register(new StrategyAuxiliaryDiagnosisRouterInitializer());
        Router.startActivity(RuntimeEnvironment.getApplication(), "app$auxiliary_diagnosis", null);
        // The intent the router started is reused, so the activity keeps whatever the route put on
        // it, plus the three extras the fragment reads.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .putExtra("url", "http://api.example:8081/api/h5/aux").putExtra("title", "辅助诊断").putExtra("isNeedRefresh", isNeedRefresh);
        DefaultAuxCommWebViewActivity activity = Robolectric.buildActivity(DefaultAuxCommWebViewActivity.class, intent).setup().get();
        // The fragment is taken from default_fragment_container; if something else is hosted
        // there, the cast throws.
        return (DefaultAuxCommWebViewFragment<?, ?>) activity.getSupportFragmentManager()
                .findFragmentById(com.zendador.cloud.platform.strategy.core.R.id.default_fragment_container);
    }
}
