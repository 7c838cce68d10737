package com.ad.crosspromo;

import com.ad.wrapper.Rx;

import rx.functions.Action1;

/**
 * Stateless shared instance; publishes "promo_banner_available" for each emitted item and returns
 * nothing.
 */
final class SyncCache12Action implements Action1 {
    private static final SyncCache12Action instance = new SyncCache12Action();

    private SyncCache12Action() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    public void call(Object object) {
        Rx.publish("promo_banner_available", PartnerPromo.TAG + "@" + object, "value", true);
    }
}
