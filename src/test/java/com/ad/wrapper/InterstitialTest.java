package com.ad.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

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
        AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(policy.isShowing());
        host.pass(3);
        policy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.await("policy_closed");
        host.pass(1);
        host.await("interstitial_closed");
        assertEquals("Vungle", host.last("interstitial_shown").get(Rx.PUBLISHER));
        assertNull(host.last("show_hard_interstitial"));

        // Reloaded after the close, but ready again only once the 5 s delay has passed anew.
        host.await("interstitial_loaded", 2);
        host.pass(4);
        assertEquals(false, host.last("interstitial_ready").get("value"));
        host.pass(1);
        assertEquals(true, host.last("interstitial_ready").get("value"));
    }
}
