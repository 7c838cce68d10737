package com.ad.crosspromo;

import rx.functions.Func1;

/**
 * Stateless shared instance; call tells whether the incoming item is non-null.
 */
final class SyncCache7Func implements Func1 {
    private static final SyncCache7Func instance = new SyncCache7Func();

    private SyncCache7Func() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object object) {
        return object != null;
    }
}
