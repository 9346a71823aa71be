package com.zendador.cloud.platform.strategy.core.framework.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bless.router.annotation.RouterName;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.ui.fragments.detection.DefaultCanDataDbcFragment;
import com.zendador.cloud.platform.strategy.core.ui.fragments.detection.DefaultCanDataRawFragment;

/** The CAN bus monitor: the raw frames above, the DBC-decoded messages below, both fed by CanBusEvent. */
@RouterName("detection$diagnosis$can_bus")
public class DefaultCanBusActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_can_bus);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.can_bus_raw_container, new DefaultCanDataRawFragment())
                    .replace(R.id.can_bus_dbc_container, new DefaultCanDataDbcFragment())
                    .commit();
        }
    }
}
