/*
 * Shared stateless mapping that casts each item to JSONArray and emits whatever
 * PartnerPromo.getRandomAd returns for it.
 */
package com.ad.crosspromo;

import org.json.JSONArray;

import rx.functions.Func1;

final class GetRandomAd46Func implements Func1 {
    private static final GetRandomAd46Func instance = new GetRandomAd46Func();

    private GetRandomAd46Func() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object object) {
        return PartnerPromo.getRandomAd((JSONArray) object);
    }
}
