/*
 * Builds a dialog config by hand and shows the notification dialog inside a content FrameLayout
 * given a generated id. The config has one table row, a text form item with a padded value, a
 * choice item with one option and one button. The test then checks the table row count, the form
 * returned as JSON, and that a button click is routed through the view tag. After dismiss it
 * checks that the dialog removed its view from the container and dropped its buttons.
 */
package com.zendador.cloud.platform.strategy.core.widget.dialog.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.notification.ButtonConfig;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.notification.DialogConfig;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.notification.FormItemConfig;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.notification.TableConfig;
import com.zendador.cloud.platform.strategy.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** CO12: the car-box dialog shows its table, form and buttons, returns the form as JSON and is removed on dismiss. */
@RunWith(RobolectricTestRunner.class)
public class NotificationDialogTest {

    @Test
    public void showsConfigAndReturnsTheFormAsJson() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        // show() takes a container id, so the root needs a real id that is unique in the activity.
        root.setId(View.generateViewId());
        activity.setContentView(root);

        DialogConfig config = new DialogConfig();
        config.style = 2;
        TableConfig row = new TableConfig();
        row.name = "Exhaust temperature";
        row.status = 1;
        config.table = Arrays.asList(row);
        FormItemConfig mileage = new FormItemConfig();
        mileage.id = "mileage";
        mileage.style = 1;
        mileage.title = "Mileage";
        // The surrounding spaces are gone in the returned JSON, which expects "1200", so the form
        // trims text values.
        mileage.value = " 1200 ";
        FormItemConfig fuel = new FormItemConfig();
        fuel.id = "fuel";
        fuel.style = 2;
        fuel.title = "Fuel";
        FormItemConfig.OptionsBean diesel = new FormItemConfig.OptionsBean();
        diesel.name = "Diesel";
        diesel.value = "d";
        // The only option is not chosen explicitly, yet the JSON must report "d", so a choice item
        // with one option reports that option.
        fuel.options = Arrays.asList(diesel);
        config.form = Arrays.asList(mileage, fuel);
        ButtonConfig ok = new ButtonConfig();
        ok.name = "OK";
        config.buttons = Arrays.asList(ok);

        NotificationDialog dialog = new NotificationDialog(activity);
        List<String> clicked = new ArrayList<>();
        // Each button carries its ButtonConfig as a view tag under btn_data; the listener reads
        // the name from there.
        dialog.setConfig(config, v -> clicked.add(((ButtonConfig) v.getTag(R.id.btn_data)).name));
        dialog.show(activity, root.getId());
        // Idling runs work that show() posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isShowing());
        // One table row in the config gives one adapter item.
        assertEquals(1, dialog.recyclerView.getAdapter().getItemCount());
        Map<?, ?> form = new Gson().fromJson(dialog.getDataJson(), Map.class);
        assertEquals("1200", form.get("mileage"));
        assertEquals("d", form.get("fuel"));

        // Clicking the first button view must hand its config to the listener, recording "OK".
        dialog.buttonView.getButtons().get(0).performClick();
        assertEquals(Arrays.asList("OK"), clicked);

        dialog.dismiss();
        assertFalse(dialog.isShowing());
        // Dismissing must remove the dialog's view from the root and clear the button list,
        // leaving both empty.
        assertEquals(0, root.getChildCount());
        assertEquals(0, dialog.buttonView.getButtons().size());
    }
}
