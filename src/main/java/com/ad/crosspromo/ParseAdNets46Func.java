/*
 * For each ad network name, builds an Observable that runs ObjectStringCallable against the
 * captured object and drops results that BooleanFunc rejects. It then converts what is left
 * through three maps and runs two side effects bound to the name.
 */
package com.ad.crosspromo;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

final class ParseAdNets46Func implements Func1 {
    private final JSONObject object;

    private ParseAdNets46Func(JSONObject object) {
        this.object = object;
    }

    public static Func1 lambdaFactory$(JSONObject object) {
        return new ParseAdNets46Func(object);
    }

    public Object call(Object str) {
        // fromCallable defers the lookup until subscription, and the filter can leave the stream
        // empty, so the later maps and actions never run for that name.
        return Observable.fromCallable(ObjectStringCallable.lambdaFactory$(object, (String) str))
                .filter(BooleanFunc.lambdaFactory$())
                .map(StringBooleanFunc.lambdaFactory$((String) str))
                .map(StringFunc.lambdaFactory$())
                .map(StringFunc43.lambdaFactory$())
                .doOnNext(StringAction44.lambdaFactory$((String) str))
                .doOnNext(StringAction45.lambdaFactory$((String) str));
    }
}
