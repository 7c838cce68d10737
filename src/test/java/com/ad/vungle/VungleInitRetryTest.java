/*
 * Makes the first Vungle init fail and replaces the computation scheduler with a TestScheduler, so
 * the retry delay is stepped by hand. Until the retry, loads fail with "vungle not initialized"
 * and a show fails as not playable. The retry is pinned to 10 s by checking after 9 s and again
 * after 1 s more.
 */
package com.ad.vungle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ad.wrapper.TestHost;
import com.vungle.warren.Vungle;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * The first init fails with a VungleException: the placements answer as uninitialized until the
 * retry 10 s later. Computation time is a TestScheduler.
 */
@RunWith(RobolectricTestRunner.class)
public class VungleInitRetryTest {

    private final TestScheduler time = new TestScheduler();

    @Test
    public void placementsFailUntilInitIsRetriedTenSecondsAfterAVungleException() {
        RxJavaHooks.setOnComputationScheduler(s -> time);
        Vungle.failNextInit = true;
        TestHost host = new TestHost();
        host.start();
        // triggerActions runs the work due at the current virtual time without advancing it, so
        // init steps queued on the computation scheduler can finish while the host waits.
        host.until(() -> {
            time.triggerActions();
            return host.last("interstitial_init") != null && host.last("flex_init") != null;
        });
        // Both init events arrive even though the init failed.
        assertFalse(Vungle.isInitialized());

        host.publish("load_interstitial_network");
        assertEquals("vungle not initialized", host.last("interstitial_failed").get("value"));
        host.publish("load_flex_network");
        assertEquals("vungle not initialized", host.last("flex_failed").get("value"));
        host.publish("show_interstitial_network");
        assertEquals("fail show, video is not isAdPlayable id = INTERSTITIAL-1",
                host.last("interstitial_failed").get("value"));

        // The retry is due 10 s after the failure: 9 s is short of it, and one more second reaches
        // it.
        time.advanceTimeBy(9, TimeUnit.SECONDS);
        assertFalse(Vungle.isInitialized());
        time.advanceTimeBy(1, TimeUnit.SECONDS);
        assertTrue(Vungle.isInitialized());
        host.publish("load_interstitial_network");
        host.await("interstitial_loaded");
    }
}
