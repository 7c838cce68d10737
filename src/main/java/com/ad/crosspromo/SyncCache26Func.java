/*
 * Shared mapping that turns each emitted JSONObject into its compact JSON text with toString, as
 * in {"a":1}.
 */
package com.ad.crosspromo;

import org.json.JSONObject;

import rx.functions.Func1;

final class SyncCache26Func implements Func1 {
    private static final SyncCache26Func instance = new SyncCache26Func();

    private SyncCache26Func() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object object) {
        return ((JSONObject) object).toString();
    }
}
