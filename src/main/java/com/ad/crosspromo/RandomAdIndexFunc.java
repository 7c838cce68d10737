/*
 * Shared stateless function that scales an emitted Integer total by Math.random(), giving a Double
 * in the range from 0 up to, but not including, the total.
 */
package com.ad.crosspromo;

import rx.functions.Func1;

final class RandomAdIndexFunc implements Func1 {
  private static final RandomAdIndexFunc instance = new RandomAdIndexFunc();

  private RandomAdIndexFunc() {}

  public static Func1 lambdaFactory$() {
    return instance;
  }

  /**
   * For example, a total of 10 with a random draw of 0.37 gives 3.7.
   */
  @Override
  public Object call(Object arg0) {
    // Any non-Integer emission fails with ClassCastException.
    return (Integer) arg0 * Math.random();
  }
}
