package com.ad.crosspromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.VideoView;

import com.ad.example.HostActivity;
import com.ad.wrapper.TestHost;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import promoserver.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class CrossPromoTest {

    private final PromoServer server = PromoServer.start("http://127.0.0.1:18431/api/promo");

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void syncCachesFilesThenShowsBannerAndInterstitialVideo() {
        TestHost host = new TestHost();
        HostActivity activity = host.start();
        assertEquals(true, host.await("promo_banner_available").get("value"));
        assertEquals(true, host.await("promo_video_available").get("value"));
        File cache = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        for (String name : new String[]{"alpha.320x50.png", "beta.320x50.png", "gamma.icon.png",
                "gamma.landscape.mp4", "delta.icon.png", "delta.landscape.mp4"}) {
            host.until(() -> new File(cache, name).length() > 0);
        }
        // the synced list is stored for the next start (PromoRestoreTest)
        host.until(() -> activity.getSharedPreferences("promo", Context.MODE_PRIVATE)
                .getString("cache", "").contains("delta.landscape.mp4"));

        int loaded = host.all("promo_banner_loaded").size();
        host.publish("show_promo_banner");
        Map<?, ?> banner = (Map<?, ?>) host.await("promo_banner_loaded", loaded + 1).get("value");
        String url = shadowOf((WebView) banner.get("view")).getLastLoadedUrl();
        assertEquals("file://" + cache + "/" + banner.get("promo_id") + ".320x50.png", url);

        host.publish("show_promo_interstitial");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<VideoActivity> video = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        String promoId = (String) host.await("promo_interstitial_shown").get("promo_id");
        VideoView videoView = video.get().findViewById(R.id.video_view);
        assertEquals(new File(cache, promoId + ".landscape.mp4").getPath(), shadowOf(videoView).getVideoPath());

        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        host.until(() -> video.get().findViewById(R.id.close).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, video.get().findViewById(R.id.stars_container).getVisibility());
        video.get().findViewById(R.id.close).performClick();
        video.pause().stop().destroy();
        assertEquals(promoId, host.await("promo_interstitial_closed").get("promo_id"));
        assertTrue(host.all("promo_rewarded_shown").isEmpty());
    }
}
