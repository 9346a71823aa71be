/*
 * Drives the change-password screen in three ways. The first test saves a local login and submits
 * four bad forms, each breaking a different check, and expects the toast for the first check that
 * fails. The second starts with no saved login and expects the login activity to open. The third
 * runs against a local backend server, sets up the SDK's core and network layers and a login
 * holding a token, then submits a wrong old password and after that the right one. submit fills
 * the three fields, clicks change, idles and returns the latest toast text, and await polls a
 * condition while running the main looper.
 */
package com.zendador.cloud.platform.strategy.core.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.bless.router.Router;
import com.bless.router.ids.IdsRouterInitializer;
import com.privobex.fawjf.sdk.helper.FawjsRouterHelper;
import com.privobex.ids.biz.CoreInit;
import com.privobex.ids.biz.NetworkInterceptInit;
import com.privobex.ids.configuration.BoxDeviceType;
import com.welvivik.stubs.backend.BackendRoute;
import com.welvivik.stubs.backend.BackendServer;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.welvivik.serviceexpert.modules.LoginActivity;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.app.config.PreferenceParserImpl;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.api.domain.LoginInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.config.PreferenceConfigsKey;
import com.zendador.cloud.platform.strategy.core.framework.activities.DefaultUpdatePasswordActivity;
import com.zendador.sdk.knife.preferences.PreferenceSettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** CO11: the change-password form refuses bad input, first failing check first, before anything is sent; without a login it goes to the login screen; the server refuses a wrong old password and keeps the new one, and the user logs in again. */
@RunWith(RobolectricTestRunner.class)
public class DefaultUpdatePasswordFragmentTest {

    @Test
    public void fieldChecksComeBeforeTheUpdate() {
        // Preferences must be initialised before the login below can be saved.
        PreferenceSettingsManager.init(RuntimeEnvironment.getApplication(), new PreferenceParserImpl());
        LoginInfoEntity login = new LoginInfoEntity();
        login.userName = "tech";
        PreferenceSettings.getInstance().saveTargetInfo(PreferenceConfigsKey.CURRENT_USER_LOGIN_INFO, login);
        Activity activity = Robolectric.buildActivity(DefaultUpdatePasswordActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // With every field empty, the old-password check is the first to fail.
        assertEquals(activity.getString(R.string.update_password_tips_old_password_can_not_null), submit(activity, "", "", ""));
        // "abc" is shorter than 6, so the length message is formatted with bounds 6 and 16; new
        // and confirm match and differ from the old one, so only the length check fails.
        assertEquals(activity.getString(R.string.update_password_tips_error_password_tips, 6, 16), submit(activity, "old123", "abc", "abc"));
        // The length is valid and both new fields match, but they equal the old password.
        assertEquals(activity.getString(R.string.update_password_tips_old_new_password_same), submit(activity, "old123", "old123", "old123"));
        // Only the new and confirm fields differ.
        assertEquals(activity.getString(R.string.update_password_tips_not_same_twice), submit(activity, "old123", "new1234", "new12345"));
    }

    @Test
    public void withoutLoginItOpensTheLoginScreen() throws InterruptedException {
        PreferenceSettingsManager.init(RuntimeEnvironment.getApplication(), new PreferenceParserImpl());
        // Registers the routes the fragment uses to reach the login screen.
        Router.register(new IdsRouterInitializer());
        Activity activity = Robolectric.buildActivity(DefaultUpdatePasswordActivity.class).setup().get();
        // The start can be posted later, so this waits; peek leaves the intent in place for the
        // next line to take.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theServerChecksTheOldPasswordAndKeepsTheNewOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        // Cleared in the finally block so later tests do not inherit this backend address.
        System.setProperty(BackendRoute.PROPERTY, server.url());
        try {
            // The SDK's core and its network interceptors are set up against the application
            // before any request is made.
            new CoreInit().init(app);
            new NetworkInterceptInit().init(app);
            PreferenceSettings.getInstance().saveEnumInfo(ClientType.Technician);
            FawjsRouterHelper.getInstance().changeRouter(BoxDeviceType.VCI);
            LoginInfoEntity login = new LoginInfoEntity();
            login.userName = "user1";
            // A token is saved with the user name so the request is made as user1.
            login.token = "token-user1";
            PreferenceSettings.getInstance().saveTargetInfo(PreferenceConfigsKey.CURRENT_USER_LOGIN_INFO, login);
            Activity activity = Robolectric.buildActivity(DefaultUpdatePasswordActivity.class).setup().get();

            submit(activity, "wrong12", "newpass1", "newpass1");
            // await gives up silently after about two seconds (100 rounds of 20 ms), so the
            // assertion below reports a timeout as a failure.
            await(() -> "原密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            assertEquals("原密码错误", String.valueOf(ShadowToast.getTextOfLatestToast()));
            submit(activity, "user1pass", "newpass1", "newpass1");
            // An accepted change sends the user to the login screen to sign in again.
            await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // The server accepts the new password for user1, so the change was stored there.
            assertNotNull(server.login("user1", "newpass1"));
        } finally {
            System.clearProperty(BackendRoute.PROPERTY);
            server.stop();
        }
    }

    /**
     * Checks the condition before each 20 ms sleep and main-looper idle, for at most 100 rounds,
     * and returns without error on timeout.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The result is whatever the latest toast was, so a click that shows no toast returns the
     * previous one, and the text "null" comes back if none was ever shown.
     */
    private static String submit(Activity activity, String oldPassword, String newPassword, String surePassword) {
        ((EditText) activity.findViewById(R.id.update_password_old_edit)).setText(oldPassword);
        ((EditText) activity.findViewById(R.id.update_password_new_edit)).setText(newPassword);
        ((EditText) activity.findViewById(R.id.update_password_sure_edit)).setText(surePassword);
        // The click runs the form checks, and a request only when they pass.
        activity.findViewById(R.id.update_password_change_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }
}
