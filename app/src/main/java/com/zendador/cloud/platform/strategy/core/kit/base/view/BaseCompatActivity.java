/*
 * A plain AppCompat activity base that keeps at most one UiHelper at a time. It creates the helper
 * on demand or on resume, and destroys it on finish or destroy.
 */
package com.zendador.cloud.platform.strategy.core.kit.base.view;

import androidx.appcompat.app.AppCompatActivity;

import com.zendador.cloud.platform.strategy.core.kit.base.UiHelper;

/**
 * Activity父类
 *
 */
public class BaseCompatActivity extends AppCompatActivity {

    public boolean isNeedFinishEvent() {
        return true;
    }

    protected UiHelper mUiHelper;

    @Override
    protected void onResume() {
        super.onResume();
        mUiHelper = getUiHelper();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyUiHelper();
    }

    @Override
    public void finish() {
        superFinish();
    }

    public void superFinish() {
        super.finish();
        destroyUiHelper();
    }

    public UiHelper getUiHelper() {
        if (mUiHelper == null) {
            // A finishing activity gets a helper with no context.
            mUiHelper = new UiHelper(isFinishing() ? null : this);
        }
        return mUiHelper;
    }

    protected void destroyUiHelper() {
        // The null check makes repeat calls harmless, since finish and then onDestroy both call
        // this.
        if (mUiHelper != null) {
            mUiHelper.destroy();
            mUiHelper = null;
        }
    }
}
