package com.ad.wrapper;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAlertDialog;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * A TestHost whose computation-scheduler work set up on the main (test) thread runs in virtual
 * time: the Vungle stand-in then starts before the first load requests reach it, and delays,
 * throttles and retries are stepped with pass() instead of waited for. Work set up on other
 * threads keeps the real scheduler. Make it before start().
 */
class TimedHost extends TestHost {

    final TestScheduler time = new TestScheduler();

    TimedHost() {
        Thread main = Thread.currentThread();
        // Checked on each schedule: work set up from the constructing thread gets virtual time,
        // any other thread the scheduler RxJava passed in.
        RxJavaHooks.setOnComputationScheduler(s -> Thread.currentThread() == main ? time : s);
    }

    @Override
    public void until(BooleanSupplier condition) {
        super.until(() -> {
            // Runs virtual-time work that is already due without moving the clock, so zero-delay
            // work still happens.
            time.triggerActions();
            return condition.getAsBoolean();
        });
    }

    void pass(long seconds) {
        time.advanceTimeBy(seconds, TimeUnit.SECONDS);
        // Fired actions may post to the main looper, and that work may schedule more virtual-time
        // work, so trigger and idle again.
        idle();
        time.triggerActions();
        idle();
    }

    /**
     * Accepts the policy dialog that a show request opened, after the 3 s throttle, and lets the
     * request be replayed a second after the dialog closes.
     */
    void acceptPolicy() {
        AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(policy.isShowing());
        pass(3);
        policy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("policy_closed");
        // Covers the one-second delay before the request is replayed.
        pass(1);
    }
}
