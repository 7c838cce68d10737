package com.ad.wrapper;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ad.example.HostActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the host app in tests: records every bus event, starts the example's host activity and
 * waits for events while running the main looper. The library keeps its state in statics, so
 * each test class runs in a JVM of its own (surefire reuseForks=false) and starts the host once.
 */
public class TestHost {

    /**
     * Synchronized because bus subscribers may add from threads other than the test's.
     */
    public final List<Map<String, Object>> events = Collections.synchronizedList(new ArrayList<>());
    public ActivityController<HostActivity> controller;

    public TestHost() {
        // Subscribing in the constructor, before start(), records the events published while the
        // activity is built.
        Wrapper.events.subscribe(events::add);
    }

    public HostActivity start() {
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        // Runs the work the activity posted to the main looper, so start() returns with it done.
        idle();
        return controller.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void publish(String event, Object... args) {
        Rx.publish(event, "test", args);
        idle();
    }

    public List<Map<String, Object>> all(String event) {
        List<Map<String, Object>> found = new ArrayList<>();
        // Iterating a synchronizedList needs its lock; an add from another thread could otherwise
        // throw ConcurrentModificationException.
        synchronized (events) {
            for (Map<String, Object> map : events) {
                if (event.equals(map.get(Rx.EVENT))) {
                    found.add(map);
                }
            }
        }
        return found;
    }

    public Map<String, Object> last(String event) {
        List<Map<String, Object>> found = all(event);
        // null when the event was never published.
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** Runs the main looper until the event has been published, or fails after twenty seconds. */
    public Map<String, Object> await(String event) {
        return await(event, 1);
    }

    public Map<String, Object> await(String event, int count) {
        until(() -> all(event).size() >= count);
        // count is 1-based: await("x", 2) returns the second "x" event.
        return all(event).get(count - 1);
    }

    /** Runs the main looper until the condition holds, or fails after twenty seconds. */
    public void until(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met; events: " + events);
            }
            idle();
            try {
                // The pause lets work on other threads run between looper passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
