package com.ad.crosspromo;

import rx.functions.Func1;

/**
 * Stateless shared instance; every incoming item maps to "Cache".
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
