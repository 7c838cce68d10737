/*
 * Shared Func1 that casts each item to a Boolean and returns Banner.toVoidNull's result; one
 * static instance serves all callers.
 */
package com.ad.wrapper;

import rx.functions.Func1;

final /* synthetic */ class Banner$$Lambda$143 implements Func1 {
  private static final Banner$$Lambda$143 instance = new Banner$$Lambda$143();

  private Banner$$Lambda$143() {
  }

  public static Func1 lambdaFactory$() {
    return instance;
  }

  @Override // rx.functions.Func1
  public Object call(Object latest) {
    return Banner.toVoidNull((Boolean) latest);
  }
}
