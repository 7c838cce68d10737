/*
 * With no promo server started, the test seeds the cache folder with empty files and the "promo"
 * preference with a stored sync. A fresh start must then report banner and video availability from
 * the cache publisher. A rewarded show plays gamma in VideoActivity and keeps the interstitial
 * view hidden until completion. It then reports completion with value 3 and closes without any
 * interstitial event.
 */
package com.ad.crosspromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import com.ad.wrapper.TestHost;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** No promo server: the sync stored by an earlier start serves the rewarded video. */
@RunWith(RobolectricTestRunner.class)
public class PromoRestoreTest {

    @Test
    public void storedSyncIsRestoredAndServesTheRewardedVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File cache = app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir();
        for (String name : new String[]{"alpha.320x50.png", "gamma.icon.png", "gamma.landscape.mp4"}) {
            // The files are empty, and the test expects their presence alone to count as cached.
            new File(cache, name).createNewFile();
        }
        // The stored list already uses the hash-named fields; commit writes synchronously, so the
        // value is in place before the host starts.
        app.getSharedPreferences("promo", Context.MODE_PRIVATE).edit().putString("cache",
                "{standard: [{image_hash: 'alpha.320x50.png', priority: '1', market_url: 'market://a'}],"
                        + " video: [{image_hash: 'gamma.icon.png', video: 'http://127.0.0.1:18431/banners/gamma.landscape.mp4',"
                        + " video_hash: 'gamma.landscape.mp4', priority: '1', title: 'Gamma', votes: 9, rating: 4}]}").commit();

        TestHost host = new TestHost();
        host.start();
        Map<String, Object> available = host.await("promo_video_available");
        assertEquals("crosspromo@Cache", available.get("publisher"));
        assertEquals(true, available.get("value"));
        assertEquals("crosspromo@Cache", host.await("promo_banner_available").get("publisher"));

        host.publish("show_promo_rewarded");
        Intent intent = shadowOf(host.controller.get()).getNextStartedActivity();
        ActivityController<VideoActivity> video = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        assertEquals("gamma", host.await("promo_rewarded_shown").get("promo_id"));
        VideoView videoView = video.get().findViewById(R.id.video_view);
        // The interstitial view stays hidden while the rewarded video plays and must become
        // visible after completion.
        assertEquals(View.INVISIBLE, video.get().findViewById(R.id.interstitial).getVisibility());

        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        Map<String, Object> complete = host.await("promo_rewarded_complete");
        assertEquals(3, complete.get("value"));
        assertEquals("gamma", complete.get("promo_id"));
        host.until(() -> video.get().findViewById(R.id.interstitial).getVisibility() == View.VISIBLE);
        video.pause().stop().destroy();
        assertEquals("gamma", host.await("promo_rewarded_closed").get("promo_id"));
        // The rewarded path must publish no interstitial event.
        assertTrue(host.all("promo_interstitial_shown").isEmpty() && host.all("promo_interstitial_closed").isEmpty());
    }
}
