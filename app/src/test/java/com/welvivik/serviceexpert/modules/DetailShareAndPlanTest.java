/*
 * Walks three request screens for applyCode SA0101 as the logged-in user1. Each step waits on the
 * main looper for the in-process backend's answers, then reads the server's stored requests to
 * check what the screens sent. The detail test reads rendered fields, the history row and an
 * attachment download. The share test narrows the expert list with an expertise filter and submits
 * two invitations. The plan test takes a photo result from CameraActivity, feeds it with a
 * recording and a gallery pick into FeedbackPlanActivity, submits, and reopens the detail to see
 * the new history entry.
 */
package com.welvivik.serviceexpert.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.welvivik.serviceexpert.R;
import com.welvivik.serviceexpert.ShellBackendTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

/** SH8 request detail and history (times as the app shows them; a voice whose source failed is not started), SH11 share with an expert picked through the filters, SH9 the diagnosis plan with a photo from CameraActivity and a picture from the gallery (its media store entry's path), uploaded then submitted. */
@RunWith(RobolectricTestRunner.class)
public class DetailShareAndPlanTest extends ShellBackendTest {

    @Before
    public void login() {
        loginUser1();
    }

    /**
     * RecyclerView creates child views only during layout, so the list is measured and laid out in
     * a 1000 by 5000 box before a child is fetched. The index counts laid-out children, so rows
     * below that height would not be found.
     */
    private static View child(RecyclerView list, int index) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list.getChildAt(index);
    }

    @Test
    public void detailShowsTheRequestItsHistoryAndPlanButtons() throws InterruptedException {
        TechnicalInformationActivity activity = Robolectric.buildActivity(TechnicalInformationActivity.class,
                new Intent().putExtra("applyCode", "SA0101")).setup().get();
        RecyclerView history = activity.findViewById(R.id.rv_history);
        // Waits both for history rows and for the loading view to hide, so the header fields below
        // are not read mid-load.
        await(() -> history.getAdapter().getItemCount() > 0 && activity.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals("LFW00020101", ((TextView) activity.findViewById(R.id.tv_chassis_number__content)).getText().toString());
        assertEquals("处理中", ((TextView) activity.findViewById(R.id.tv_type)).getText().toString());
        assertEquals(1, history.getAdapter().getItemCount());
        // The time is compared as the screen formats it, to the minute with no seconds.
        assertEquals("2025-12-07 01:46", ((TextView) child(history, 0).findViewById(R.id.tv_time_content)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_feedback_plan).getVisibility());
        // getGlobalVisibleRect returns true only when part of the view is actually on screen,
        // which is stricter than its visibility flag.
        assertTrue(activity.findViewById(R.id.tv_share).getGlobalVisibleRect(new Rect()));
        ImageView photo = child(activity.findViewById(R.id.rv_image), 0).findViewById(R.id.iv_related_materials);
        // The image arrives asynchronously, so the test polls until a bitmap has replaced any
        // placeholder drawable.
        await(() -> photo.getDrawable() instanceof BitmapDrawable);
        assertTrue(photo.getDrawable() instanceof BitmapDrawable);
        // Storage permissions are granted before the attachment tap, since the download is
        // expected to need them.
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        child(activity.findViewById(R.id.rv_enclosure), 0).performClick();
        File pdf = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "p0087-guide.pdf");
        // await gives up after about 5 seconds without failing, so the assertTrue below is what
        // fails the test if the file never appears.
        await(pdf::isFile);
        assertTrue(pdf.isFile());
        activity.findViewById(R.id.tv_share).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so each started intent
        // can be read this way only once.
        Intent share = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareAndUpgradeActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("share", share.getStringExtra("share_upgrade"));
    }

    @Test
    public void shareWithAnExpertPickedByExpertise() throws InterruptedException {
        // The extra "share" puts ShareAndUpgradeActivity in share mode, matching the intent the
        // detail's share button started.
        ShareAndUpgradeActivity activity = Robolectric.buildActivity(ShareAndUpgradeActivity.class,
                new Intent().putExtra("share_upgrade", "share").putExtra("applyCode", "SA0101")).setup().get();
        RecyclerView experts = activity.findViewById(R.id.rv_share_upgrade);
        RecyclerView expertise = activity.findViewById(R.id.rv_work_expertise);
        // Before any filter, the seeded data gives three experts and four expertise entries.
        await(() -> experts.getAdapter().getItemCount() == 3 && expertise.getAdapter().getItemCount() == 4);
        activity.findViewById(R.id.toolbar_title).performClick();
        // The entry at position 2, the third, is the chosen expertise. After confirming, the
        // expert list should shrink from 3 to 2.
        child(expertise, 2).performClick();
        activity.findViewById(R.id.tv_sure).performClick();
        await(() -> experts.getAdapter().getItemCount() == 2);
        assertEquals(2, experts.getAdapter().getItemCount());
        child(experts, 0).findViewById(R.id.iv_select).performClick();
        // Both remaining experts are selected, so the chosen strip should show two entries.
        child(experts, 1).findViewById(R.id.iv_select).performClick();
        RecyclerView chosen = activity.findViewById(R.id.rv_select_experts);
        await(() -> chosen.getChildCount() == 2);
        assertEquals(2, chosen.getChildCount());
        // Submit must really be on screen, not just flagged visible, before it is tapped.
        assertTrue(activity.findViewById(R.id.btn_submit).getGlobalVisibleRect(new Rect()));
        activity.findViewById(R.id.btn_submit).performClick();
        // The activity finishing is taken as the sign the submit answer arrived, and only then is
        // the server's state read.
        await(activity::isFinishing);
        JsonArray invited = request("SA0101").getAsJsonArray("invited");
        assertEquals(2, invited.size());
        // The server keeps the invitations as plain name strings; the two filtered experts must be
        // user3 and user4, in any order.
        assertTrue(invited.contains(new JsonPrimitive("user3")) && invited.contains(new JsonPrimitive("user4")));
    }

    @Test
    public void submitAPlanWithACameraPhoto() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the take-photo tap.
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class).setup();
        camera.get().findViewById(R.id.btn_take_photo).performClick();
        // Robolectric records the capture intent instead of launching a camera, so the test plays
        // the camera's part by writing the file itself.
        Intent capture = Shadows.shadowOf(camera.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The photo is named after the last path segment of EXTRA_OUTPUT and placed in the app's
        // external files root.
        File photo = new File(camera.get().getExternalFilesDir(null), Uri.parse(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString()).getLastPathSegment());
        // Three bytes give the file some content without needing a real image.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // A null data intent, as a camera returns after writing to EXTRA_OUTPUT.
        Shadows.shadowOf(camera.get()).receiveResult(capture, Activity.RESULT_OK, null);
        // CameraActivity answers with result code 6, not RESULT_OK. The same code and this result
        // intent are handed to FeedbackPlanActivity further down.
        assertEquals(6, Shadows.shadowOf(camera.get()).getResultCode());
        Intent shot = Shadows.shadowOf(camera.get()).getResultIntent();

        FeedbackPlanActivity activity = Robolectric.buildActivity(FeedbackPlanActivity.class,
                new Intent().putExtra("applyCode", "SA0101")).setup().get();
        // Camera, audio and storage permissions are granted up front, so none of the later taps
        // stops at a permission request.
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.tv_add_record).performClick();
        // peek leaves the intent queued, so the next line can still take it. The wait is for a
        // started intent that names a component.
        await(() -> Shadows.shadowOf(activity).peekNextStartedActivity().getComponent() != null);
        Intent record = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), record.getComponent().getClassName());
        File voice = new File(activity.getFilesDir(), "voice.amr");
        // The file starts with the AMR header text but holds no audio, so the player cannot load
        // it.
        Files.write(voice.toPath(), "#!AMR\n".getBytes());
        // RecordActivity's answer is faked with a "file" extra holding the File, which is
        // Serializable.
        Shadows.shadowOf(activity).receiveResult(record, Activity.RESULT_OK, new Intent().putExtra("file", voice));
        // The first recording row's play control sits under the first child of ll_record_descrbe.
        View play = ((LinearLayout) activity.findViewById(R.id.ll_record_descrbe)).getChildAt(0).findViewById(R.id.cb_media);
        play.performClick();
        play.performClick();  // the player could not load this voice: the second tap starts no unloaded player
        // startVideo is called directly, and its answer is then supplied as if CameraActivity had
        // returned.
        activity.startVideo();
        // Code 6 and the intent CameraActivity produced hand over the photo; the request intent
        // only needs to name CameraActivity.
        Shadows.shadowOf(activity).receiveResult(new Intent(activity, CameraActivity.class), 6, shot);
        RecyclerView photos = activity.findViewById(R.id.recyclerView);
        // One photo gives two items. The second holds iv_placeholder_pic, which is tapped next to
        // add a picture; the count rises to 3 after the gallery pick.
        await(() -> photos.getAdapter().getItemCount() == 2);
        child(photos, 1).findViewById(R.id.iv_placeholder_pic).performClick();
        // The tap opens a popup, and its btn_picture leads to the gallery pick checked next.
        Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_picture).performClick();
        Intent pick = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ContentValues entry = new ContentValues();
        entry.put(MediaStore.Images.Media.DISPLAY_NAME, "gallery.jpg");
        entry.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Inserting at the pick intent's data URI creates a real media store row, so the activity
        // can query the returned URI.
        Uri picked = activity.getContentResolver().insert(pick.getData(), entry);
        // The DATA column gives the path the media store assigned. The file is written there so
        // the picture exists at the path the row points to.
        try (Cursor saved = activity.getContentResolver().query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            saved.moveToFirst();
            File picture = new File(saved.getString(0));
            // Robolectric's storage may lack the folders, so they are made before the write.
            picture.getParentFile().mkdirs();
            Files.write(picture.toPath(), new byte[]{4, 5, 6});
        }
        // The picked URI goes back as the result's data, as a gallery app returns it.
        Shadows.shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        await(() -> photos.getAdapter().getItemCount() == 3);
        ((EditText) activity.findViewById(R.id.et_handle_proposal)).setText("更换燃油计量单元后清除故障码");
        activity.findViewById(R.id.btn_submit).performClick();
        await(activity::isFinishing);
        // After the plan is submitted, the request's status must read 120.
        assertEquals(120, request("SA0101").get("applyStatus").getAsInt());
        // records entry 1 is the plan, after the request's existing record. In its textJson, entry
        // 1 holds the written proposal and entry 2 the pictures.
        JsonArray plan = request("SA0101").getAsJsonArray("records").get(1).getAsJsonObject().getAsJsonArray("textJson");
        assertEquals("更换燃油计量单元后清除故障码", plan.get(1).getAsJsonObject().get("value").getAsString());
        // An http URL shows the pictures were uploaded before the submit rather than sent as local
        // paths.
        assertTrue(plan.get(2).getAsJsonObject().getAsJsonArray("urlList").get(0).getAsJsonObject().get("url").getAsString().startsWith("http"));
        TechnicalInformationActivity detail = Robolectric.buildActivity(TechnicalInformationActivity.class,
                new Intent().putExtra("applyCode", "SA0101")).setup().get();
        RecyclerView history = detail.findViewById(R.id.rv_history);
        // The reopened detail must show two history entries: the earlier one plus the plan.
        await(() -> history.getAdapter().getItemCount() == 2);
        // Row 1 of the history, then row 2 of its rv_support_text list, is the picture row. Its
        // rv_image should hold the photo and the gallery picture.
        View photoRow = child(child(history, 1).findViewById(R.id.rv_support_text), 2);
        assertEquals(2, ((RecyclerView) photoRow.findViewById(R.id.rv_image)).getAdapter().getItemCount());
    }
}
