package com.ad.crosspromo;

import rx.functions.Func1;

/**
 * Stateless shared instance; the incoming item must be a JSONObject or the cast throws
 * ClassCastException.
 */
final class SyncCache8Func implements Func1 {
    private static final SyncCache8Func instance = new SyncCache8Func();

    private SyncCache8Func() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object object) {
        return "Cache";
    }
}
