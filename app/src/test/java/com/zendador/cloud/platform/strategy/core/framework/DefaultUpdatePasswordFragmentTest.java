package com.zendador.cloud.platform.strategy.core.framework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.bless.router.Router;
import com.bless.router.ids.IdsRouterInitializer;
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

/** CO11: the change-password form refuses bad input, first failing check first, before anything is sent; without a login it goes to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class DefaultUpdatePasswordFragmentTest {

    @Test
    public void fieldChecksComeBeforeTheUpdate() {
        PreferenceSettingsManager.init(RuntimeEnvironment.getApplication(), new PreferenceParserImpl());
        LoginInfoEntity login = new LoginInfoEntity();
        login.userName = "tech";
        PreferenceSettings.getInstance().saveTargetInfo(PreferenceConfigsKey.CURRENT_USER_LOGIN_INFO, login);
        Activity activity = Robolectric.buildActivity(DefaultUpdatePasswordActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.update_password_tips_old_password_can_not_null), submit(activity, "", "", ""));
        assertEquals(activity.getString(R.string.update_password_tips_error_password_tips, 6, 16), submit(activity, "old123", "abc", "abc"));
        assertEquals(activity.getString(R.string.update_password_tips_old_new_password_same), submit(activity, "old123", "old123", "old123"));
        assertEquals(activity.getString(R.string.update_password_tips_not_same_twice), submit(activity, "old123", "new1234", "new12345"));
    }

    @Test
    public void withoutLoginItOpensTheLoginScreen() throws InterruptedException {
        PreferenceSettingsManager.init(RuntimeEnvironment.getApplication(), new PreferenceParserImpl());
        Router.register(new IdsRouterInitializer());
        Activity activity = Robolectric.buildActivity(DefaultUpdatePasswordActivity.class).setup().get();
        for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static String submit(Activity activity, String oldPassword, String newPassword, String surePassword) {
        ((EditText) activity.findViewById(R.id.update_password_old_edit)).setText(oldPassword);
        ((EditText) activity.findViewById(R.id.update_password_new_edit)).setText(newPassword);
        ((EditText) activity.findViewById(R.id.update_password_sure_edit)).setText(surePassword);
        activity.findViewById(R.id.update_password_change_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }
}
