/*
 * Replaces both shared subjects with new BehaviorSubjects seeded with the emitted JSONObject, so
 * new subscribers to either get it at once.
 */
package com.ad.crosspromo;

import org.json.JSONObject;

import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

final class SyncCache6Action implements Action1 {
    private static final SyncCache6Action instance = new SyncCache6Action();

    private SyncCache6Action() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    public void call(Object object) {
        // Anyone still subscribed to the previous subjects stays attached to them and sees no
        // later values.
        PartnerPromo.synced = BehaviorSubject.create((JSONObject) object);
        PartnerPromo.cached = BehaviorSubject.create((JSONObject) object);
    }
}
