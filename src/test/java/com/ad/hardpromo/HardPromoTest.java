/*
 * Drives the hard promo interstitial end to end under Robolectric. It waits until a promo is
 * available, records every non-null promo HardPromo publishes, and gives the raw video a duration
 * through the shadow metadata retriever. It then builds PlayerActivity from the recorded intent
 * and calls the video's prepare and completion listeners by hand. After the close, returning the
 * player's result to the host activity must cause a second pick. A rewarded launch then checks
 * that its countdown writes only to its own screen.
 */
package com.ad.hardpromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.ad.example.HostActivity;
import com.ad.wrapper.TestHost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class HardPromoTest {

    @Test
    public void interstitialPlaysTheRawVideoThenShowsThePromoAndItsResultPicksAgain() {
        TestHost host = new TestHost();
        HostActivity activity = host.start();
        assertEquals(true, host.await("hard_promo_available").get("value"));
        // The subscription starts here, so only picks from now on are counted; until() then waits
        // for the first one.
        List<HardPromo.Promo> picks = watchPicks();
        host.until(() -> picks.size() == 1);

        // Registered before show_hard_interstitial so that the duration lookup for promo_one's raw
        // URI finds an entry.
        Uri uri = givePromoOneDuration(activity);
        host.publish("show_hard_interstitial");
        // Robolectric records startActivityForResult instead of starting the player, so the test
        // builds it from this intent; the expected request code is 228.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(228, started.requestCode);
        // setup() moves the player through create, start and resume, so its views and listeners
        // exist before the shown event is awaited.
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, started.intent).setup();
        PlayerActivity screen = player.get();
        Map<String, Object> shown = host.await("promo_interstitial_shown");
        assertEquals("inner", shown.get("publisher"));
        assertEquals("promo_one", shown.get("promo_id"));
        VideoView video = screen.findViewById(R.id.video_view);
        assertEquals(uri.toString(), shadowOf(video).getVideoURIString());
        // The shadow VideoView never prepares or finishes on its own, so the test invokes the
        // listeners the player registered; completion gets a null player.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());

        shadowOf(video).getOnCompletionListener().onCompletion(null);
        TestHost.idle();
        // After completion the screen must stay open and switch to the rating view, showing
        // promo_one's title and its vote count in parentheses.
        assertFalse(screen.isFinishing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.close).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.stars_container).getVisibility());
        assertEquals("Example Game One", ((TextView) screen.findViewById(R.id.game_title)).getText().toString());
        assertEquals("(1200)", ((TextView) screen.findViewById(R.id.votes)).getText().toString());
        screen.findViewById(R.id.close).performClick();
        // The closed event is expected only once the player has gone through pause, stop and
        // destroy.
        player.pause().stop().destroy();
        assertEquals("inner", host.await("promo_interstitial_closed").get("publisher"));

        // Results are not delivered automatically; passing the player's result code and intent
        // back to the host activity is what leads to the second pick awaited next.
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        host.until(() -> picks.size() == 2);

        // a rewarded launch and its countdown leave the destroyed player's views alone
        TextView counter = screen.findViewById(R.id.video_downcounter);
        // The destroyed player's countdown text is kept so it can be compared after the rewarded
        // player's countdown has ticked.
        String count = counter.getText().toString();
        host.publish("show_hard_rewarded");
        PlayerActivity rewarded = Robolectric.buildActivity(PlayerActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        shadowOf((VideoView) rewarded.findViewById(R.id.video_view)).getOnPreparedListener().onPrepared(new MediaPlayer());
        // One second on the main looper lets the rewarded countdown write once; the old counter
        // must keep its text and the old interstitial view must stay visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(((TextView) rewarded.findViewById(R.id.video_downcounter)).getText().toString().isEmpty());
        assertEquals(count, counter.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.interstitial).getVisibility());
    }

    /** The promos HardPromo picks from now on. */
    public static List<HardPromo.Promo> watchPicks() {
        // A synchronized list, because the subscriber may add while until() reads the size from
        // the test thread.
        List<HardPromo.Promo> picks = Collections.synchronizedList(new ArrayList<>());
        HardPromo.randomPromoObservable.filter(p -> p != null).subscribe(picks::add);
        return picks;
    }

    /** The player reads the raw video's duration; the shadow retriever gets it for promo_one. */
    static Uri givePromoOneDuration(Activity activity) {
        // The android.resource URI is built from the package name, the raw folder and the resource
        // name. The shadow metadata is keyed by this exact source, the URI the test later expects
        // on the VideoView. METADATA_KEY_DURATION is in milliseconds, so the value is 30 s.
        Uri uri = Uri.parse("android.resource://" + activity.getPackageName() + "/raw/promo_one");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(activity, uri),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "30000");
        return uri;
    }
}
