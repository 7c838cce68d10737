/*
 * Shared Func1 that casts each item to a String and returns Banner.isNotNullX's result for it; the
 * factory reuses one static instance.
 */
package com.ad.wrapper;

import rx.functions.Func1;

final /* synthetic */ class Banner$$Lambda$113 implements Func1 {
  private static final Banner$$Lambda$113 instance = new Banner$$Lambda$113();

  private Banner$$Lambda$113() {
  }

  public static Func1 lambdaFactory$() {
    return instance;
  }

  @Override // rx.functions.Func1
  public Object call(Object position) {
    return Banner.isNotNullX((String) position);
  }
}
