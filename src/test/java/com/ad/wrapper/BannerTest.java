/*
 * With no banner SDK answering, the hard promo banner becomes the shown banner. The test checks
 * banner_shown's fields, the Substrate that joins the banner to the content view, the reported
 * size and the close cross. Clicking the cross reports cross_clicked but keeps the banner in
 * place. Publishing ad_disabled empties the Substrate, reports a zero size and publishes the
 * disable event.
 */
package com.ad.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ad.example.HostActivity;
import com.ssd.utils.Substrate;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Test
    public void hardPromoBannerIsShownWithItsCrossWhichAnswersUnpaidAndAdDisabledClearsIt() {
        TestHost host = new TestHost();
        HostActivity activity = host.start();

        // No banner SDK: 5 s after show_banner the hard promo's 320x50 banner from promo.json.
        Map<String, Object> shown = host.await("banner_shown");
        assertEquals("inner", shown.get(Rx.PUBLISHER));
        assertEquals("example_one", shown.get("promo_id"));
        assertEquals("banner", shown.get("ad_type"));
        // The value map of the loaded event holds the banner view, which must sit inside a
        // Substrate attached to the content view.
        View banner = (View) ((Map) host.await("hard_promo_banner_loaded").get("value")).get("view");
        Substrate substrate = (Substrate) banner.getParent();
        assertSame(activity.findViewById(android.R.id.content), substrate.getParent());
        assertEquals(50, host.last("banner_height").get("value"));
        assertEquals(320, host.last("banner_width").get("value"));
        // the cross, 3/7 of the banner height, in a strip beside the banner
        ImageView cross = (ImageView) ((ViewGroup) substrate.getChildAt(1)).getChildAt(0);
        assertNotNull(cross.getDrawable());
        assertEquals(21, cross.getLayoutParams().height);
        assertEquals(View.VISIBLE, cross.getVisibility());

        cross.performClick();
        TestHost.idle();
        assertNotNull(host.last("cross_clicked"));
        // The cross only reports the click; it must not disable ads or detach the banner.
        assertNull(host.last("ad_disabled"));
        assertSame(substrate, banner.getParent());

        host.publish("ad_disabled");
        // ad_disabled removes every child of the Substrate and reports a 0x0 banner.
        assertEquals(0, substrate.getChildCount());
        assertEquals(0, host.last("banner_height").get("value"));
        assertEquals(0, host.last("banner_width").get("value"));
        assertNotNull(host.last(Banner.BANNER_DISABLE));
    }
}
