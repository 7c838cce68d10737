/*
 * Rx mapping step that takes a JSONObject and returns the array stored under the captured key, or
 * null when that key holds no array.
 */
package com.ad.crosspromo;

import org.json.JSONObject;

import rx.functions.Func1;

final class GetAdArray61Func implements Func1 {
    private final String name;

    private GetAdArray61Func(String name) {
        this.name = name;
    }

    public static Func1 lambdaFactory$(String name) {
        return new GetAdArray61Func(name);
    }

    public Object call(Object obj) {
        return ((JSONObject) obj).optJSONArray(name);
    }
}
