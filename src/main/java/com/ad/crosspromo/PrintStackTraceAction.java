/*
 * Shared error callback that casts the received item to Throwable and prints its stack trace to
 * standard error, returning nothing.
 */
package com.ad.crosspromo;

import rx.functions.Action1;

final class PrintStackTraceAction implements Action1 {
    private static final PrintStackTraceAction instance = new PrintStackTraceAction();

    private PrintStackTraceAction() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    public void call(Object object) {
        ((Throwable) object).printStackTrace();
    }
}
