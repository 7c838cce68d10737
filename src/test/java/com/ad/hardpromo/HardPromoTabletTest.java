/*
 * Checks that a portrait tablet screen makes the hard promo pick its 728x90 banner. The
 * package-visible static helper assertBanner does the work: it waits for the banner to become
 * available, publishes the show request, and checks the loaded WebView's asset URL and its pixel
 * size. It then touches the view and checks the market intent that the touch starts.
 */
package com.ad.hardpromo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.ad.wrapper.TestHost;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A portrait tablet host gets the 728x90 hard-promo banner. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w800dp-h1280dp-port")
public class HardPromoTabletTest {

    @Test
    public void bannerComesFromThe728x90List() {
        // start() returns the host activity, which assertBanner needs for display density and for
        // reading started activities.
        TestHost host = new TestHost();
        assertBanner(host, host.start(), "example_two", "banner_728x90.png", 728, 90, "com.example.two");
    }

    /** show_hard_promo_banner loads the promo.json banner of the host's size; a touch opens its market_url. */
    static void assertBanner(TestHost host, Activity activity, String promoId, String image, int w, int h,
                             String app) {
        host.await("hard_promo_banner_available", 2); // the second comes once the banner list is read
        host.publish("show_hard_promo_banner");
        // The loaded event's value is a map that carries both the chosen promo_id and the WebView
        // that shows the banner.
        Map<?, ?> loaded = (Map<?, ?>) host.await("hard_promo_banner_loaded").get("value");
        assertEquals(promoId, loaded.get("promo_id"));
        WebView web = (WebView) loaded.get("view");
        assertEquals("file:///android_asset/promo/" + image, shadowOf(web).getLastLoadedUrl());
        // Layout sizes are dp values scaled by density and rounded; at a density of 2.0 the 728x90
        // banner would be 1456x180 px.
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(w * density), web.getLayoutParams().width);
        assertEquals(Math.round(h * density), web.getLayoutParams().height);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (1,1) is expected to open the promo; Robolectric queues the
        // started intent instead of launching it, so its data is read back from the shadow
        // activity.
        web.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(Uri.parse("market://details?id=" + app), shadowOf(activity).getNextStartedActivity().getData());
    }
}
