package com.ad.crosspromo;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stateless Callable building the empty template for PartnerPromo's cache sync; one shared instance
 * is enough.
 */
final class SyncCacheCallable implements Callable<JSONObject> {

    private static final SyncCacheCallable instance = new SyncCacheCallable();

    private SyncCacheCallable() {
    }

    public static Callable<JSONObject> getInstance() {
        return instance;
    }

    @Override
    public JSONObject call() throws Exception {
        return new JSONObject().put(PartnerPromo.STANDARD, new JSONArray()).put(PartnerPromo.VIDEO_ANDROID, new JSONArray());
    }
}
