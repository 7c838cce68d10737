/*
 * Predicate bound to one JSONObject that passes a String key only when the array stored under that
 * key has at least one element.
 */
package com.ad.crosspromo;

import org.json.JSONObject;

import rx.functions.Func1;

final class GetAdRecords54Func implements Func1 {
    private final JSONObject object;

    private GetAdRecords54Func(JSONObject object) {
        this.object = object;
    }

    public static Func1 lambdaFactory$(JSONObject object) {
        return new GetAdRecords54Func(object);
    }

    public Object call(Object str) {
        return object.optJSONArray((String) str).length() > 0;
    }
}
