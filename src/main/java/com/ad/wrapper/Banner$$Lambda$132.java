/*
 * Shared Func1 that casts each item to a String and returns Banner.resolveHardPromoId's result for
 * it; one static instance serves all callers.
 */
package com.ad.wrapper;

import rx.functions.Func1;

final /* synthetic */ class Banner$$Lambda$132 implements Func1 {
  private static final Banner$$Lambda$132 instance = new Banner$$Lambda$132();

  private Banner$$Lambda$132() {
  }

  public static Func1 lambdaFactory$() {
    return instance;
  }

  @Override // rx.functions.Func1
  public Object call(Object latest) {
    return Banner.resolveHardPromoId((String) latest);
  }
}
