/*
 * Shared Func1 that casts each item to a Boolean and returns Banner.identityVisible's result for
 * it; one static instance serves all callers.
 */
package com.ad.wrapper;

import rx.functions.Func1;

final /* synthetic */ class Banner$$Lambda$142 implements Func1 {
  private static final Banner$$Lambda$142 instance = new Banner$$Lambda$142();

  private Banner$$Lambda$142() {
  }

  public static Func1 lambdaFactory$() {
    return instance;
  }

  @Override // rx.functions.Func1
  public Object call(Object latest) {
    return Banner.identityVisible((Boolean) latest);
  }
}
