package com.ad.crosspromo;

import rx.functions.Func1;

/**
 * Stateless shared instance; call casts the incoming item to String and tells whether it is
 * non-empty.
 */
final class ParseAdRecord59Func implements Func1 {
    private static final ParseAdRecord59Func instance = new ParseAdRecord59Func();

    private ParseAdRecord59Func() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object str) {
        return !((String) str).isEmpty();
    }
}
