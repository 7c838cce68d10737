/*
 * Shared Func1 that casts each item to a String and returns Banner.resolvePromoId's result for it;
 * one static instance serves all callers.
 */
package com.ad.wrapper;

import rx.functions.Func1;

final /* synthetic */ class Banner$$Lambda$133 implements Func1 {
  private static final Banner$$Lambda$133 instance = new Banner$$Lambda$133();

  private Banner$$Lambda$133() {
  }

  public static Func1 lambdaFactory$() {
    return instance;
  }

  @Override // rx.functions.Func1
  public Object call(Object latest) {
    return Banner.resolvePromoId((String) latest);
  }
}
