/*
 * Starts the full host as a phone and checks HardPromo's 320x50 banner for example_one. It then
 * plays a rewarded promo in PlayerActivity: the show comes from publisher "inner", the
 * interstitial view stays hidden until completion and completion reports 3. A download tap without
 * a market app must not crash, and the close is reported for promo_one. Finally 20 activity
 * results each trigger a new pick, and every pick must use promo_one.mp4.
 */
package com.ad.hardpromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.ad.example.HostActivity;
import com.ad.wrapper.TestHost;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A phone host: the 320x50 banner, the rewarded player's events, the promo without a raw video. */
@RunWith(RobolectricTestRunner.class)
public class HardPromoBranchesTest {

    @Test
    public void bannerRewardedAndMissingVideo() {
        TestHost host = new TestHost();
        HostActivity activity = host.start();
        HardPromoTabletTest.assertBanner(host, activity, "example_one", "banner_320x50.png", 320, 50, "com.example.one");

        List<HardPromo.Promo> picks = HardPromoTest.watchPicks();
        // A show request starts no player until a promo has been picked, so the test waits for the
        // first pick.
        host.until(() -> picks.size() == 1);
        HardPromoTest.givePromoOneDuration(activity);
        host.publish("show_hard_rewarded");
        // The player is started for a result; the test builds it from the recorded intent.
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup();
        assertEquals("inner", host.await("promo_rewarded_shown").get("publisher"));
        View interstitial = player.get().findViewById(R.id.interstitial);
        assertEquals(View.INVISIBLE, interstitial.getVisibility());
        VideoView video = player.get().findViewById(R.id.video_view);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(3, host.await("promo_rewarded_complete").get("value"));
        assertEquals(View.VISIBLE, interstitial.getVisibility());
        // no app can open the market link: touching download must not crash
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        long now = SystemClock.uptimeMillis();
        // The event is stamped with the current uptime and lands at (1, 1), inside the button.
        player.get().findViewById(R.id.download_button).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        player.pause().stop().destroy();
        assertEquals("promo_one", host.await("promo_rewarded_closed").get("promo_id"));
        assertNull(host.last("promo_interstitial_shown"));

        // promo_missing.mp4 has no raw resource: of 20 new picks none is it
        for (int i = 0; i < 20; i++) {
            // Each result with request code 228 triggers one new pick, so 1 + 20 picks make 21.
            activity.onActivityResult(228, 0, null);
        }
        host.until(() -> picks.size() == 21);
        for (HardPromo.Promo promo : picks) {
            assertEquals("promo_one.mp4", promo.video);
        }
    }
}
