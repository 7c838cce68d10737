package com.ad.crosspromo;

import org.json.JSONObject;

import rx.functions.Func1;

/**
 * A new instance per captured JSONObject; call passes the emitted one first, then that object.
 */
final class SyncCache24Func implements Func1 {
    private final JSONObject object;

    private SyncCache24Func(JSONObject object) {
        this.object = object;
    }

    public static Func1 lambdaFactory$(JSONObject object) {
        return new SyncCache24Func(object);
    }

    public Object call(Object obj) {
        return PartnerPromo.parseAdNets((JSONObject) obj, object);
    }
}
