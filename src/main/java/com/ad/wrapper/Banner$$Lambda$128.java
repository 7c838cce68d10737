/*
 * Shared Func1 that casts each item to a Map and returns the result of Banner.viewFromHardPromo
 * for it; one static instance serves all callers.
 */
package com.ad.wrapper;

import java.util.Map;

import rx.functions.Func1;

final /* synthetic */ class Banner$$Lambda$128 implements Func1 {
  private static final Banner$$Lambda$128 instance = new Banner$$Lambda$128();

  private Banner$$Lambda$128() {
  }

  public static Func1 lambdaFactory$() {
    return instance;
  }

  @Override // rx.functions.Func1
  public Object call(Object latest) {
    return Banner.viewFromHardPromo((Map) latest);
  }
}
