package com.welvivik.serviceexpert.modules;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.welvivik.serviceexpert.R;
import com.welvivik.serviceexpert.base.BaseActivity;
import com.welvivik.serviceexpert.base.MyApplication;
import com.welvivik.serviceexpert.bean.UserInfoBean;
import com.welvivik.serviceexpert.modules.home.MainActivity;

/** The launcher: a saved auto-login user goes to MainActivity, anyone else to LoginActivity; then a push's "notify_intent" is fired. */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        UserInfoBean user = MyApplication.getUserInfo();
        boolean auto = user != null && "true".equals(user.getIsAuto());
        startActivity(new Intent(this, auto ? MainActivity.class : LoginActivity.class));
        PendingIntent notifyIntent = getIntent().getParcelableExtra("notify_intent");
        if (auto && notifyIntent != null) {
            try {
                notifyIntent.send();
            } catch (PendingIntent.CanceledException e) {
                Log.w("SplashActivity", "notify_intent cancelled", e);
            }
        }
        finish();
    }
}
