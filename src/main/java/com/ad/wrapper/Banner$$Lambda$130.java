/*
 * Shared Func1 that casts each item to a Map and returns the result of Banner.viewFromPromo for
 * it; one instance serves all callers.
 */
package com.ad.wrapper;

import java.util.Map;

import rx.functions.Func1;

final /* synthetic */ class Banner$$Lambda$130 implements Func1 {
  private static final Banner$$Lambda$130 instance = new Banner$$Lambda$130();

  private Banner$$Lambda$130() {
  }

  public static Func1 lambdaFactory$() {
    return instance;
  }

  @Override // rx.functions.Func1
  public Object call(Object latest) {
    return Banner.viewFromPromo((Map) latest);
  }
}
