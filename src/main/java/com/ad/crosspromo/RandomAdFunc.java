/*
 * Shared stateless Func2 that adds a JSONObject's priority to a running Integer total, serving as
 * an accumulator that sums priorities.
 */
package com.ad.crosspromo;

import org.json.JSONObject;

import rx.functions.Func2;

final class RandomAdFunc implements Func2 {
  private static final RandomAdFunc instance = new RandomAdFunc();

  private RandomAdFunc() {}

  public static Func2 lambdaFactory$() {
    return instance;
  }

  @Override
  public Object call(Object arg0, Object arg1) {
    // optInt gives 0 when priority is absent. For example, a total of 5 and a priority of 3 give
    // 8.
    return (Integer) arg0 + ((JSONObject) arg1).optInt(PartnerPromo.PRIORITY);
  }
}
