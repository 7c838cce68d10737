/*
 * Identity cast used with flatMap so that Observables emitted by the outer stream are merged into
 * it.
 */
package com.ad.crosspromo;

import rx.Observable;
import rx.functions.Func1;

final class ParseAdNets51Func implements Func1 {
    private static final ParseAdNets51Func instance = new ParseAdNets51Func();

    private ParseAdNets51Func() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object object) {
        return (Observable) object;
    }
}
