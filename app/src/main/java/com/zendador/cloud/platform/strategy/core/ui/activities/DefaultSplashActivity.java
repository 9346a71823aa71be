package com.zendador.cloud.platform.strategy.core.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** The SDK's start page: hands on to the application's launcher page and closes. */
public class DefaultSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null && !getClass().getName().equals(launch.getComponent().getClassName())) {
            startActivity(launch);
        }
        finish();
    }
}
