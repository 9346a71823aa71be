/*
 * Opens the ECU coding screen against the connected box, with target ECU info saved in preferences
 * first, and waits for its four coding rows. It edits the last row, taps the menu's write item and
 * waits until that row's tag holds the new value. It then taps export and waits for a dialog whose
 * message ends in .json. Every wait goes through until, so each step starts only after the screen
 * has applied the one before.
 */
package com.zendador.cloud.platform.strategy.technician;

import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DiagnoseEcuInfoCompat;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.code.CodeInfoEntity;
import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.framework.activities.DefaultCodeInfoActivity;
import com.zendador.cloud.platform.strategy.core.framework.mvp.view.DefaultCodeInfoFragment;
import com.zendador.sdk.knife.loader.Knife$$StrategyTechnician$$ControllerLoader;
import com.zendador.sdk.knife.template.ControllerLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** ST7: the ECU coding screen reads the ECU's coding values, writes an edited one (read back) and exports them, from its menu. */
@RunWith(RobolectricTestRunner.class)
public class CodeInfoScreenTest extends ConnectedBoxTest {

    /**
     * The technician loader supplies the controllers the coding screen fetches at start.
     */
    @Override
    protected Class<? extends ControllerLoader> loader() {
        return Knife$$StrategyTechnician$$ControllerLoader.class;
    }

    @Test
    public void readEditWriteAndExport() {
        // Saved before the activity is built, so the screen starts with this ECU style and model.
        PreferenceSettings.getInstance().saveTargetInfo(GsonConvertFactory.getInstance()
                .fromJson("{ecuStyle:'Ecu',ecuModel:'EDC17CV44'}", DiagnoseEcuInfoCompat.class));
        DefaultCodeInfoActivity activity = Robolectric.buildActivity(DefaultCodeInfoActivity.class).setup().get();
        until(() -> activity.findViewById(R.id.code_info_list) != null);
        LinearLayout list = activity.findViewById(R.id.code_info_list);
        // Four rows are expected for this ECU. Index 3 below is the last of them.
        until(() -> list.getChildCount() == 4);
        DefaultCodeInfoFragment fragment = (DefaultCodeInfoFragment) activity.getSupportFragmentManager().getFragments().get(0);

        ((EditText) list.getChildAt(3)).setText("1");
        // Menu item 1 writes. The check reads the row's tag, so it passes only once the value is
        // read back, not just typed.
        tapMenuItem(fragment, 1);
        until(() -> list.getChildCount() == 4 && "1".equals(((CodeInfoEntity) list.getChildAt(3).getTag()).value));

        // Menu item 2 exports, and the export is confirmed by an alert dialog whose message ends
        // in .json.
        tapMenuItem(fragment, 2);
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).endsWith(".json"));
    }
}
