/*
 * Uses the shared bus from getInstance with one owner object and a list as the handler, and checks
 * the list size after each round of posts.
 */
package com.zendador.sdk.rxbus;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** A post reaches the handlers of its key on the main thread until their owner unregisters. */
@RunWith(RobolectricTestRunner.class)
public class BusProviderTest {
    @Test
    public void postReachesKeyHandlersUntilOwnerUnregisters() {
        BusProvider bus = BusProvider.getInstance();
        Object owner = new Object();
        List<String> got = new ArrayList<>();
        bus.<String>register(owner, "displayCan", got::add);
        bus.post("displayCan", "7DF");
        // Posted under another key, so it must not reach the handler.
        bus.post("dataClear", "other");
        // Runs the queued main-thread deliveries before counting.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());

        bus.unregister(owner);
        bus.post("displayCan", "7E0");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
    }
}
