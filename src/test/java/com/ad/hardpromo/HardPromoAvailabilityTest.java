package com.ad.hardpromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ad.wrapper.TestHost;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * HardPromo alone, driven over the bus with a made-up app config whose ad_nets has no
 * rewarded_video entry: show requests wait for a resolved promo and follow its availability.
 */
@RunWith(RobolectricTestRunner.class)
public class HardPromoAvailabilityTest {

    @Test
    public void showRequestsFollowTheResolvedPromoAndItsCurrentAvailability() throws Exception {
        TestHost host = new TestHost();
        // HardPromo alone, without AdInstance, so the enable and lifecycle events are published by
        // hand.
        HardPromo hardPromo = new HardPromo();
        host.publish("ad_enabled");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        host.publish("activity_on_create", activity);
        host.publish("activity_on_resume", activity);
        assertEquals(true, host.await("hard_promo_available").get("value")); // seeded before any promo
        // Waits until HardPromo has taken both values from the bus.
        host.until(() -> HardPromo.lastActivity.getValue() != null && HardPromo.disableAd.getValue() != null);

        // no promo resolved yet: a player result picks nothing, show requests start no player
        hardPromo.onActivityResult(228, 0, null);
        host.publish("show_hard_rewarded");
        host.publish("show_hard_interstitial");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // the missing rewarded_video entry leaves the interstitial and banner types resolving
        List<HardPromo.Promo> picks = HardPromoTest.watchPicks();
        host.publish("is_standard_banner_type", true);
        host.publish("app_json", new JSONObject("{\"ad_nets\": {\"interstitial\": [\"crosspromo\"], \"banner\": [\"crosspromo\"]}}"));
        host.until(() -> picks.size() == 1);
        // The second availability event, after the seeded one.
        host.await("hard_promo_banner_available", 2);
        host.publish("show_hard_promo_banner");
        host.await("hard_promo_banner_loaded");

        // marked unavailable: no player, no banner
        host.publish("promo_video_available", false);
        host.publish("promo_banner_available", false);
        host.publish("show_hard_rewarded");
        host.publish("show_hard_interstitial");
        host.publish("show_hard_promo_banner");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // Still only the banner loaded before the flags turned false.
        assertEquals(1, host.all("hard_promo_banner_loaded").size());

        // available again: each request starts its player
        host.publish("promo_video_available", true);
        host.publish("show_hard_rewarded");
        // The rewarded flag in the "Bundle" extra tells the two players apart.
        assertEquals(true, shadowOf(activity).getNextStartedActivityForResult().intent.getBundleExtra("Bundle").getBoolean("rewarded"));
        host.publish("show_hard_interstitial");
        assertEquals(false, shadowOf(activity).getNextStartedActivityForResult().intent.getBundleExtra("Bundle").getBoolean("rewarded"));
    }
}
