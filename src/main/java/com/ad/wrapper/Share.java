/*
 * Keeps a list of distinct network names from set_network events, and republishes the whole list
 * as a JSON array string each time it grows. init() must be called to install the subscription.
 */
package com.ad.wrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import rx.exceptions.OnErrorNotImplementedException;

public class Share {

    private static final String TAG = "Share";

    private static List<String> shareNetworks = new ArrayList<>();

    static void init () {
        Rx.subscribe("set_network")
            .map(Share::extractValue)
            .cast(String.class)
            .filter(v -> !shareNetworks.contains(v))
            .map(v -> shareNetworks.add(v))
            .subscribe(
                v -> Rx.publish("share_network", TAG, new JSONArray(shareNetworks).toString()),
                e -> {throw new OnErrorNotImplementedException(e);});
    }

    private static Object extractValue(Map event) {

        return event.get("value");
    }
}
