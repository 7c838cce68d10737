package com.ad.crosspromo;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * Stateless adapter for PartnerPromo's retry delay; the single shared instance can be reused across
 * subscriptions.
 */
final class AttemptCountFunc implements Func1<Integer, Observable<?>> {

    private static final AttemptCountFunc instance = new AttemptCountFunc();

    private AttemptCountFunc() {
    }

    public static Func1<Integer, Observable<?>> getInstance() {
        return instance;
    }

    @Override
    public Observable<?> call(Integer integer) {
        return Observable.timer(5, TimeUnit.SECONDS).doOnNext(PartnerLongAction.create(integer));
    }
}
