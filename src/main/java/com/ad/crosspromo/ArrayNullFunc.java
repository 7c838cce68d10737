/*
 * Shared stateless function that turns an emitted JSONArray into an Observable of its entries by
 * ranging over its indexes and looking each one up with ArrayAdFunc.
 */
package com.ad.crosspromo;

import org.json.JSONArray;

import rx.Observable;
import rx.functions.Func1;

final class ArrayNullFunc implements Func1 {
  private static final ArrayNullFunc instance = new ArrayNullFunc();

  private ArrayNullFunc() {}

  public static Func1 lambdaFactory$() {
    return instance;
  }

  /**
   * A three-entry array emits entries 0, 1 and 2. An empty array gives an Observable that
   * completes at once.
   */
  @Override
  public Object call(Object arg0) {
    // Any non-JSONArray emission fails with ClassCastException.
    return Observable.range(0, ((JSONArray) arg0).length()).map(ArrayAdFunc.lambdaFactory$((JSONArray) arg0));
  }
}
