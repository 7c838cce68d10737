/*
 * Takes a Pair of two strings and calls RxUtils.Network.POST with the first and the second in that
 * order; retryWhen with ObservableFunc30 decides whether a failed request is resubscribed.
 */
package com.ad.crosspromo;

import android.util.Pair;

import rx.functions.Func1;

final class SyncCache31Func implements Func1 {
    private static final SyncCache31Func instance = new SyncCache31Func();

    private SyncCache31Func() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object object) {
        return RxUtils.Network.POST((String) ((Pair) object).first, (String) ((Pair) object).second)
                .retryWhen(ObservableFunc30.lambdaFactory$());
    }
}
