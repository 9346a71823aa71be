package com.zendador.cloud.platform.strategy.core.ui.activities;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.zendador.cloud.platform.strategy.core.kit.common.language.LanguageManager;

/** Plain SDK screen in the SDK's language; the activity stack callbacks close it on the finish event. */
public class DefaultSdkActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageManager.attachBaseContext(newBase));
    }

    public boolean isNeedFinishEvent() {
        return true;
    }

    public void superFinish() {
        super.finish();
    }
}
