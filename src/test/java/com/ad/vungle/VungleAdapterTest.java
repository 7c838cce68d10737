/*
 * Tests the Vungle adapter against one TestHost kept in a static field and started lazily. Each
 * test first calls host(), which waits for the three init events and for Vungle.isInitialized.
 * Event counts are read before each publish, so every await and assert measures only what that
 * test caused, whatever ran before. Private SDK callbacks are reached by reflection to check that
 * events for an unknown placement are dropped.
 */
package com.ad.vungle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ad.wrapper.TestHost;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The adapter inits from the example host's config. The host is started once per JVM and each
 * test leaves the adapter enabled and initialized, so the tests run in any order.
 */
@RunWith(RobolectricTestRunner.class)
public class VungleAdapterTest {

    private static TestHost host;

    /**
     * Only the first call starts the host; every call still waits for the init events and for
     * initialization before handing the host out.
     */
    private static TestHost host() {
        if (host == null) {
            host = new TestHost();
            host.start();
        }
        host.await("interstitial_init");
        host.await("rewarded_init");
        host.await("flex_init");
        host.until(Vungle::isInitialized);
        return host;
    }

    @Test
    public void flexLoadsShowsAndClosesOnTheHostsRequests() {
        TestHost host = host();
        // Counts taken before publishing; await(name, n + 1) then waits for exactly one new event
        // even when earlier tests produced some.
        int loaded = host.all("flex_loaded").size();
        int shown = host.all("flex_shown").size();
        host.publish("load_flex_network");
        host.await("flex_loaded", loaded + 1);
        // FLEX-1 is the placement the adapter loads; the SDK must report it playable once
        // flex_loaded arrives.
        assertTrue(Vungle.canPlayAd("FLEX-1"));
        host.publish("show_flex_network");
        host.await("flex_shown", shown + 1);
        // One flex_close is expected per show, so it is awaited with the same count as flex_shown.
        host.await("flex_close", shown + 1);
        host.publish("close_flex_network");
        // reduce((a, b) -> b) keeps the last log entry, which must be the close call for FLEX-1.
        assertEquals("closeFlexViewAd FLEX-1", ShadowLog.getLogsForTag("Vungle-stand-in")
                .stream().reduce((a, b) -> b).get().msg);
    }

    @Test
    public void callbacksForAnotherPlacementAreIgnored() throws Exception {
        TestHost host = host();
        // Vungle-published events before the calls; the same count must hold afterwards, and the
        // failure message prints the events.
        int before = fromVungle(host).size();
        VungleException error = new VungleException("other");
        // The three adapter instances whose load and play callbacks are read by reflection below;
        // each callback is fed the placement OTHER, which none of them owns.
        Object video = Video.getInstance(null, null);
        Object rewarded = RewardedVideo.getInstance(null);
        Object flex = Flex.getInstance(null, null);
        for (Object load : new Object[] {callback(video, "videoLoadAdCallback"),
                callback(rewarded, "rewardedLoadAdCallback"), callback(flex, "flexLoadAdCallback")}) {
            ((LoadAdCallback) load).onAdLoad("OTHER");
            ((LoadAdCallback) load).onError("OTHER", error);
        }
        for (Object play : new Object[] {callback(video, "videoPlayAdCallback"),
                callback(rewarded, "rewardedPlayAdCallback"), callback(flex, "flexPlayAdCallback")}) {
            ((PlayAdCallback) play).onAdStart("OTHER");
            ((PlayAdCallback) play).onAdEnd("OTHER", true, false);
            ((PlayAdCallback) play).onError("OTHER", error);
        }
        TestHost.idle();
        assertEquals(fromVungle(host).toString(), before, fromVungle(host).size());
    }

    private static List<Map<String, Object>> fromVungle(TestHost host) {
        // Holds the list's lock while streaming, so writers that lock it cannot change it
        // mid-iteration.
        synchronized (host.events) {
            return host.events.stream().filter(m -> "Vungle".equals(m.get("publisher")))
                    .collect(Collectors.toList());
        }
    }

    private static Object callback(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, so the field must be declared
        // there; setAccessible opens private fields.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void consentIsOptedInOncePolicyIsAccepted() {
        host();
        // No consent is set before the policy is accepted; publishing policy_accepted must opt in.
        assertNull(Vungle.getConsentStatus());
        host.publish("policy_accepted");
        assertEquals(Vungle.Consent.OPTED_IN, Vungle.getConsentStatus());
    }

    @Test
    public void adDisabledDetachesInterstitialAndFlexUntilAdEnabled() {
        TestHost host = host();
        int interstitialInits = host.all("interstitial_init").size();
        int flexInits = host.all("flex_init").size();
        int loaded = host.all("interstitial_loaded").size();
        int flexLoaded = host.all("flex_loaded").size();
        host.publish("ad_disabled");
        // Loads are published only after both the video and flex adapters have logged their
        // unsubscribe, and no loaded event may follow them.
        host.until(() -> unsubscribed("SSDLOG-VungleAdapter-video") && unsubscribed("SSDLOG-VungleAdapter-flex"));
        host.publish("load_interstitial_network");
        host.publish("load_flex_network");
        assertEquals(loaded, host.all("interstitial_loaded").size());
        assertEquals(flexLoaded, host.all("flex_loaded").size());

        // ad_enabled must init both adapters again, one new event each, and a load must then
        // succeed, which leaves the adapter enabled for the other tests.
        host.publish("ad_enabled");
        host.await("interstitial_init", interstitialInits + 1);
        host.await("flex_init", flexInits + 1);
        host.publish("load_interstitial_network");
        host.await("interstitial_loaded", loaded + 1);
    }

    private static boolean unsubscribed(String tag) {
        // The message is matched exactly, leading space included.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(" unsubscribe"));
    }
}
