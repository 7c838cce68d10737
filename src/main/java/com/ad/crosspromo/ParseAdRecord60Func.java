/*
 * Bound to one JSONObject, pairs each incoming String with the object's string under the key
 * VIDEO_ANDROID followed by HASH; optString yields an empty string when that key is absent.
 */
package com.ad.crosspromo;

import android.util.Pair;

import org.json.JSONObject;

import rx.functions.Func1;

final class ParseAdRecord60Func implements Func1 {
    private final JSONObject object;

    private ParseAdRecord60Func(JSONObject object) {
        this.object = object;
    }

    public static Func1 lambdaFactory$(JSONObject object) {
        return new ParseAdRecord60Func(object);
    }

    public Object call(Object str) {
        return Pair.create((String) str, object.optString(PartnerPromo.VIDEO_ANDROID + PartnerPromo.HASH));
    }
}
