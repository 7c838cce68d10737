package com.ad.crosspromo;

import rx.functions.Func1;

/**
 * Shared stateless instance that maps or filters each emitted Boolean by its own value.
 */
final class FilterBooleanFunc implements Func1 {
  private static final FilterBooleanFunc instance = new FilterBooleanFunc();

  private FilterBooleanFunc() {}

  public static Func1 lambdaFactory$() {
    return instance;
  }

  @Override
  public Object call(Object arg0) {
    // A null Boolean is passed on as null; a non-Boolean emission fails with ClassCastException.
    return (Boolean) arg0;
  }
}
