/*
 * Identity step for flatMap: it casts each item, already an Observable, so the outer stream can
 * merge the inner ones.
 */
package com.ad.crosspromo;

import rx.Observable;
import rx.functions.Func1;

final class ParseAdNets47Func implements Func1 {
    private static final ParseAdNets47Func instance = new ParseAdNets47Func();

    private ParseAdNets47Func() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object object) {
        return (Observable) object;
    }
}
