/*
 * Shared Func1 that casts each item to a Boolean and returns Banner.negateVisible's result for it;
 * one static instance serves all callers.
 */
package com.ad.wrapper;

import rx.functions.Func1;

final /* synthetic */ class Banner$$Lambda$140 implements Func1 {
  private static final Banner$$Lambda$140 instance = new Banner$$Lambda$140();

  private Banner$$Lambda$140() {
  }

  public static Func1 lambdaFactory$() {
    return instance;
  }

  @Override // rx.functions.Func1
  public Object call(Object visible) {
    return Banner.negateVisible((Boolean) visible);
  }
}
