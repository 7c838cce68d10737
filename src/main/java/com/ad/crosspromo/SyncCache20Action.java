/*
 * Pushes each emitted JSONObject into the shared PartnerPromo.cached subject, so its current
 * subscribers receive that latest object.
 */
package com.ad.crosspromo;

import org.json.JSONObject;

import rx.functions.Action1;

final class SyncCache20Action implements Action1 {
    private static final SyncCache20Action instance = new SyncCache20Action();

    private SyncCache20Action() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    public void call(Object object) {
        PartnerPromo.cached.onNext((JSONObject) object);
    }
}
