package com.ad.crosspromo;

import rx.functions.Func2;

/**
 * Stateless adapter exposing PartnerPromo's retry count as a Func2, so one shared instance serves
 * every caller and subscription.
 */
final class ErrorAttemptFunc implements Func2<Throwable, Integer, Integer> {

    private static final ErrorAttemptFunc instance = new ErrorAttemptFunc();

    private ErrorAttemptFunc() {
    }

    public static Func2<Throwable, Integer, Integer> getInstance() {
        return instance;
    }

    @Override
    public Integer call(Throwable throwable, Integer attempt) {
        return attempt;
    }
}
