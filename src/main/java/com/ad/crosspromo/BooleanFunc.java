package com.ad.crosspromo;

import rx.functions.Func1;

/**
 * Shared stateless instance that maps each emitted Boolean to itself.
 */
final class BooleanFunc implements Func1 {
  private static final BooleanFunc instance = new BooleanFunc();

  private BooleanFunc() {}

  public static Func1 lambdaFactory$() {
    return instance;
  }

  @Override
  public Object call(Object arg0) {
    // A non-Boolean emission fails with ClassCastException.
    return (Boolean) arg0;
  }
}
