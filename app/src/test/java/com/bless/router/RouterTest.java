/*
 * Registers one route to a plain Activity and starts it from the Application by name. It then
 * feeds the started intent into a real activity to check that Router.inject copies its extras into
 * annotated fields.
 */
package com.bless.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bless.router.annotation.RouterParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Routes are started by name; @RouterParam fields take the started intent's extras. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    /**
     * The non-default initial values show that injected extras override them, while a field with
     * no matching extra keeps its null.
     */
    static class Page {
        @RouterParam("vin") String vin;
        @RouterParam("diagnoseType") int diagnoseType = 1;
        @RouterParam("isDtcAux") boolean isDtcAux = true;
        @RouterParam("absent") String absent;
    }

    @Test
    public void startsByNameAndInjectsExtras() {
        Application app = RuntimeEnvironment.getApplication();
        Router.register(map -> map.put("test$page", Activity.class));
        Router.startActivity(app, "test$page");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity.class.getName(), started.getComponent().getClassName());
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting from a non-Activity context, so
        // the router must add it.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // diagnoseType is put as the string "3" yet arrives as the int 3, so inject converts
        // extras to the field's type.
        started.putExtra("vin", "LFW123").putExtra("diagnoseType", "3").putExtra("isDtcAux", false);
        Activity activity = Robolectric.buildActivity(Activity.class, started).get();
        Page page = new Page();
        Router.inject(activity, page);
        assertEquals("LFW123", page.vin);
        assertEquals(3, page.diagnoseType);
        assertEquals(false, page.isDtcAux);
        assertNull(page.absent);
    }
}
