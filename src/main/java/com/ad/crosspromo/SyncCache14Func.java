/*
 * Takes a String key and returns PartnerPromo.getInterstitialJson mapped through JsonStringFunc
 * built for that key, giving a new Observable for each key.
 */
package com.ad.crosspromo;

import rx.functions.Func1;

final class SyncCache14Func implements Func1 {
    private static final SyncCache14Func instance = new SyncCache14Func();

    private SyncCache14Func() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object object) {
        return PartnerPromo.getInterstitialJson().map(JsonStringFunc.create((String) object));
    }
}
