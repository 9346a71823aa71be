/*
 * Confirms Robolectric loads this app's manifest and resources: it reads the package name through
 * the package manager and compares the app_name string seen through two R classes.
 */
package com.welvivik.serviceexpert;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build's manifest and resources reach Robolectric: the app's package, its R ids and its strings. */
@RunWith(RobolectricTestRunner.class)
public class ManifestResourcesTest {

    @Test
    public void manifestAndResourcesAreTheApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        assertEquals("com.welvivik.serviceexpert", info.packageName);
        // Reads app_name through the app's R and through a library's R. Both ids should give the
        // same text from the one resource table the build produced.
        assertEquals(app.getString(R.string.app_name), app.getString(com.zendador.cloud.platform.strategy.core.R.string.app_name));
    }
}
