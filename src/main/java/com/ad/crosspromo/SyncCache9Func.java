package com.ad.crosspromo;

import rx.functions.Func1;

/**
 * Stateless shared instance; every incoming item maps to "Sync".
 */
final class SyncCache9Func implements Func1 {
    private static final SyncCache9Func instance = new SyncCache9Func();

    private SyncCache9Func() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object object) {
        return "Sync";
    }
}
