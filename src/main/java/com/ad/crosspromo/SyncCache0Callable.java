package com.ad.crosspromo;

import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Captures one JSONObject at creation and reads its "orientation" when the Callable runs, so each
 * call sees the same object.
 */
final class SyncCache0Callable implements Callable {
    private final JSONObject object;

    private SyncCache0Callable(JSONObject object) {
        this.object = object;
    }

    public static Callable lambdaFactory$(JSONObject object) {
        return new SyncCache0Callable(object);
    }

    public Object call() throws Exception {
        return object.getString("orientation");
    }
}
