/*
 * Shared stateless function that passes each emitted Pair to PartnerPromo.checkExists.
 * RandomAdObjectFunc calls it through flatMapSingle, so its result is consumed as a Single.
 */
package com.ad.crosspromo;

import android.util.Pair;

import rx.functions.Func1;

final class CheckExistsPairFunc implements Func1 {
  private static final CheckExistsPairFunc instance = new CheckExistsPairFunc();

  private CheckExistsPairFunc() {}

  public static Func1 lambdaFactory$() {
    return instance;
  }

  @Override
  public Object call(Object arg0) {
    return PartnerPromo.checkExists((Pair) arg0);
  }
}
