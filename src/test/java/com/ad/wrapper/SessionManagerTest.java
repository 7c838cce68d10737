/*
 * Checks the session counting stored as JSON under analytic_json in the "app_install" preferences.
 * The first launch is reported once, each return after more than 10 s in the background starts a
 * new session, and the per-day counter restarts when the stored day differs. A TestScheduler is
 * installed as computation time only after the first session has been counted.
 */
package com.ad.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import com.ad.wrapper.analytic.SessionManager;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    @Test
    public void firstLaunchOnceAndSessionsCountedPerDay() throws Exception {
        TestHost host = new TestHost();
        host.start();
        host.await(SessionManager.FIRST_LAUNCH_EVENT);
        SharedPreferences prefs = host.controller.get().getSharedPreferences("app_install", Context.MODE_PRIVATE);
        // until() polls the stored JSON until the first session is written.
        host.until(() -> sessions(prefs).optInt(SessionManager.SESSION_NUMBER) == 1);

        // leaving the app for more than 10 s and coming back starts the next session
        TestScheduler time = new TestScheduler();
        // Installed now so that the background gap in newSession can be stepped instead of waited
        // out.
        RxJavaHooks.setOnComputationScheduler(s -> time);
        newSession(host, time);
        host.until(() -> sessions(prefs).optInt(SessionManager.SESSION_NUMBER) == 2);
        // The second session on the same day makes the day counter 2.
        assertEquals(2, sessions(prefs).optInt(SessionManager.SESSION_DAY_NUMBER));

        // the stored day is another day: the day counter starts again
        JSONObject stored = new JSONObject(prefs.getString("analytic_json", null)).put("today", "1|0|2000");
        prefs.edit().putString("analytic_json", stored.toString()).commit();
        newSession(host, time);
        host.until(() -> sessions(prefs).optInt(SessionManager.SESSION_NUMBER) == 3);
        assertEquals(1, sessions(prefs).optInt(SessionManager.SESSION_DAY_NUMBER));

        // After three sessions there is still one first-launch event, and the stored flag is
        // false.
        assertEquals(1, host.all(SessionManager.FIRST_LAUNCH_EVENT).size());
        assertFalse(new JSONObject(prefs.getString("analytic_json", null)).getBoolean("first_launch"));
    }

    private static void newSession(TestHost host, TestScheduler time) {
        // The background count before this call lets the awaits wait for exactly the new
        // background event and for the foreground count to reach one more than that.
        int background = host.all(SessionManager.APP_BACKGROUND).size();
        host.controller.pause().stop();
        host.await(SessionManager.APP_BACKGROUND, background + 1);
        // 11 s is past the 10 s gap, so coming back counts as a new session.
        time.advanceTimeBy(11, TimeUnit.SECONDS);
        host.controller.restart().resume();
        host.await(SessionManager.APP_FOREGROUND, background + 1);
    }

    private static JSONObject sessions(SharedPreferences prefs) {
        try {
            // The default holds one empty session, so optInt gives 0 and until() keeps polling
            // before anything is stored.
            return new JSONObject(prefs.getString("analytic_json", "{\"sessions\":[{}]}"))
                    .getJSONArray("sessions").getJSONObject(0);
        } catch (Exception e) {
            // JSON errors become an AssertionError, so callers inside lambdas need not handle
            // checked exceptions.
            throw new AssertionError(e);
        }
    }
}
