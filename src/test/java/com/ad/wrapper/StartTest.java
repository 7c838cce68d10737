/*
 * Starts the example host activity once and checks what the library publishes at startup: the app
 * config JSON, the created activity, banner type and size, and ad state. It then checks that
 * HardPromo picks a promo again after a player result.
 */
package com.ad.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.ad.example.HostActivity;
import com.ad.hardpromo.HardPromo;
import com.ad.hardpromo.HardPromoTest;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startPublishesConfigLifecycleAndBannerSizeAndHandsOnResults() {
        TestHost host = new TestHost();
        HostActivity activity = host.start();

        // await runs the main looper until the event exists, so each assert waits for its event
        // rather than reading a list that may still be filling.
        JSONObject appJson = (JSONObject) host.await("app_json").get("value");
        assertEquals("http://127.0.0.1:18431/api/promo", appJson.optString("crosspromo_url"));
        assertEquals(5, appJson.optInt("interstitial_delay"));
        assertSame(activity, host.await("activity_on_create").get("value"));
        assertEquals(true, host.await("is_standard_banner_type").get("value"));
        assertEquals(50, host.await("banner_height").get("value"));
        assertEquals(320, host.await("banner_width").get("value"));
        // Only the presence of ad_enabled is checked, not its value.
        assertNotNull(host.await("ad_enabled"));

        // hard_promo_available is published with the first promo HardPromo picks; a result from
        // the player (request code 228) makes it pick again.
        List<HardPromo.Promo> picks = HardPromoTest.watchPicks();
        host.await("hard_promo_available");
        // Waiting for the first pick before sending the result keeps the two picks apart.
        host.until(() -> picks.size() == 1);
        activity.onActivityResult(228, 0, null);
        host.until(() -> picks.size() == 2);
    }
}
