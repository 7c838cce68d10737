/*
 * Shared stateless function that emits an ad JSONObject only when every item
 * PartnerPromo.parseAdRecord yields for it passes checkExists; otherwise it emits nothing.
 */
package com.ad.crosspromo;

import org.json.JSONObject;

import rx.functions.Func1;

final class RandomAdObjectFunc implements Func1 {
  private static final RandomAdObjectFunc instance = new RandomAdObjectFunc();

  private RandomAdObjectFunc() {}

  public static Func1 lambdaFactory$() {
    return instance;
  }

  @Override
  public Object call(Object arg0) {
    // all collapses the checks into one Boolean, filter drops false, and map replaces true with
    // the ad object. A record that yields no items passes, because all over an empty source gives
    // true.
    return PartnerPromo
            .parseAdRecord((JSONObject) arg0)
            .flatMapSingle(CheckExistsPairFunc.lambdaFactory$())
            .all(FilterPairFunc.lambdaFactory$())
            .filter(FilterBooleanFunc.lambdaFactory$())
            .map(BooleanObjectFunc.lambdaFactory$((JSONObject) arg0));
  }
}
