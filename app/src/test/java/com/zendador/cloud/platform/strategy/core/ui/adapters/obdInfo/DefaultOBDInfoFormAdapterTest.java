/*
 * Tests the OBD info form adapter both on a live screen and on its own. The screen test builds on
 * a connected-box base class that takes its controller set from loader(). It disconnects the ECU,
 * saves the technician client type, opens the activity and waits for two basic-info rows, then
 * taps the second tab and waits for trouble-code rows. The standalone test feeds three pre-ticked
 * rows under a cap of two and checks that the cap drops the third tick and also undoes a tick made
 * on screen. It also checks that keyword filtering ignores case, reaches the list only after the
 * async differ delivers it, and leaves the selection alone.
 */
package com.zendador.cloud.platform.strategy.core.ui.adapters.obdInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.helper.FawjsRouterHelper;
import com.privobex.fawjf.sdk.ui.activities.ObdInfoActivity;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.technician.ConnectedBoxTest;
import com.zendador.sdk.knife.template.ControllerLoader;

import com.zendador.cloud.platform.strategy.core.domain.obdInfo.ValueFormData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** CO3/RX4: the OBD info screen, with no ECU connected before, shows the box's basic info and DTCs; the value form keeps ticks under its cap (also when ticked on screen) and filters rows by keyword. */
@RunWith(RobolectricTestRunner.class)
public class DefaultOBDInfoFormAdapterTest extends ConnectedBoxTest {

    @Override
    protected Class<? extends ControllerLoader> loader() {
        // Supplies the controller set that the base class registers for the box connection.
        return FawjsRouterHelper.TechnicianControllerLoader.class;
    }

    @Test
    public void screenShowsTheBasicInfoThenTheDtcs() {
        // RX4: from the phone diagnostic, which connects the box but no ECU
        CarBoxManager.getInstance().getEcuAction().disconnectEcu().execute();
        // The client type is stored before the activity is built so the screen reads it while
        // being set up.
        PreferenceSettings.getInstance().saveEnumInfo(ClientType.Technician);
        ObdInfoActivity activity = Robolectric.buildActivity(ObdInfoActivity.class).setup().get();
        RecyclerView form = activity.findViewById(R.id.obd_info_form_list);
        DefaultOBDInfoFormAdapter rows = (DefaultOBDInfoFormAdapter) form.getAdapter();
        until(() -> rows.getItemCount() == 2);
        // The first row's value is the VIN that the stub box reports.
        assertEquals("LFWSRXSJ8K1A00017", rows.getCurrentList().get(0).getValue());

        RecyclerView tabs = activity.findViewById(R.id.obd_info_tab_list);
        until(() -> tabs.getChildCount() == 2);
        // The second of the two tabs switches the form from basic info to the trouble codes.
        tabs.getChildAt(1).performClick();
        until(() -> "P2463".equals(rows.getCurrentList().get(0).getName()));
        assertEquals("Fuel rail pressure too low", rows.getCurrentList().get(1).getValue());
    }

    @Test
    public void selectionCapAndKeywordFilter() {
        List<ValueFormData> rows = Arrays.asList(new ValueFormData("1", "Engine speed", "800", "rpm"),
                new ValueFormData("2", "Vehicle speed", "0", "km/h"), new ValueFormData("3", "Coolant", "85", "C"));
        for (ValueFormData row : rows) {
            row.setSelected(true);
        }
        DefaultOBDInfoFormAdapter adapter = new DefaultOBDInfoFormAdapter();
        adapter.setCheckForm(true);
        // With a cap of 2 and all three rows ticked, the first two keep their ticks and the third
        // is unticked, as the next assertion checks.
        adapter.setData(2, rows);
        assertEquals(2, adapter.getSelectedData().size());
        assertFalse(rows.get(2).isSelected());

        OBDValueFormDataViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // Position 2 is the row the cap already unticked.
        adapter.onBindViewHolder(holder, 2);
        // Ticking it on screen is reverted because two rows are already selected, so the box ends
        // unchecked and the count stays 2.
        holder.getCheckBox().setChecked(true);
        assertFalse(holder.getCheckBox().isChecked());
        assertEquals(2, adapter.getSelectedData().size());

        // "SPEED" matches "Engine speed" and "Vehicle speed" regardless of case, so two rows
        // should remain.
        adapter.updateByKeyword("SPEED");
        // the count follows the rows that the differ has handed on to the list, not ahead of them
        assertEquals(3, adapter.getItemCount());
        until(() -> adapter.getItemCount() == 2);
        // Only "Coolant" contains "cool"; the selection of two rows is unaffected by what the
        // filter hides.
        adapter.updateByKeyword("cool");
        until(() -> adapter.getItemCount() == 1);
        assertEquals(2, adapter.getSelectedData().size());
    }
}
