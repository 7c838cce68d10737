/*
 * Accepts the policy through the "gdpr" preferences, then sends show requests through states where
 * network ads have failed and records which routing events result, in order. Before
 * promo_video_available, requests go to the hard promo; after it, they go to the promo. Once the
 * network interstitial has loaded again, a show goes to the network. Failed loads must be retried
 * 15 s later and no more once loaded.
 */
package com.ad.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RoutingTest {

    private static final List<String> ROUTES = Arrays.asList(
            "show_interstitial_network", "show_promo_interstitial", "show_hard_interstitial",
            "show_rewarded_network", "show_promo_rewarded", "show_hard_rewarded");

    @Test
    public void withoutNetworkAdsRequestsGoToThePromoOrHardPromoAndFailedLoadsAreRetried() {
        // commit() stores the flag before the host starts and reads it, so no policy screen
        // intercepts the show requests.
        RuntimeEnvironment.getApplication().getSharedPreferences("gdpr", Context.MODE_PRIVATE).edit()
                .putBoolean("base_policy_accepted", true).commit();
        TimedHost host = new TimedHost();
        host.start();
        // Right after the start nothing is available yet.
        host.publish("show_rewarded");
        // A show before anything has loaded is only logged as not ready and adds no route.
        assertTrue(ShadowLog.getLogsForTag("SSDLOG-Wrapper-rv").stream().anyMatch(l -> l.msg.equals("is not ready")));

        for (String event : new String[]{"interstitial_loaded", "rewarded_loaded", "hard_interstitial_init",
                "hard_rewarded_init", "promo_interstitial_init", "promo_rewarded_init"}) {
            host.await(event);
        }
        host.publish("is_commercial_loaded");
        assertEquals(true, host.last("commercial_is_loaded").get("value"));

        // The adapters report a failed interstitial load, a started and a failed rewarded ad.
        host.publish("interstitial_failed", "value", "test");
        host.publish("rewarded_shown");
        host.publish("rewarded_failed", "value", "test");
        host.publish("is_commercial_loaded");
        assertEquals(false, host.last("commercial_is_loaded").get("value"));
        // The 3 s steps space the request pairs apart; the first pair ends up as the two hard
        // routes and the pair after promo_video_available as the two promo routes.
        host.pass(3);
        host.publish("show_interstitial");
        host.publish("show_rewarded");
        host.publish("promo_video_available", true);
        host.pass(3);
        host.publish("show_interstitial");
        host.publish("show_rewarded");

        // Both failures are retried 15 s later, and no more once loaded.
        host.pass(8);
        assertEquals(1, host.all("load_interstitial_network").size());
        assertEquals(1, host.all("load_rewarded_network").size());
        host.pass(1);
        host.await("interstitial_loaded", 2);
        host.await("rewarded_loaded", 2);
        host.pass(30);
        assertEquals(2, host.all("load_interstitial_network").size());
        assertEquals(2, host.all("load_rewarded_network").size());

        // A show while ads are disabled must add no route; after ad_enabled and the third
        // interstitial load, the show goes to the network.
        host.publish("ad_disabled");
        host.publish("show_interstitial");
        host.publish("ad_enabled");
        host.await("interstitial_loaded", 3);
        host.publish("show_interstitial");
        assertEquals(Arrays.asList("show_hard_interstitial", "show_hard_rewarded", "show_promo_interstitial",
                "show_promo_rewarded", "show_interstitial_network"), routes(host));
    }

    private static List<String> routes(TestHost host) {
        synchronized (host.events) {
            // Rx.EVENT holds each event's name; only the six routing names are kept, in the order
            // they were published.
            return host.events.stream().map(e -> (String) e.get(Rx.EVENT)).filter(ROUTES::contains)
                    .collect(Collectors.toList());
        }
    }
}
