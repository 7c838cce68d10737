package com.ad.crosspromo;

import rx.Observable;
import rx.functions.Func1;

/**
 * Stateless shared instance; call casts the incoming item to String before delegating to
 * StringCallable.
 */
final class SyncCache19Func implements Func1 {
    private static final SyncCache19Func instance = new SyncCache19Func();

    private SyncCache19Func() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object object) {
        return Observable.fromCallable(StringCallable.create((String) object));
    }
}
