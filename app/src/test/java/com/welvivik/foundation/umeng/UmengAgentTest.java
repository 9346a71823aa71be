/*
 * Checks UmengAgent.getCarSource against the LocalStorage preferences in three steps on one
 * context. The steps are: nothing stored, then a stored user bean, then an int stored under the
 * user id taken from userInfo.
 */
package com.welvivik.foundation.umeng;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The car source: 3 by default, the stored login's, overridden by a non-zero per-user value. */
@RunWith(RobolectricTestRunner.class)
public class UmengAgentTest {
    @Test
    public void carSourceComesFromTheStoredUser() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(3, UmengAgent.getCarSource(context));
        SharedPreferences prefs = context.getSharedPreferences("LocalStorage", Context.MODE_PRIVATE);
        prefs.edit().putString("userBean", "{\"carSource\":2}").putString("userInfo", "{\"userId\":\"u1\"}").commit();
        assertEquals(2, UmengAgent.getCarSource(context));
        // The key is the userId from userInfo, so "u1" must match the JSON written above. Its
        // value 1 takes precedence over the bean's 2.
        prefs.edit().putInt("u1", 1).commit();
        assertEquals(1, UmengAgent.getCarSource(context));
    }
}
