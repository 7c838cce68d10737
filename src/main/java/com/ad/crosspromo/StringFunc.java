package com.ad.crosspromo;

import rx.functions.Func1;

/**
 * Shared stateless instance that maps each emitted String.
 */
final class StringFunc implements Func1 {
  private static final StringFunc instance = new StringFunc();

  private StringFunc() {}

  public static Func1 lambdaFactory$() {
    return instance;
  }

  @Override
  public Object call(Object arg0) {
    // A non-String emission fails with ClassCastException.
    return ((String) arg0).equals("rewarded_video") ? "video" : arg0;
  }
}
