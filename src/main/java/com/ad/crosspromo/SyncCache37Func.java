/*
 * For each emitted JSONObject, takes the Observable from PartnerPromo.getAdRecords and flatMaps
 * every record it emits through PairFunc36, returning the merged stream.
 */
package com.ad.crosspromo;

import org.json.JSONObject;

import rx.functions.Func1;

final class SyncCache37Func implements Func1 {
    private static final SyncCache37Func instance = new SyncCache37Func();

    private SyncCache37Func() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object object) {
        return PartnerPromo.getAdRecords((JSONObject) object).flatMap(PairFunc36.lambdaFactory$());
    }
}
