/*
 * Drives the diagnosis screen through two photo uploads against a stub backend loaded from a JSON
 * file. The home route's start intent is reused, with order and technician extras added, to build
 * the activity. The upload tap, the chooser result and the asynchronous upload are then stepped by
 * idling the main looper and polling with await. The first upload is checked at the backend, in
 * the order's MMKV count and on screen. The second is checked through a broadcast sent after the
 * activity is destroyed, with the count then at 2.
 */
package com.privobex.fawjf.sdk.framework.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.bless.router.Router;
import com.google.gson.JsonObject;
import com.privobex.fawjf.ids.R;
import com.privobex.fawjf.sdk.helper.FawjsRouterHelper;
import com.privobex.fawjf.sdk.ui.activities.VehicleDiagnoseActivity;
import com.privobex.ids.biz.CoreInit;
import com.privobex.ids.configuration.BoxDeviceType;
import com.tencent.mmkv.MMKV;
import com.welvivik.stubs.backend.BackendRoute;
import com.welvivik.stubs.backend.BackendServer;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** RX5 photo upload: a picked photo goes to the backend under the work order, and the order's uploaded count is kept; RX12: the screen's drag panel shows the upload's result (PicUploadSuccessReceiver). */
@RunWith(RobolectricTestRunner.class)
public class VehicleDiagnosePhotoUploadTest {

    /**
     * Polls at most 100 times with 50 ms sleeps, so roughly five seconds. Each round idles the
     * main looper so that callbacks posted by background work get to run. The final assertTrue
     * makes a condition that never held fail the test instead of returning quietly.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void uploadsThePickedPhotoForTheWorkOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The stub's address is read back through url() rather than fixed, and the same instance
        // is queried later for what the app sent.
        BackendServer server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        // Set before CoreInit and the screen start so that any backend call made from here on can
        // see it. It is cleared in finally so that later tests do not inherit the route.
        System.setProperty(BackendRoute.PROPERTY, server.url());
        try {
            new CoreInit().init(app);
            PreferenceSettings.getInstance().saveEnumInfo(ClientType.Technician);
            FawjsRouterHelper.getInstance().changeRouter(BoxDeviceType.VCI);
            Router.startActivity(app, "app$home");
            // Robolectric records the intent the router started but does not launch it, so the
            // test takes it from the shadow and adds the order number and technician id the screen
            // reads.
            Intent intent = shadowOf(app).getNextStartedActivity().putExtra("orderNumber", "WO-9").putExtra("technicianId", "tech01");
            ActivityController<VehicleDiagnoseActivity> screen = Robolectric.buildActivity(VehicleDiagnoseActivity.class, intent).setup();
            Activity activity = screen.get();
            // Runs work the activity posted during setup before the upload button is tapped.
            shadowOf(Looper.getMainLooper()).idle();

            activity.findViewById(R.id.tv_upload).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The tap first reports how many pictures the order still accepts, which is 5 here,
            // before the chooser request is checked.
            assertEquals("该工单还可以传5张图片", ShadowToast.getTextOfLatestToast());
            File photo = new File(app.getCacheDir(), "wheel.jpg");
            // Only the file's existence matters to the flow, so three arbitrary bytes are enough
            // content.
            Files.write(photo.toPath(), new byte[]{1, 2, 3});
            // Taking the pending start-for-result request also gives back the intent that
            // receiveResult must be matched against.
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            // Feeds the chooser's answer back as RESULT_OK with the file's URI, which is what
            // starts the upload.
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

            // The upload runs off the main thread, so the test waits until the stub has stored
            // exactly one picture record.
            await(() -> server.collection("workOrderPictures").size() == 1);
            JsonObject sent = server.collection("workOrderPictures").get(0).getAsJsonObject();
            assertEquals("WO-9", sent.get("workOrderNo").getAsString());
            assertEquals("tech01", sent.get("techAccount").getAsString());
            // The per-order count is kept in MMKV under the order number itself, with 0 as the
            // default, so 1 means this first upload was counted.
            await(() -> MMKV.defaultMMKV().decodeInt("WO-9", 0) == 1);
            ArrayList<View> shown = new ArrayList<>();
            await(() -> {
                // findViewsWithText appends into shown on every poll, so repeats may pile up, but
                // only non-emptiness is checked.
                activity.getWindow().getDecorView().findViewsWithText(shown, activity.getString(R.string.upload_success), View.FIND_VIEWS_WITH_TEXT);
                return !shown.isEmpty();
            });

            // a second photo, the screen left before its upload answers: the outcome is still told
            shadowOf(app).clearBroadcastIntents();
            // Starts a second pick after the broadcast log was cleared, so only broadcasts from
            // this upload are checked.
            activity.findViewById(R.id.tv_upload).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent second = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(second, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            // The activity is torn down before the upload can answer, so any result must arrive
            // without the screen.
            screen.pause().stop().destroy();
            // The outcome is expected as an app broadcast carrying PIC_IS_SUCCESS true, which does
            // not depend on the destroyed activity.
            await(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(told -> told.getBooleanExtra("PIC_IS_SUCCESS", false)));
            // The count goes from 1 to 2 even though the screen was gone when the upload finished.
            assertEquals(2, MMKV.defaultMMKV().decodeInt("WO-9", 0));
        } finally {
            // The property is cleared and the server stopped even when an assertion fails, so the
            // next test starts without them.
            System.clearProperty(BackendRoute.PROPERTY);
            server.stop();
        }
    }
}
