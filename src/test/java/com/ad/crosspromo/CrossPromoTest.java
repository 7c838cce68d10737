/*
 * Runs the whole host against the local promo server and follows the cross-promo path end to end.
 * Sync caches the banner images and landscape videos and stores the list, a banner request loads a
 * cached image into a WebView, and an interstitial plays the cached video in VideoActivity. It
 * then drives a second interstitial with no skip interval and an unknown duration, and after that
 * a rewarded launch. Each launch must change only its own activity's views.
 */
package com.ad.crosspromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ad.example.HostActivity;
import com.ad.wrapper.TestHost;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import promoserver.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class CrossPromoTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own server, stopped in
     * stopServer.
     */
    private final PromoServer server = PromoServer.start("http://127.0.0.1:18431/api/promo");

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void syncCachesFilesThenShowsBannerAndInterstitialVideo() throws Exception {
        TestHost host = new TestHost();
        HostActivity activity = host.start();
        assertEquals(true, host.await("promo_banner_available").get("value"));
        assertEquals(true, host.await("promo_video_available").get("value"));
        // External cache when present, else internal; the test expects the synced files in that
        // folder.
        File cache = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        for (String name : new String[]{"alpha.320x50.png", "beta.320x50.png", "gamma.icon.png",
                "gamma.landscape.mp4", "delta.icon.png", "delta.landscape.mp4"}) {
            // Downloads finish asynchronously, so the test waits until each file has content.
            host.until(() -> new File(cache, name).length() > 0);
        }
        // the synced list is stored for the next start (PromoRestoreTest)
        host.until(() -> activity.getSharedPreferences("promo", Context.MODE_PRIVATE)
                .getString("cache", "").contains("delta.landscape.mp4"));

        // Counts earlier banner loads so the await below targets the load caused by this request;
        // with one earlier load it waits for the second.
        int loaded = host.all("promo_banner_loaded").size();
        host.publish("show_promo_banner");
        Map<?, ?> banner = (Map<?, ?>) host.await("promo_banner_loaded", loaded + 1).get("value");
        String url = shadowOf((WebView) banner.get("view")).getLastLoadedUrl();
        assertEquals("file://" + cache + "/" + banner.get("promo_id") + ".320x50.png", url);

        host.publish("show_promo_interstitial");
        // Robolectric only records started activities, so the test builds VideoActivity from the
        // recorded intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<VideoActivity> video = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        String promoId = (String) host.await("promo_interstitial_shown").get("promo_id");
        VideoView videoView = video.get().findViewById(R.id.video_view);
        assertEquals(new File(cache, promoId + ".landscape.mp4").getPath(), shadowOf(videoView).getVideoPath());

        // Completing playback must show the close button and the rating stars.
        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        host.until(() -> video.get().findViewById(R.id.close).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, video.get().findViewById(R.id.stars_container).getVisibility());
        video.get().findViewById(R.id.close).performClick();
        video.pause().stop().destroy();
        assertEquals(promoId, host.await("promo_interstitial_closed").get("promo_id"));
        // An interstitial must publish no rewarded events.
        assertTrue(host.all("promo_rewarded_shown").isEmpty());

        // No skip interval: close waits for the prepared video, though a device's VideoView gives
        // -1 as duration until then (Robolectric's gives 0).
        host.await("is_standard_banner_type");
        host.publish("skip_interval", 0);
        host.publish("show_promo_interstitial");
        ActivityController<VideoActivity> second = Robolectric.buildActivity(VideoActivity.class,
                shadowOf(activity).getNextStartedActivity()).create();
        // The duration is set after create but before start and resume, so the activity sees -1
        // when it sets up.
        shadowOf((VideoView) second.get().findViewById(R.id.video_view)).setDuration(-1);
        second.start().postCreate(null).resume().visible();
        View download = second.get().findViewById(R.id.download_button);
        host.until(() -> shadowOf(download).getOnTouchListener() != null);
        TextView counter = second.get().findViewById(R.id.video_downcounter);
        prepare(second.get(), "second.mp4", 30000);
        // With a 30000 ms video and the one-second tick the counter reads "31" and close stays
        // hidden, so close waits on the video.
        assertEquals("31", counter.getText().toString());
        assertEquals(View.GONE, second.get().findViewById(R.id.close).getVisibility());

        // No app can open the market link: the tap on download must not crash.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        download.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        second.pause().stop().destroy();

        // A later rewarded launch no longer reaches the destroyed launches' views.
        host.publish("show_promo_rewarded");
        ActivityController<VideoActivity> third = Robolectric.buildActivity(VideoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        prepare(third.get(), "third.mp4", 10000);
        assertEquals("11", ((TextView) third.get().findViewById(R.id.video_downcounter)).getText().toString());
        // The third launch's tick leaves the second counter at "31" and the earlier interstitial
        // views unchanged.
        assertEquals("31", counter.getText().toString());
        assertEquals(View.VISIBLE, second.get().findViewById(R.id.interstitial).getVisibility());
        assertEquals(View.VISIBLE, video.get().findViewById(R.id.interstitial).getVisibility());
    }

    /** Prepares the activity's video as a player of that duration, then lets the counter tick. */
    private static void prepare(VideoActivity video, String source, int duration) throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(duration, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(source);
        player.prepare();
        shadowOf((VideoView) video.findViewById(R.id.video_view)).getOnPreparedListener().onPrepared(player);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
