/*
 * For each key, builds an inner Observable over the captured object's array under that key,
 * flattens it through ArrayNullFunc, maps each item with NameAdFunc bound to the key, and hands
 * each result to CacheResultAction as it is emitted.
 */
package com.ad.crosspromo;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

final class GetAdRecords58Func implements Func1 {
    private final JSONObject object;

    private GetAdRecords58Func(JSONObject object) {
        this.object = object;
    }

    public static Func1 lambdaFactory$(JSONObject object) {
        return new GetAdRecords58Func(object);
    }

    public Object call(Object str) {
        return Observable
                .just(object.optJSONArray((String) str))
                .flatMap(ArrayNullFunc.lambdaFactory$())
                .map(NameAdFunc.lambdaFactory$((String) str))
                .doOnNext(CacheResultAction.lambdaFactory$());
    }
}
