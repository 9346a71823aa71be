package com.zendador.cloud.platform.strategy.technician;

import androidx.recyclerview.widget.RecyclerView;

import com.privobex.fawjf.sdk.framework.controller.impl.TechnicianDpfControllerImpl;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.framework.activities.DefaultDpfActivity;
import com.zendador.sdk.knife.template.ControllerLoader;
import com.zendador.sdk.knife.template.ControllerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** CO6: the DPF screen reads the box's test info and shows the data stream of the test's monitored parameters. */
@RunWith(RobolectricTestRunner.class)
public class DpfScreenTest extends ConnectedBoxTest {

    /** Registers the technician's DPF controller as the SDK's technician loader does. */
    public static class TechnicianDpfLoader implements ControllerLoader {
        @Override
        public void loadInto(ControllerOptions options) {
            options.addSupport("dpfController", new TechnicianDpfControllerImpl());
        }
    }

    @Override
    protected Class<? extends ControllerLoader> loader() {
        return TechnicianDpfLoader.class;
    }

    @Test
    public void dataStreamOfTheMonitoredParameters() {
        DefaultDpfActivity activity = Robolectric.buildActivity(DefaultDpfActivity.class).setup().get();
        until(() -> activity.findViewById(R.id.dpf_stream_list) != null);
        RecyclerView stream = activity.findViewById(R.id.dpf_stream_list);
        until(() -> stream.getAdapter().getItemCount() == 2);
    }
}
