/*
 * Takes a String key and returns PartnerPromo.getBannerJson mapped through JsonFieldFunc for that
 * key, giving a new Observable for each key.
 */
package com.ad.crosspromo;

import rx.functions.Func1;

final class SyncCache11Func implements Func1 {
    private static final SyncCache11Func instance = new SyncCache11Func();

    private SyncCache11Func() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object object) {
        return PartnerPromo.getBannerJson().map(JsonFieldFunc.create((String) object));
    }
}
