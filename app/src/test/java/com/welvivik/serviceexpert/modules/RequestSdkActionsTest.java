/*
 * Clicks the rewrite-history entry on the technical information screen for request SA0001, first
 * while the SDK client is neither registered nor logged in, and then after both. Login, the
 * backend and await come from ShellBackendTest. The router is registered before either click. The
 * second click must start the SDK's web book page, carrying a JSON params extra that holds the
 * request's VIN and order number.
 */
package com.welvivik.serviceexpert.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bless.router.Router;
import com.bless.router.sdk.SdkRouterInitializer;
import com.privobex.fawjf.sdk.action.BaseActionExecutor;
import com.privobex.fawjf.sdk.ui.activities.knowledge.KnowledgeWebBookActivity;
import com.privobex.ids.RXDClient;
import com.welvivik.serviceexpert.R;
import com.welvivik.serviceexpert.ShellBackendTest;
import com.welvivik.serviceexpert.utils.RxdUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Method;

/** SH12: the request's rewrite history goes through RxdUtils to the SDK, refused until the SDK is registered and logged in. */
@RunWith(RobolectricTestRunner.class)
public class RequestSdkActionsTest extends ShellBackendTest {

    @Test
    public void rewriteHistoryOpensTheSdkPageWithTheRequestsVin() throws Exception {
        loginUser1();
        TechnicalInformationActivity activity = Robolectric.buildActivity(TechnicalInformationActivity.class,
                new Intent().putExtra("applyCode", "SA0001")).setup().get();
        RxdUtils.init(activity.getApplication());
        // Waits until the activity has loaded the request and filled its public vin field, so the
        // click has a VIN to pass on.
        await(() -> !activity.vin.isEmpty());
        Router.register(new SdkRouterInitializer());
        activity.findViewById(R.id.ll_refresh_history).performClick();
        // The condition is never true, so this waits out await's full timeout. That gives a
        // refused click time to start a page if it wrongly did, before the null check below.
        await(() -> false);
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());

        RXDClient client = RXDClient.getInstance();
        // onRegistered is private, so it is called through reflection with setAccessible and the
        // argument "IDS".
        Method registered = RXDClient.class.getDeclaredMethod("onRegistered", String.class);
        registered.setAccessible(true);
        registered.invoke(client, "IDS");
        // The static flag is set before the login that follows.
        BaseActionExecutor.isNeedReqToken = true;
        assertTrue(client.login("tech01", "tech01pass", true));
        Thread.sleep(1100);
        activity.findViewById(R.id.ll_refresh_history).performClick();
        // peek leaves the intent queued, so the get on the next line still returns it.
        await(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(KnowledgeWebBookActivity.class.getName(), page.getComponent().getClassName());
        // The page receives its arguments as one JSON string extra named "params".
        JSONObject params = new JSONObject(page.getStringExtra("params"));
        assertEquals("LFWSRXSJW00010001", params.getString("vin"));
        assertEquals("WO20250001", params.getString("orderNumber"));
    }
}
