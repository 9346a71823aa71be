/*
 * Registers the stack manager's lifecycle callbacks on the application, builds one host screen and
 * two SDK screens, and posts the finish event. After idling, both SDK screens are finishing, and
 * so is an SDK screen created after the event. The host's own AppCompatActivity keeps running.
 * Registration has to come before the activities are built, so that their creation is tracked.
 */
package com.zendador.cloud.platform.strategy.core.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.zendador.cloud.platform.sdk.core.manager.ActivityStackManager;
import com.zendador.cloud.platform.strategy.core.kit.base.view.BaseCompatActivity;
import com.zendador.cloud.platform.strategy.core.kit.base.view.FinishActivityEvent;
import com.zendador.cloud.platform.strategy.core.ui.activities.DefaultSdkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** CO13: the finish event closes every tracked SDK screen, also one started while closing, and leaves the host's own screens open. */
@RunWith(RobolectricTestRunner.class)
public class ActivityStackFinishTest {

    /**
     * A plain AppCompatActivity, outside the SDK's base classes, used as the host's own screen
     * that must stay open.
     */
    public static class HostActivity extends AppCompatActivity {
    }

    @Test
    public void finishEventClosesSdkActivitiesOnly() {
        // Must run before any activity is built, because only screens created after registration
        // are tracked.
        ActivityStackManager.getInstance().register(RuntimeEnvironment.getApplication(), new DefaultActivityStackLifecycleCallbacksImpl());
        Activity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        Activity compat = Robolectric.buildActivity(BaseCompatActivity.class).setup().get();
        Activity sdk = Robolectric.buildActivity(DefaultSdkActivity.class).setup().get();

        FinishActivityEvent.get().post();
        // Idling runs the event delivery that was posted to the main looper.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Built after the event was handled; the assertion below expects it to finish as well.
        Activity lateComer = Robolectric.buildActivity(DefaultSdkActivity.class).setup().get();

        assertTrue(compat.isFinishing());
        assertTrue(sdk.isFinishing());
        assertTrue(lateComer.isFinishing());
        // The host's screen is not tracked as an SDK screen, so the event leaves it open.
        assertFalse(host.isFinishing());
    }
}
