/*
 * Shared stateless function that takes an emitted Pair whose second item is a JSONObject ad
 * record. It parses the record, downloads the record's files and then marks the Pair as synced.
 */
package com.ad.crosspromo;

import android.util.Pair;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

final class PairFunc36 implements Func1 {
  private static final PairFunc36 instance = new PairFunc36();

  private PairFunc36() {}

  public static Func1 lambdaFactory$() {
    return instance;
  }

  @Override
  public Object call(Object arg0) {
    // Parsing and downloads run on the computation scheduler, while results and the completion
    // hook run on the Android main thread. PairAction35 updates synced only after every download
    // completes without error.
    return PartnerPromo.parseAdRecord((JSONObject) ((Pair) arg0).second)
            .subscribeOn(Schedulers.computation())
            .flatMap(PairFunc34.lambdaFactory$())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnCompleted(PairAction35.lambdaFactory$((Pair) arg0));
  }
}
