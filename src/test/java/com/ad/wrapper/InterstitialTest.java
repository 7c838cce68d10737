/*
 * Checks that a network interstitial is shown only after the policy. host.pass steps time in
 * seconds: after the post-close reload, the 5 s readiness delay is shown by 4 s staying not ready
 * and one more second making it ready. A second test checks the 60 s default delay when no config
 * file can be read.
 */
package com.ad.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    @Test
    public void networkInterstitialIsShownAfterThePolicyAndTheDelayRestarts() {
        TimedHost host = new TimedHost();
        host.start();
        host.await("interstitial_loaded");
        assertEquals(true, host.await("commercial_interstitial_ready", 2).get("value"));
        assertEquals(true, host.last("interstitial_ready").get("value"));

        // The policy comes first; the request is replayed a second after it closes.
        host.publish("show_interstitial");
        host.acceptPolicy();
        host.await("interstitial_closed");
        assertEquals("Vungle", host.last("interstitial_shown").get(Rx.PUBLISHER));
        // The network ad served the request, so no hard promo route was taken.
        assertNull(host.last("show_hard_interstitial"));

        // Reloaded after the close, but ready again only once the 5 s delay has passed anew.
        host.await("interstitial_loaded", 2);
        host.pass(4);
        assertEquals(false, host.last("interstitial_ready").get("value"));
        host.pass(1);
        assertEquals(true, host.last("interstitial_ready").get("value"));
    }

    @Test
    public void delayIsTheDefaultWhenNeitherConfigFileIsThere() {
        // An activity whose assets come from the system resources, which hold neither config file,
        // so getDelayFromAmProject falls back to its default.
        Activity noConfig = new Activity() {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        // toBlocking().single() waits for the Observable's one value and fails if it emits none or
        // more than one.
        assertEquals(60L, (long) AdManager.getDelayFromAmProject(noConfig).toBlocking().single());
    }
}
