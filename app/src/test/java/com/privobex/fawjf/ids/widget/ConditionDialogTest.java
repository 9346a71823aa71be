/*
 * Checks ConditionDialog for condition set "P-EOL-01" against the backend.json server. The dialog
 * loads the unmet conditions into its list and, on confirm, reports false to its callback, shows a
 * tip toast and closes. setUp points BackendRoute at the server before CoreInit, and tearDown
 * clears the property before stopping the server.
 */
package com.privobex.fawjf.ids.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.privobex.fawjf.ids.R;
import com.privobex.fawjf.ids.widget.dialog.ConditionDialog;
import com.privobex.ids.biz.CoreInit;
import com.welvivik.stubs.backend.BackendRoute;
import com.welvivik.stubs.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** RX19 condition check: the server's failed conditions are listed, and confirming reports "not met" with a tip. */
@RunWith(RobolectricTestRunner.class)
public class ConditionDialogTest {

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        System.setProperty(BackendRoute.PROPERTY, server.url());
        new CoreInit().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        System.clearProperty(BackendRoute.PROPERTY);
        server.stop();
    }

    @Test
    public void unmetConditionsAreListedAndRefused() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog inflates with this activity as context, so the app theme is applied before it
        // is shown.
        activity.setTheme(com.welvivik.serviceexpert.R.style.AppTheme);
        List<Boolean> confirmed = new ArrayList<>();
        ConditionDialog dialog = new ConditionDialog(activity, "P-EOL-01", confirmed::add);
        dialog.show();
        RecyclerView list = dialog.findViewById(R.id.recycler_view);
        // Waits until the adapter exists and holds two rows, the count the test expects from
        // backend.json. The wait is 500 rounds of looper idle plus a 10 ms sleep, then fails.
        for (int i = 0; list.getAdapter() == null || list.getAdapter().getItemCount() != 2; i++) {
            if (i == 500) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The result area must be visible once the list has loaded.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_result).getVisibility());

        dialog.findViewById(R.id.btn_confirm).performClick();
        // One confirm click must give exactly one callback, with false because the conditions are
        // unmet.
        assertEquals(1, confirmed.size());
        assertFalse(confirmed.get(0));
        assertEquals(activity.getString(R.string.condition_check_result_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }
}
