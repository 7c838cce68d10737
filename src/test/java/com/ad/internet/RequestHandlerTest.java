package com.ad.internet;

import static org.junit.Assert.assertEquals;

import com.ad.wrapper.TestHost;
import com.ssd.events.InternetConnectionListener;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class RequestHandlerTest {

    /**
     * Counts only hits on /ok, so the periodic part can prove that no request is sent after
     * stopRequest.
     */
    private final AtomicInteger requests = new AtomicInteger();

    /**
     * Tallies each callback kind as a plain int; the tests read the counts after TestHost.idle().
     */
    private static class Results implements InternetConnectionListener {
        int success;
        int notEstablished;

        @Override
        public void onInternetConnectionSuccess() {
            success++;
        }

        @Override
        public void onInternetConnectionNotEstablished() {
            notEstablished++;
        }
    }

    /**
     * Listener and URL are set before requestByValue starts the check. An interval of 1 still
     * yields a 3 s period in the periodic test, where the second success needs a 3 s advance.
     */
    private static RequestHandler check(String url, String kind, Results results) {
        RequestHandler handler = new RequestHandler();
        handler.setListener(results);
        handler.setUrl(url);
        handler.setTimeInterval(1);
        handler.requestByValue(kind);
        // Lets the first result reach the listener before the caller asserts on it.
        TestHost.idle();
        return handler;
    }

    @Test
    public void checksReachTheListenerUntilStopped() throws Exception {
        TestScheduler time = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(s -> time);
        // Port 0 lets the system choose a free port; a backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", exchange -> {
            requests.incrementAndGet();
            // A length of -1 sends the headers with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.createContext("/gateway", exchange -> {
            // A gateway timeout status must count as not established, not as success.
            exchange.sendResponseHeaders(504, -1);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            Results ok = new Results();
            check(base + "/ok", "single", ok);
            assertEquals(1, ok.success);
            assertEquals(0, ok.notEstablished);
            Results gateway = new Results();
            check(base + "/gateway", "single", gateway);
            assertEquals(0, gateway.success);
            assertEquals(1, gateway.notEstablished);

            // periodic: at once, then every 3 s (the floor), until stopped
            requests.set(0);
            Results periodic = new Results();
            RequestHandler handler = check(base + "/ok", "periodic", periodic);
            assertEquals(1, periodic.success);
            // Advancing exactly 3 s fires one more tick, taking successes from 1 to 2.
            time.advanceTimeBy(3, TimeUnit.SECONDS);
            TestHost.idle();
            assertEquals(2, periodic.success);
            handler.stopRequest();
            // At a 3 s period, 9 s after the stop would allow three more requests; requests
            // staying at 2 shows none were sent.
            time.advanceTimeBy(9, TimeUnit.SECONDS);
            TestHost.idle();
            assertEquals(2, requests.get());
            assertEquals(2, periodic.success);
            assertEquals(0, periodic.notEstablished);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void failingCheckStopsItsTimeoutTimerBeforeTheIoThreadStartsIt() {
        TestScheduler time = new TestScheduler();
        TestScheduler io = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(s -> time);
        RxJavaHooks.setOnIOScheduler(s -> io);
        try {
            // nothing listens on port 1: the periodic check fails at once
            Results refused = new Results();
            // stopRequest runs before io.triggerActions() executes the queued IO work. The failure
            // is already reported once here, and after the IO work and 9 s of virtual time no
            // second report may arrive.
            check("http://127.0.0.1:1/", "periodic", refused).stopRequest();
            assertEquals(1, refused.notEstablished);
            io.triggerActions();
            time.advanceTimeBy(9, TimeUnit.SECONDS);
            TestHost.idle();
            assertEquals(1, refused.notEstablished);
        } finally {
            // Restores the default schedulers so that later tests do not run on these
            // TestSchedulers.
            RxJavaHooks.reset();
        }
    }
}
