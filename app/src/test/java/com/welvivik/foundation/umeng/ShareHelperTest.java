/*
 * Drives ShareHelper under Robolectric in two passes that share one listener. The first pass opens
 * the share board, taps an item and checks which platform reaches onResult. The second pass builds
 * a helper with an extra argument of 2 and checks for a saved JPEG and a toast instead of a
 * callback.
 */
package com.welvivik.foundation.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** SH16: the share board hands the chosen platform on to the listener; target type 2 saves a screenshot. */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {
    @Test
    public void sharesToTheChosenPlatformAndSavesScreenshots() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<SHARE_MEDIA> results = new ArrayList<>();
        ShareHelper.CustomShareListener2 listener = new ShareHelper.CustomShareListener2() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                results.add(platform);
            }
        };
        new ShareHelper(activity, "t", "d", "http://localhost/page", 0, listener).open();
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item index 1 is the second board entry and should map to WEIXIN_CIRCLE.
        Shadows.shadowOf(board).clickOnItem(1);
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, results.get(0));

        // open() is not called here, so the constructor with the extra 2 must start the screenshot
        // work by itself.
        new ShareHelper(activity, "t", "d", "http://localhost/page", 0, 2, listener);
        // Drains the main looper so any work the second helper posted has run before the toast is
        // read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The folder must hold exactly one .jpg, so the first pass must not have written a file
        // there.
        File[] shots = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        assertTrue(shots != null && shots.length == 1 && shots[0].getName().endsWith(".jpg"));
        // Still one result: the screenshot pass does not report to the listener.
        assertEquals(1, results.size());
    }
}
