/*
 * Robolectric tests that check the build-time woven advice by calling the advised code directly
 * and asserting what changed: an error toast's text colour, a checker flag parsed from JSON, and
 * the common web page's onFinishSDK call. The last test shares process-wide state with the app. It
 * starts a stub box server, points CarBoxConnection at it through a system property, and connects
 * a VCI. It then calls the page's Platform interface on its own Looper thread and drives the main
 * looper until the take-away-box dialog and vibration appear. The finally block releases the audio
 * helper, clears the property and stops the server.
 */
package com.privobex.fawjf.sdk.aop;

import static com.zendador.cloud.platform.strategy.core.modules.repository.RepositoryBackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.Gson;
import com.zendador.cloud.platform.strategy.core.business.api.domain.UserInfoEntityImpl;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import com.privobex.fawjf.ids.helper.AudioHelper;
import com.privobex.fawjf.ids.helper.BoxConnectHelper;
import com.privobex.fawjf.sdk.R;
import com.privobex.ids.biz.CoreInit;
import com.welvivik.stubs.carbox.CarBoxDeviceServer;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;
import com.zendador.cloud.platform.sdk.core.context.ContextManager;
import com.zendador.cloud.platform.strategy.core.ui.activities.DefaultCommWebViewActivity;
import com.zendador.cloud.platform.strategy.core.ui.fragments.commweb.DefaultCommWebViewFragment;
import com.zendador.cloud.platform.strategy.core.widget.webkit.JavaScriptInterface;
import com.zendador.cloud.platform.vhg.technician.business.api.domain.VHGVehicleEntity;

import com.zendador.cloud.platform.strategy.core.kit.widget.toast.Toaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.FutureTask;

/** RX15: the aspects are woven at build time, so their advice runs on the advised classes; the common web page's onFinishSDK with a VCI connected asks to take the box away (alarm) before closing the SDK. */
@RunWith(RobolectricTestRunner.class)
public class WovenAspectsTest {

    @Test
    public void errorToastsAreRestyledByTheToasterAdvice() {
        // The cast needs the toast's view to be a TextView; the advice is judged only by the text
        // colour it leaves on that view.
        TextView view = (TextView) Toaster.error(RuntimeEnvironment.getApplication(), "失败").getView();

        // Both sides are packed ARGB ints, so any change in shade or alpha from the parsed #FFA900
        // fails the test.
        assertEquals(Color.parseColor("#FFA900"), view.getCurrentTextColor());
    }

    @Test
    public void checkerFlagIsForcedOffByTheVarianceCheckerAdvice() {
        // Gson builds the entity with checker set to 1, and the assertion expects 0, so the test
        // passes only if the advice changed the value somewhere between parsing and isChecker.
        UserInfoEntityImpl user = new Gson().fromJson("{\"userName\":\"tech01\",\"checker\":1}", UserInfoEntityImpl.class);

        assertEquals(0, user.isChecker());
    }

    @Test
    public void finishSdkOnTheWebPageWithAVciConnectedAsksToTakeTheBoxAway() throws Exception {
        new CoreInit().init(RuntimeEnvironment.getApplication());
        ContextManager.init(RuntimeEnvironment.getApplication());
        // The stub box serves the vehicle data file, and its running address is what
        // CarBoxConnection is pointed at. The property must therefore be set before vciConnect
        // below.
        CarBoxDeviceServer box = CarBoxDeviceServer.start(new File("../stubs/data/vehicle.json").getPath(), 0);
        System.setProperty(CarBoxConnection.ADDRESS_PROPERTY, box.getAddress());
        try {
            // The connection is reported later than vciConnect returns, so the await polls
            // hasVciConnected on the plain getInstance() until it turns true.
            BoxConnectHelper.getInstance(1).vciConnect(new VHGVehicleEntity(), new BoxConnectHelper.BoxConnectListener());
            await(() -> BoxConnectHelper.getInstance().hasVciConnected());
            // The page is built with a url extra and run through setup, so its fragment and
            // WebView exist before the interface is looked up.
            DefaultCommWebViewActivity page = Robolectric.buildActivity(DefaultCommWebViewActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), DefaultCommWebViewActivity.class).putExtra("url", "http://pages.example/a")).setup().get();
            // The Platform object is taken from the WebView shadow's registered JavaScript
            // interfaces, the same instance page script would call. get(0) expects the common web
            // fragment to come first in the fragment list.
            JavaScriptInterface platform = (JavaScriptInterface) shadowOf(((DefaultCommWebViewFragment<?, ?>) page.getSupportFragmentManager()
                    .getFragments().get(0)).getWebView()).getJavascriptInterface("Platform");
            HandlerThread bridge = new HandlerThread("JavaBridge");  // the thread a WebView calls the page's interfaces on
            bridge.start();
            // The FutureTask with a null result wraps the void call. Posting it to the bridge
            // looper and blocking on get makes onFinishSDK run off the main thread, and get
            // rethrows any exception the call raised.
            FutureTask<Void> call = new FutureTask<>(platform::onFinishSDK, null);
            new Handler(bridge.getLooper()).post(call);
            call.get();
            // Main-looper tasks posted with that delay run only once Robolectric's paused clock is
            // advanced this far.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AudioHelper.DELAY_TIME));  // the alarm and its tips come 100 ms later
            Vibrator vibrator = (Vibrator) page.getSystemService(Context.VIBRATOR_SERVICE);
            // The dialog and the vibration are polled together because they need not appear on the
            // same tick.
            await(() -> ShadowDialog.getLatestDialog() != null && shadowOf(vibrator).isVibrating());
            // quitSafely lets messages already due on the bridge looper run before it stops.
            bridge.quitSafely();
            Dialog tips = ShadowDialog.getLatestDialog();
            assertEquals(page.getString(R.string.warning_take_away_box_message), ((TextView) tips.findViewById(android.R.id.message)).getText().toString());
            // button1 is the dialog's positive button. The click is expected to drop the VCI
            // connection and stop the vibration, as the next two checks show.
            tips.findViewById(android.R.id.button1).performClick();
            await(() -> !BoxConnectHelper.getInstance().hasVciConnected());
            assertFalse(shadowOf(vibrator).isVibrating());
        } finally {
            AudioHelper.get().release();  // its handler was made on the bridge thread, which ends here
            System.clearProperty(CarBoxConnection.ADDRESS_PROPERTY);
            box.stop();
        }
    }
}
