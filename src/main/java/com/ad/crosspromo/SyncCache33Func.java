package com.ad.crosspromo;

import rx.Observable;
import rx.functions.Func1;

/**
 * Stateless shared instance; call casts the incoming item to String before delegating to
 * StringCallable32.
 */
final class SyncCache33Func implements Func1 {
    private static final SyncCache33Func instance = new SyncCache33Func();

    private SyncCache33Func() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object object) {
        return Observable.fromCallable(StringCallable32.lambdaFactory$((String) object));
    }
}
