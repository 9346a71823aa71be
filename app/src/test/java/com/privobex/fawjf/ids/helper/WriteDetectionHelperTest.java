/*
 * Drives the FOTA verification gate of WriteDetectionHelper under Robolectric, against a
 * BackendServer loaded from backend.json. setUp points BackendRoute at that server before CoreInit
 * runs, and tearDown clears the property before stopping the server. The gate's dialog is worked
 * through enterCode. enterCode waits for the EditText in the dialog's custom area, types the code,
 * clicks the positive button and drains the main looper. The wait helper until polls the looper in
 * real time because the backend's replies arrive asynchronously, not within one looper pass.
 */
package com.privobex.fawjf.ids.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bless.router.Router;
import com.bless.router.ids.IdsRouterInitializer;
import com.privobex.fawjf.ids.ui.activities.FotaTaskDetailActivity;
import com.welvivik.stubs.backend.BackendRoute;
import com.welvivik.stubs.backend.BackendServer;
import com.zendador.cloud.platform.strategy.core.kit.base.UiHelper;
import com.zendador.sdk.knife.loader.Knife$$Ids$$ControllerLoader;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import com.privobex.ids.biz.CoreInit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** RX19: the FOTA gate asks the server, refuses a wrong code, and sends a vehicle with a running task to that task instead of on. */
@RunWith(RobolectricTestRunner.class)
public class WriteDetectionHelperTest {

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // start(0) lets the server take a free port, and its URL is read back below, so nothing
        // depends on a fixed port.
        server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        // Set before CoreInit.init, so anything read from BackendRoute during setup already sees
        // this server.
        System.setProperty(BackendRoute.PROPERTY, server.url());
        new CoreInit().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        // Cleared before the server stops, so a later test in the same JVM does not inherit this
        // test's URL.
        System.clearProperty(BackendRoute.PROPERTY);
        server.stop();
    }

    @Test
    public void fotaGateChecksCodeThenRunningTask() {
        ControllerSupportWrapper.register(Knife$$Ids$$ControllerLoader.class);
        Router.register(new IdsRouterInitializer());
        // The saved VIN is the vehicle the gate asks about; the assertions below expect
        // backend.json to hold running task FT-1001 for it.
        SdkDataHelper.get().saveVin("LFWVHG00000000001");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The gate goes on by calling onNext, so an empty list after each attempt means the gate
        // stopped the flow.
        List<String> outcome = new ArrayList<>();
        OnHelperCallback callback = new OnHelperCallback() {
            @Override
            public void onNext() {
                outcome.add("next");
            }
        };

        WriteDetectionHelper.get().showFotaVerification(new UiHelper(activity), callback);
        enterCode("1111");
        // A wrong code is answered with a toast and no onNext call.
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        assertTrue(outcome.isEmpty());

        WriteDetectionHelper.get().showFotaVerification(new UiHelper(activity), callback);
        enterCode("5821");
        // The test expects the correct code to start FotaTaskDetailActivity instead of calling
        // onNext; the start happens only after the asynchronous check, hence the wait.
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The started intent is fed into a real FotaTaskDetailActivity, so its extras decide what
        // text2 shows.
        Activity task = Robolectric.buildActivity(FotaTaskDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        String shown = ((TextView) task.findViewById(android.R.id.text2)).getText().toString();
        // The shown text is the assertion message, so a failure prints what the screen displayed.
        assertTrue(shown, shown.contains("FT-1001") && shown.contains("发动机ECU程序升级") && shown.contains("15"));
        assertTrue(outcome.isEmpty());
    }

    /** Types the code into the gate's dialog, as the user does, and confirms it. */
    public static void enterCode(String code) {
        // The dialog appears only after the gate's request returns, so its input is polled for
        // rather than read at once.
        until(() -> codeInput() != null);
        codeInput().setText(code);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText codeInput() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Gives null when no dialog exists or the latest one is dismissed, so the dialog from the
        // first attempt is not reused.
        ViewGroup custom = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.custom);
        // Only the first child of the custom area counts, and only when it is an EditText.
        return custom != null && custom.getChildCount() > 0 && custom.getChildAt(0) instanceof EditText ? (EditText) custom.getChildAt(0) : null;
    }

    private static void until(BooleanSupplier condition) {
        // At most 500 rounds of looper idle plus a 10 ms sleep, about five seconds plus idle time,
        // before the test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }
}
