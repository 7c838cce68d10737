/*
 * Shared stateless mapping that casts each emitted item to JSONObject and replaces it with the
 * result of PartnerPromo.prepareJson.
 */
package com.ad.crosspromo;

import org.json.JSONObject;

import rx.functions.Func1;

final class PrepareJsonFunc implements Func1 {
    private static final PrepareJsonFunc instance = new PrepareJsonFunc();

    private PrepareJsonFunc() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object object) {
        return PartnerPromo.prepareJson((JSONObject) object);
    }
}
