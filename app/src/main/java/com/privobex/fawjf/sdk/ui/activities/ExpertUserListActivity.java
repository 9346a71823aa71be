/*
 * Screen for both the "detection$remote" and "user$expert_list" routes, hosting
 * ExpertUserListFragment. Back presses go to the fragment, and a RemoteActivityFinishEvent closes
 * the activity.
 */
package com.privobex.fawjf.sdk.ui.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bless.router.annotation.RouterName;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultFragmentActivity;
import com.zendador.cloud.platform.strategy.core.framework.event.RemoteActivityFinishEvent;
import com.zendador.cloud.platform.strategy.core.modules.umeng.config.UmengPageTrace;
import com.privobex.fawjf.sdk.framework.mvp.view.ExpertUserListFragment;

@RouterName({"detection$remote", "user$expert_list"})
@UmengPageTrace
public class ExpertUserListActivity extends DefaultFragmentActivity {
    protected ExpertUserListFragment fragment;

    @Override
    protected Fragment onProvideFragment() {
        if (fragment == null) {
            fragment = new ExpertUserListFragment();
        }
        return fragment;
    }

    @Override
    public void onBackPressed() {
        // When a fragment exists, back is handed entirely to fragment.onBack, and the activity
        // does not close by itself here.
        if (fragment != null) {
            fragment.onBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with this activity. When the event fires, the callback ignores its argument
        // and finishes the activity through the superclass.
        RemoteActivityFinishEvent.getInstance().register(this, v -> superFinish());
    }

    private void superFinish(){
        super.finish();
    }
}
