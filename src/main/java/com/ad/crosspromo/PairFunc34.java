/*
 * Shared stateless function that runs PartnerPromo.downloadWithCacheCheck for each emitted Pair
 * and converts the result to an Observable for PairFunc36's flatMap.
 */
package com.ad.crosspromo;

import android.util.Pair;

import rx.functions.Func1;

final class PairFunc34 implements Func1 {
  private static final PairFunc34 instance = new PairFunc34();

  private PairFunc34() {}

  public static Func1 lambdaFactory$() {
    return instance;
  }

  @Override
  public Object call(Object arg0) {
    return PartnerPromo.downloadWithCacheCheck((Pair) arg0).toObservable();
  }
}
