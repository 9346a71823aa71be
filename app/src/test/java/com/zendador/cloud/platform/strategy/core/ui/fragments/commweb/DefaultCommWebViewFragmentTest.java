/*
 * Exercises the web screen activity and its fragment with Robolectric's shadow WebView, which
 * records load calls instead of rendering pages. open() builds the activity from an intent, then
 * sleeps and idles so work finished off the main thread can post back. webView() reaches the first
 * fragment's WebView shadow to read what was loaded. The tests cover three cases: the loading
 * spinner when the project config turns the progress bar off, the bundled 404 page when no url is
 * given, and headers plus the "Platform" JavaScript interface on a normal page. That interface
 * opens further web screens, forwards the token only to the same host and shows toasts. @After
 * clears the project config on its singleton.
 */
package com.zendador.cloud.platform.strategy.core.ui.fragments.commweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.bless.router.Router;
import com.bless.router.strategycore.StrategyCoreRouterInitializer;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.config.ProjectExtensionConfig;
import com.zendador.cloud.platform.strategy.core.ui.activities.DefaultCommWebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** CO1: the web screen (app$comm_web_view) loads its page with the route's headers, and the Platform bridge. */
@RunWith(RobolectricTestRunner.class)
public class DefaultCommWebViewFragmentTest {

    private DefaultCommWebViewActivity open(Intent intent) throws InterruptedException {
        // setup() runs the activity through creation to resumed with the given intent extras.
        ActivityController<DefaultCommWebViewActivity> controller =
                Robolectric.buildActivity(DefaultCommWebViewActivity.class, intent).setup();
        // The 700 ms wait gives background work time to post results, which the following idle
        // then runs on the main looper.
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private ShadowWebView webView(DefaultCommWebViewActivity activity) {
        // The web fragment is expected to be the first fragment attached; the wildcards only
        // satisfy its generic type.
        return shadowOf(((DefaultCommWebViewFragment<?, ?>) activity.getSupportFragmentManager().getFragments().get(0)).getWebView());
    }

    @After
    public void resetConfig() {
        // The config lives on a shared singleton, so resetting it keeps the progress-bar setting
        // from leaking into other tests.
        BoxClientConfig.getInstance().setProjectExtensionConfig(null);
    }

    @Test
    public void withoutTheProgressBarTheLoadingSpinnerShowsWhileAPageLoads() throws Exception {
        // The config is set before the activity is built so the screen sees it when it sets up its
        // views.
        BoxClientConfig.getInstance().setProjectExtensionConfig(new ProjectExtensionConfig.Builder().setWebViewProgressBar(false).create());
        DefaultCommWebViewActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), DefaultCommWebViewActivity.class)
                .putExtra("url", "http://pages.example/a"));
        WebView web = activity.findViewById(R.id.web_view);
        View spinner = activity.findViewById(R.id.progressBar_loading);
        // The shadow WebView never loads pages itself, so the client's start and finish callbacks
        // are invoked by hand.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://pages.example/a", null);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // With the progress bar turned off in the config, the bar stays gone while the spinner
        // shows.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://pages.example/a");
        assertEquals(View.GONE, spinner.getVisibility());
    }

    @Test
    public void emptyUrlLoadsTheLocal404Page() throws Exception {
        DefaultCommWebViewActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), DefaultCommWebViewActivity.class));
        // Without a url extra the screen falls back to the bundled 404 asset page.
        assertEquals("file:///android_asset/hybrid/error/404/index.html", webView(activity).getLastLoadedUrl());
    }

    @Test
    public void pageGetsHeadersAndPlatformBridgeOpensANewWebScreen() throws Exception {
        // Routes are registered before the bridge is asked to start a new web screen below.
        Router.register(new StrategyCoreRouterInitializer());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefaultCommWebViewActivity.class)
                .putExtra("url", "http://pages.example/a").putExtra("token", "t1").putExtra("params", "p1");
        DefaultCommWebViewActivity activity = open(intent);
        ShadowWebView web = webView(activity);
        assertEquals("http://pages.example/a", web.getLastLoadedUrl());
        // The token extra is sent as an extra HTTP header on the first load.
        assertEquals("t1", web.getLastAdditionalHttpHeaders().get("token"));

        DefaultCommWebJavaScriptInterface platform = (DefaultCommWebJavaScriptInterface) web.getJavascriptInterface("Platform");
        // The params extra is what the page receives from getSDKParam().
        assertEquals("p1", platform.getSDKParam());
        platform.startWebViewActivity("http://pages.example/b", "B");
        // getNextStartedActivity() removes the intent it returns, so the later call sees only the
        // second start.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DefaultCommWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://pages.example/b", next.getStringExtra("url"));
        assertEquals("B", next.getStringExtra("title"));
        // The target shares the host pages.example with the current page, so the token is
        // forwarded.
        assertEquals("t1", next.getStringExtra("token"));
        // a page on another host gets no token
        platform.startWebViewActivity("https://other.example/c", "C");
        assertNull(shadowOf(activity).getNextStartedActivity().getStringExtra("token"));

        platform.showToast("hello");
        // The toast is posted to the main looper, so it exists only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }
}
