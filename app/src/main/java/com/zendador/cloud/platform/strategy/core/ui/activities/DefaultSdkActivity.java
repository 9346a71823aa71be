package com.zendador.cloud.platform.strategy.core.ui.activities;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the SDK's plain screens; the activity stack closes them through superFinish when the SDK finishes. */
public abstract class DefaultSdkActivity extends AppCompatActivity {

    public boolean isNeedFinishEvent() {
        return true;
    }

    public void superFinish() {
        super.finish();
    }
}
