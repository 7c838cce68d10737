package com.ad.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.ad.wrapper.Rx;
import com.ad.wrapper.Wrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import promoserver.PromoServer;

/**
 * Runs the example host under Robolectric: starts the promo-server stand-in and the host
 * activity, asks for a banner, an interstitial and a rewarded video, and prints the bus events.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        PromoServer server = PromoServer.start("http://127.0.0.1:18431/api/promo");
        // Only single-argument publishes carry a value, so the suffix is printed only when the map
        // has one.
        Wrapper.events.subscribe(e -> System.out.println("event " + e.get(Rx.EVENT)
                + " from " + e.get(Rx.PUBLISHER) + (e.containsKey(Rx.VALUE) ? ": " + e.get(Rx.VALUE) : "")));
        Robolectric.buildActivity(HostActivity.class).setup();

        Rx.publish("show_banner", "example");
        runFor(7);
        Rx.publish("show_interstitial", "example");
        // the request is replayed a second after the policy closes; one within 3 s of it is dropped
        runFor(3);
        // Null when no dialog has been shown, e.g. when the policy was accepted on an earlier run.
        AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();
        if (policy != null) {
            policy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        runFor(3);
        Rx.publish("show_rewarded", "example");
        runFor(3);
        server.stop();
    }

    /**
     * Runs the main looper in real time for the given seconds. Each sleep lets server threads post
     * their answers, and the next idle() runs them; one idle() alone runs only what is queued at
     * that moment.
     */
    private static void runFor(int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
