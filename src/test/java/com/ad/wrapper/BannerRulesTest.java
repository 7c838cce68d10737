/*
 * Checks two banner rules with one host. A view published as banner_loaded is shown instead of the
 * promo fallback, which still loads but adds no second banner_shown. An excluded activity,
 * PlayerActivity here, reports its banner as not visible, and a further show_banner still loads a
 * promo banner without showing it.
 */
package com.ad.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.RelativeLayout;

import com.ad.example.HostActivity;
import com.ad.hardpromo.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerRulesTest {

    @Test
    public void sdkBannerWinsOverPromoFallbackAndExcludedActivityGetsNoBanner() {
        TestHost host = new TestHost();
        HostActivity activity = host.start();

        // a banner SDK's view answers the window's show_banner before the 5 s promo fallback
        host.await("show_banner");
        View sdkView = new View(activity);
        sdkView.setLayoutParams(new RelativeLayout.LayoutParams(320, 50));
        // Published with "test" as publisher, which banner_shown must then carry.
        host.publish("banner_loaded", sdkView);
        assertEquals("test", host.await("banner_shown").get(Rx.PUBLISHER));
        host.await("hard_promo_banner_loaded");
        TestHost.idle();
        // The SDK view is wrapped in a container that is added to the content view, so the content
        // view is its grandparent.
        assertSame(activity.findViewById(android.R.id.content), ((View) sdkView.getParent()).getParent());
        assertEquals(1, host.all("banner_shown").size());

        // ad_sdk_config.txt excludes the hard promo's player
        Robolectric.buildActivity(PlayerActivity.class).setup();
        host.until(() -> "Banner@ExcludedClass".equals(host.last("banner_visible").get(Rx.PUBLISHER)));
        assertEquals(false, host.last("banner_visible").get("value"));
        int loaded = host.all("hard_promo_banner_loaded").size();
        host.publish("show_banner");
        // The promo banner loads again, but banner_shown must stay at one.
        host.await("hard_promo_banner_loaded", loaded + 1);
        TestHost.idle();
        assertEquals(1, host.all("banner_shown").size());
    }
}
