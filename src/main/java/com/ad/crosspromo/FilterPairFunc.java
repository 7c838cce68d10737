package com.ad.crosspromo;

import android.util.Pair;

import rx.functions.Func1;

/**
 * Shared stateless instance used as a Pair predicate or mapper.
 */
final class FilterPairFunc implements Func1 {
  private static final FilterPairFunc instance = new FilterPairFunc();

  private FilterPairFunc() {}

  public static Func1 lambdaFactory$() {
    return instance;
  }

  @Override
  public Object call(Object arg0) {
    // Any non-Pair emission fails with ClassCastException.
    return ((Pair) arg0).second;
  }
}
