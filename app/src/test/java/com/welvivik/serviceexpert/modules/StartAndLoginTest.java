/*
 * Builds the splash and login activities against the ShellBackendTest backend, then checks which
 * activity each one starts next, what is stored as the logged-in user and which toast appears. The
 * three splash cases differ only in state. With no saved user, splash opens login and finishes.
 * After loginUser1, it opens main. Given a notify_intent PendingIntent extra, it starts only that
 * intent's target. The login helper fills both fields, clicks and waits for an end state.
 */
package com.welvivik.serviceexpert.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.PendingIntent;
import android.content.Intent;
import android.widget.EditText;

import com.welvivik.serviceexpert.R;
import com.welvivik.serviceexpert.ShellBackendTest;
import com.welvivik.serviceexpert.base.MyApplication;
import com.welvivik.serviceexpert.modules.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** SH1 start (Application, launcher routing), SH15 the push's notify_intent started alone, and SH2 login. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest extends ShellBackendTest {

    /**
     * getNextStartedActivity removes the intent it returns, so each call yields the following
     * started intent, or null when none is left. The check against a second start relies on this.
     */
    private static Intent next(android.app.Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void splashOpensLoginWithoutSavedUser() {
        // Confirms Robolectric created the manifest's application class, not a default
        // Application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashOpensMainForAutoLoginUserOrOnlyTheNotifyIntent() {
        loginUser1();
        assertEquals(MainActivity.class.getName(), next(Robolectric.buildActivity(SplashActivity.class).setup().get()).getComponent().getClassName());
        Intent target = new Intent(RuntimeEnvironment.getApplication(), TechnicalInformationActivity.class).putExtra("applyCode", "SA0001");
        // The wrapped intent targets SA0001. The later extra check shows this target, not main, is
        // what the splash starts.
        PendingIntent pi = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, target, PendingIntent.FLAG_IMMUTABLE);
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("notify_intent", pi);
        // The same splash class is launched again, now with the pending intent in its launch
        // intent.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent fired = next(splash);
        assertEquals("SA0001", fired.getStringExtra("applyCode"));
        assertNull(next(splash));  // SH15: the notify_intent alone, no second main screen
    }

    private LoginActivity login(String user, String password) throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_phone)).setText(user);
        ((EditText) activity.findViewById(R.id.edit_pass)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        // The wait ends when the button is enabled or the activity is finishing. A refused login
        // leaves the button enabled, while a successful one finishes the activity.
        await(() -> activity.findViewById(R.id.btn_login).isEnabled() || activity.isFinishing());
        return activity;
    }

    @Test
    public void loginOpensMainAndSavesTheUser() throws InterruptedException {
        LoginActivity activity = login("user1", "user1pass");
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
        assertNotNull(MyApplication.getUserInfo());
        assertEquals("token-user1", MyApplication.getUserInfo().getToken());
        // The auto-login flag is stored as the string "true", not as a boolean.
        assertEquals("true", MyApplication.getUserInfo().getIsAuto());
    }

    @Test
    public void wrongPasswordIsRefusedAndCleared() throws InterruptedException {
        LoginActivity activity = login("user1", "nope");
        assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        // A wrong password also empties the password field and leaves the button usable for a
        // retry.
        assertEquals("", ((EditText) activity.findViewById(R.id.edit_pass)).getText().toString());
        assertTrue(activity.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void emptyFieldsAreRefused() throws InterruptedException {
        // Only the password is empty here, which is enough for the empty-fields toast.
        login("user1", "");
        assertEquals("用户名或密码不能为空！", ShadowToast.getTextOfLatestToast());
    }
}
