package com.ad.crosspromo;

import com.ad.wrapper.Rx;

import rx.functions.Action1;

/**
 * Stateless shared instance; publishes "promo_video_available" for each emitted item and returns
 * nothing.
 */
final class SyncCache15Action implements Action1 {
    private static final SyncCache15Action instance = new SyncCache15Action();

    private SyncCache15Action() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    public void call(Object object) {
        Rx.publish("promo_video_available", PartnerPromo.TAG + "@" + object, "value", true);
    }
}
