package com.zendador.cloud.platform.strategy.technician.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.bless.router.annotation.RouterName;

/** The location-settings guide of the Wi-Fi scan (which needs location on): the system's location settings. */
@RouterName("guide$location_settings")
public class DefaultLocationSettingsGuideActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        finish();
    }
}
