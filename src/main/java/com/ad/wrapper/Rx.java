/*
 * Builds the event maps published on the shared bus and the filtered streams that subscribers
 * read. publish turns its arguments into map entries and then writes event and publisher last, so
 * an argument keyed "event" or "publisher" is overwritten. Every subscribe variant filters on the
 * event name first, then projects the value, the publisher or nothing, and can move delivery onto
 * the computation scheduler.
 */
package com.ad.wrapper;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subjects.Subject;

/**
 * Helpers for the one event bus, Wrapper.events. Every event is a map holding its name under
 * "event", its publisher under "publisher" and the published arguments: a single argument is
 * the "value", more arguments are key/value pairs.
 */
public class Rx {

    public static final String EVENT = "event";
    public static final String PUBLISHER = "publisher";
    public static final String VALUE = "value";

    public static void publish(String event, String publisher, Object... args) {
        publish(Wrapper.events, event, publisher, args);
    }

    public static void publish(Subject<Map<String, Object>, Map<String, Object>> bus,
                               String event, String publisher, Object... args) {
        Map<String, Object> map = new HashMap<>();
        // For example, publish("x", "p", true) gives {value: true}, while publish("x", "p",
        // "promo_id", "g", "n", 3) gives {promo_id: "g", n: 3}. With three arguments only the
        // first pair is kept, and with none the map holds just event and publisher.
        if (args.length == 1) {
            map.put(VALUE, args[0]);
        } else {
            for (int i = 0; i + 1 < args.length; i += 2) {
                // Keys go through String.valueOf, so a null key is stored as "null".
                map.put(String.valueOf(args[i]), args[i + 1]);
            }
        }
        map.put(EVENT, event);
        map.put(PUBLISHER, publisher);
        // Delivered on the caller's thread to the current subscribers; the serialized subject lets
        // several threads publish without interleaving calls.
        bus.onNext(map);
    }

    public static Observable<Map<String, Object>> subscribe(String event) {
        return Wrapper.events.filter(map -> event.equals(map.get(EVENT)));
    }

    public static <T> Observable<T> subscribe(String event, Class<T> type) {
        // A null or missing value passes cast as null, and a value of another type ends the stream
        // with a ClassCastException.
        return subscribe(event).map(map -> map.get(VALUE)).cast(type);
    }

    public static Observable<Activity> subscribeToLifecycle(String event) {
        return subscribe(event, Activity.class);
    }

    public static Observable<Map<String, Object>> subscribeOnComputation(String event) {
        // observeOn moves delivery to the computation pool, so the downstream work runs off the
        // publisher's thread.
        return subscribe(event).observeOn(Schedulers.computation());
    }

    public static <T> Observable<T> subscribeOnComputation(String event, Class<T> type) {
        return subscribe(event, type).observeOn(Schedulers.computation());
    }

    public static Observable<String> subscribePublisher(String event) {
        return subscribe(event).map(map -> (String) map.get(PUBLISHER));
    }

    public static Observable<Void> subscribeVoid(String event) {
        // Items are always null; only the fact that the event happened is passed on.
        return subscribe(event).map(map -> (Void) null);
    }
}
