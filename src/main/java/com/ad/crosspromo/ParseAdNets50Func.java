/*
 * Bound to one JSONObject, this step turns each incoming List into a deferred Observable that runs
 * ListObjectCallable over that object and list when subscribed, emitting its single result.
 */
package com.ad.crosspromo;

import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

final class ParseAdNets50Func implements Func1 {
    private final JSONObject object;

    private ParseAdNets50Func(JSONObject object) {
        this.object = object;
    }

    public static Func1 lambdaFactory$(JSONObject object) {
        return new ParseAdNets50Func(object);
    }

    public Object call(Object list) {
        return Observable.fromCallable(ListObjectCallable.lambdaFactory$(object, (List) list));
    }
}
