package com.ad.crosspromo;

import rx.Observable;
import rx.functions.Func2;

/**
 * Stateless adapter exposing a PartnerPromo helper as a Func2, so one shared instance serves every
 * caller and subscription.
 */
final class ErrorAttemptFunc implements Func2<Throwable, Integer, Observable<?>> {

    private static final ErrorAttemptFunc instance = new ErrorAttemptFunc();

    private ErrorAttemptFunc() {
    }

    public static Func2<Throwable, Integer, Observable<?>> getInstance() {
        return instance;
    }

    @Override
    public Observable<?> call(Throwable throwable, Integer attempt) {
        return PartnerPromo._lambda$null$27(throwable, attempt);
    }
}
