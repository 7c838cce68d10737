/*
 * Shared stateless predicate that passes a JSONArray only when it is non-null and has at least one
 * element; the null check runs before the cast.
 */
package com.ad.crosspromo;

import org.json.JSONArray;

import rx.functions.Func1;

final class GetAdArray62Func implements Func1 {
    private static final GetAdArray62Func instance = new GetAdArray62Func();

    private GetAdArray62Func() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object array) {
        return array != null && ((JSONArray) array).length() != 0;
    }
}
