/*
 * Routes the launch once and then finishes. A user who is saved with auto-login and arrives with a
 * push's "notify_intent" has that PendingIntent sent. Otherwise an auto-login user goes to
 * MainActivity, and anyone else to LoginActivity.
 */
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

/** The launcher: a saved auto-login user goes to MainActivity (or, given a push's "notify_intent", to what it names), anyone else to LoginActivity. */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        UserInfoBean user = MyApplication.getUserInfo();
        // Auto-login needs both a stored user and isAuto equal to "true".
        boolean auto = user != null && "true".equals(user.getIsAuto());
        PendingIntent notifyIntent = getIntent().getParcelableExtra("notify_intent");
        // A notify_intent is honoured only for an auto-login user; without one, the extra is
        // ignored and the normal MainActivity or LoginActivity route is taken.
        if (auto && notifyIntent != null) {
            try {
                notifyIntent.send();
            } catch (PendingIntent.CanceledException e) {
                // A cancelled PendingIntent starts nothing; the splash still finishes below.
                Log.w("SplashActivity", "notify_intent cancelled", e);
            }
        } else {
            startActivity(new Intent(this, auto ? MainActivity.class : LoginActivity.class));
        }
        // Finishing in every branch keeps the splash off the back stack.
        finish();
    }
}
