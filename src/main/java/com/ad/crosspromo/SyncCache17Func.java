package com.ad.crosspromo;

import rx.functions.Func1;

/**
 * Stateless shared instance; call tells whether the incoming item is non-null.
 */
final class SyncCache17Func implements Func1 {
    private static final SyncCache17Func instance = new SyncCache17Func();

    private SyncCache17Func() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object object) {
        return object != null;
    }
}
