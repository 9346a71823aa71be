/*
 * Drives the whole path from a data-rewrite VHG connect, through the ECU switch screen, to the
 * rewrite application list. It runs against a stub backend and a stub car box whose addresses
 * reach the app through system properties. Robolectric builds each screen from the intent the
 * previous one started, and until keeps advancing the main looper while background work finishes.
 * The test then opens a row's detail and enters edit mode from the title bar menu. It deletes the
 * checked row and checks both the reloaded list and the backend's stored collection.
 */
package com.privobex.fawjf.ids.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.privobex.fawjf.ids.R;
import com.privobex.fawjf.ids.framework.mvp.view.rewrite.YQRewriteApplyResultListFragemnt;
import com.privobex.fawjf.ids.helper.WriteDetectionHelperTest;
import com.privobex.fawjf.ids.ui.activities.RewriteApplyResultDetailActivity;
import com.privobex.fawjf.ids.ui.activities.YQRewriteApplyResultListActivity;
import com.privobex.fawjf.sdk.ui.activities.VehicleEcuSwitchActivity;
import com.welvivik.stubs.backend.BackendRoute;
import com.welvivik.stubs.backend.BackendServer;
import com.welvivik.stubs.carbox.CarBoxDeviceServer;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;
import com.zendador.cloud.platform.sdk.service.api.repository.ApiServiceBuilder;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.api.domain.LoginInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.config.PreferenceConfigsKey;
import com.zendador.cloud.platform.vhg.technician.VHGTechnicianBackendTest;
import com.zendador.cloud.platform.vhg.technician.tools.WebSocketHelper;

import com.privobex.ids.biz.CoreInit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.function.BooleanSupplier;

/** RX20: Data rewrite on the VHG vehicle with no running FOTA task (LFWVHG00000000003) reaches the rewrite application list, which lists the user's rewrite applications (the shell's user1); a row opens its detail; in edit mode the checked ones are deleted and the list reloads. */
@RunWith(RobolectricTestRunner.class)
public class YQRewriteApplyResultListFragemntTest {

    private BackendServer server;
    private CarBoxDeviceServer box;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the stub pick a free port, and its real URL is then published through the
        // system property. The car box address is handled the same way, and both are set before
        // CoreInit and the SDK are initialised.
        server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        System.setProperty(BackendRoute.PROPERTY, server.url());
        box = CarBoxDeviceServer.start(new File("../stubs/data/vehicle.json").getPath(), 0);
        System.setProperty(CarBoxConnection.ADDRESS_PROPERTY, box.getAddress());
        new CoreInit().init(RuntimeEnvironment.getApplication());
        ZendaDorSDK.getInstance().init(RuntimeEnvironment.getApplication());
        ZendaDorSDK.getInstance().setApiServiceBuilder(ApiServiceBuilder.create());
    }

    @After
    public void stopBackend() throws Exception {
        // The WebSocket helper is stopped before the stubs go down. The properties are cleared so
        // the next test does not see stale addresses.
        WebSocketHelper.getInstance().stop();
        System.clearProperty(CarBoxConnection.ADDRESS_PROPERTY);
        System.clearProperty(BackendRoute.PROPERTY);
        box.stop();
        server.stop();
    }

    @Test
    public void listOpenAndDelete() throws InterruptedException {
        // Saving user1 as the current login makes the list show that user's applications.
        LoginInfoEntity login = new LoginInfoEntity();
        login.userName = "user1";
        PreferenceSettings.getInstance().saveTargetInfo(PreferenceConfigsKey.CURRENT_USER_LOGIN_INFO, login);
        // Data rewrite on the VHG vehicle with no running FOTA task: its VHG connects, the gate takes the code, and the
        // ECU connect (rewrite mode) goes on to the list
        VHGTechnicianBackendTest.connectVhg("LFWVHG00000000003", 3);
        WriteDetectionHelperTest.enterCode("5821");
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity connect = Robolectric.buildActivity(VehicleEcuSwitchActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The test treats the ECU screen as loaded once its protocol label is filled, and only
        // then clicks the switch button.
        until(() -> ((TextView) connect.findViewById(R.id.ecu_protocol_select)).length() > 0);
        connect.findViewById(R.id.ecu_switch_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();  // the engine ECU's confirm
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        AppCompatActivity activity = Robolectric.buildActivity(YQRewriteApplyResultListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The list activity hosts the fragment as its first fragment.
        YQRewriteApplyResultListFragemnt fragment = (YQRewriteApplyResultListFragemnt) activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        // Both counts are awaited. The adapter count shows the data has arrived, and the child
        // count shows two rows are laid out, so getChildAt(0) exists.
        until(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);

        list.getChildAt(0).performClick();
        // The detail is started from the list activity, so its intent is read from that activity's
        // shadow rather than the Application's.
        Activity detail = Robolectric.buildActivity(RewriteApplyResultDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        String shown = ((TextView) detail.findViewById(android.R.id.text2)).getText().toString();
        assertTrue(shown, shown.contains("EMS_V3.hex"));

        // The title bar menu shows as a dialog, and findList locates its ListView. The first item
        // switches the list into edit mode.
        fragment.getTitleBarDelegate().getMenuWrapper().show(fragment.getView());
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = findList(menu);
        items.performItemClick(items.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // In edit mode this row click checks the row instead of opening its detail.
        list.getChildAt(0).performClick();
        fragment.getView().findViewById(R.id.btn_delete).performClick();
        // Idling lets the confirmation dialog appear before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        until(() -> list.getAdapter().getItemCount() == 1);
        // The size is read from the backend stub's stored collection after the deletion.
        assertEquals(6, server.collection("rewriteApplies").size());
    }

    /**
     * Searches breadth-first from the dialog's decor view for the first ListView. It fails the
     * test with an AssertionError if there is none.
     */
    private static ListView findList(Dialog dialog) {
        View root = dialog.getWindow().getDecorView();
        ArrayDeque<View> views = new ArrayDeque<>();
        views.add(root);
        while (!views.isEmpty()) {
            View v = views.poll();
            if (v instanceof ListView) {
                return (ListView) v;
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    views.add(((ViewGroup) v).getChildAt(i));
                }
            }
        }
        throw new AssertionError("no menu list");
    }

    /**
     * Each of up to 500 rounds advances the main looper's clock by 100 ms and then sleeps 10 ms of
     * real time, so stub servers and background threads can progress. This allows 50 s of looper
     * time and at least 5 s of real sleep before fail.
     */
    private static void until(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }
}
