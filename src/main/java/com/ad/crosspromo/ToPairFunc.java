/*
 * Shared combiner for operators that join two items: it casts both to String and returns them as a
 * Pair in argument order.
 */
package com.ad.crosspromo;

import android.util.Pair;

import rx.functions.Func2;

final class ToPairFunc implements Func2 {
    private static final ToPairFunc instance = new ToPairFunc();

    private ToPairFunc() {
    }

    public static Func2 lambdaFactory$() {
        return instance;
    }

    public Object call(Object first, Object second) {
        return new Pair<String, String>((String) first, (String) second);
    }
}
