/*
 * Completion callback that re-emits synced's current value to its subscribers, then pushes an
 * empty JSONObject into cached.
 */
package com.ad.crosspromo;

import org.json.JSONObject;

import rx.functions.Action0;

final class SyncCache38Action0 implements Action0 {
    private static final SyncCache38Action0 instance = new SyncCache38Action0();

    private SyncCache38Action0() {
    }

    public static Action0 lambdaFactory$() {
        return instance;
    }

    public void call() {
        // Sending the same value again makes subscribers react once more even though nothing
        // changed.
        PartnerPromo.synced.onNext(PartnerPromo.synced.getValue());
        PartnerPromo.cached.onNext(new JSONObject());
    }
}
