/*
 * Identity cast that lets flatMap merge each emitted Observable into the outer stream.
 */
package com.ad.crosspromo;

import rx.Observable;
import rx.functions.Func1;

final class SyncCache25Func implements Func1 {
    private static final SyncCache25Func instance = new SyncCache25Func();

    private SyncCache25Func() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object object) {
        return (Observable) object;
    }
}
