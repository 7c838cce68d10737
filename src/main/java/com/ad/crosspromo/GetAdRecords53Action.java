package com.ad.crosspromo;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * A new instance per captured JSONObject; each emitted String is handed over with it, returning
 * nothing.
 */
final class GetAdRecords53Action implements Action1 {
    private final JSONObject object;

    private GetAdRecords53Action(JSONObject object) {
        this.object = object;
    }

    public static Action1 lambdaFactory$(JSONObject object) {
        return new GetAdRecords53Action(object);
    }

    public void call(Object obj) {
        PartnerPromo._lambda$getAdRecords$53(object, (String) obj);
    }
}
