package com.zendador.cloud.platform.strategy.technician;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privobex.fawjf.sdk.framework.controller.impl.TechnicianDpfControllerImpl;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.framework.activities.DefaultDpfActivity;
import com.zendador.cloud.platform.strategy.core.framework.activities.DefaultDpfParameterActivity;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultTestTemplateControllerImpl;
import com.zendador.sdk.knife.template.ControllerLoader;
import com.zendador.sdk.knife.template.ControllerOptions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** CO6, ST3: the DPF screen reads the box's test info and shows the data stream of the test's monitored parameters (a later screen too, as the first), which 参数设置 shows ticked; its DTC read and condition check. */
@RunWith(RobolectricTestRunner.class)
public class DpfScreenTest extends ConnectedBoxTest {

    /** Registers the technician's DPF controller as the SDK's technician loader does, and the parameter panel's. */
    public static class TechnicianDpfLoader implements ControllerLoader {
        @Override
        public void loadInto(ControllerOptions options) {
            options.addSupport("dpfController", new TechnicianDpfControllerImpl());
            options.addSupport("testTemplateController", new DefaultTestTemplateControllerImpl());
        }
    }

    @Override
    protected Class<? extends ControllerLoader> loader() {
        return TechnicianDpfLoader.class;
    }

    private ActivityController<DefaultDpfActivity> screen;

    /** Closes the screen, as the user leaves it, so that its data stream stops before the next test. */
    @After
    public void closeScreen() {
        screen.pause().stop().destroy();
    }

    private DefaultDpfActivity openScreen() {
        screen = Robolectric.buildActivity(DefaultDpfActivity.class).setup();
        DefaultDpfActivity activity = screen.get();
        until(() -> activity.findViewById(R.id.dpf_stream_list) != null);
        RecyclerView stream = activity.findViewById(R.id.dpf_stream_list);
        until(() -> stream.getAdapter().getItemCount() == 2);
        return activity;
    }

    @Test
    public void dataStreamOfTheMonitoredParameters() {
        openScreen();
    }

    /** CO6/ST3: a second screen starts as the first: its data stream lists the test's monitored parameters, 读取数据流 fills their values and 参数设置 shows them ticked. */
    @Test
    public void aSecondScreenStartsAsTheFirst() {
        openScreen();
        closeScreen();
        DefaultDpfActivity activity = openScreen();
        RecyclerView stream = activity.findViewById(R.id.dpf_stream_list);
        activity.findViewById(R.id.dpf_read_data_stream).performClick();
        until(() -> {
            stream.measure(0, 0);
            stream.layout(0, 0, 1080, 1920);
            return stream.getChildCount() == 2 && !((TextView) stream.getChildAt(0)).getText().toString().endsWith("--");
        });
        activity.findViewById(R.id.dpf_read_data_stream).performClick();
        until(() -> activity.getString(R.string.label_dpf_read_data_stream)
                .contentEquals(((TextView) activity.findViewById(R.id.dpf_read_data_stream)).getText()));
        activity.findViewById(R.id.dpf_parameter_setting).performClick();
        DefaultDpfParameterActivity parameters = Robolectric.buildActivity(DefaultDpfParameterActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        until(() -> parameters.findViewById(R.id.test_template_parameter_panel) != null);
        ListView rows = (ListView) ((ViewGroup) parameters.findViewById(R.id.test_template_parameter_panel)).getChildAt(3);
        until(() -> rows.getCount() == 3);
        StringBuilder ticked = new StringBuilder();
        for (int i = 0; i < rows.getCount(); i++) {
            CheckBox test = (CheckBox) ((ViewGroup) rows.getAdapter().getView(i, null, rows)).getChildAt(0);
            ticked.append(test.isChecked() ? test.getText() + ";" : "");
        }
        assertEquals("Engine speed;DPF soot load;", ticked.toString());
    }

    /** CO6: while the data stream runs, 参数设置 asks to stop it first. */
    @Test
    public void parameterSettingDuringTheStreamAsksToStopIt() {
        DefaultDpfActivity activity = openScreen();
        activity.findViewById(R.id.dpf_read_data_stream).performClick();
        until(() -> activity.getString(R.string.label_dpf_stop_read_data_stream)
                .contentEquals(((TextView) activity.findViewById(R.id.dpf_read_data_stream)).getText()));
        activity.findViewById(R.id.dpf_parameter_setting).performClick();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "请先停止读取数据流".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    /** ST3: 读取故障码 lists the ECU's type-A codes; going on, the polled regeneration conditions show; all are met, so a regeneration starts, shows its progress and ends. */
    @Test
    public void typeACodesThenTheRegenerationConditions() {
        PreferenceSettings.getInstance().saveEnumInfo(ClientType.Technician);
        DefaultDpfActivity activity = openScreen();
        activity.findViewById(R.id.dpf_read_dtc).performClick();
        RecyclerView dtcs = activity.findViewById(R.id.dpf_dtc_list);
        until(() -> dtcs.getAdapter().getItemCount() == 2);
        activity.findViewById(R.id.dpf_condition).performClick();
        RecyclerView conditions = activity.findViewById(R.id.dpf_condition_list);
        until(() -> conditions.getAdapter().getItemCount() == 3);
        until(() -> activity.findViewById(R.id.dpf_start).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.dpf_start).performClick();
        until(() -> activity.findViewById(R.id.dpf_process_layout).getVisibility() == View.VISIBLE
                && activity.getString(R.string.tips_dpf_finish_successfully).contentEquals(((TextView) activity.findViewById(R.id.dpf_process_tips)).getText()));
    }
}
