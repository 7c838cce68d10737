/*
 * Shared Func1 that passes each item, uncast, to Banner.hardPromoEventName and returns its result;
 * the factory reuses one static instance.
 */
package com.ad.wrapper;

import rx.functions.Func1;

final /* synthetic */ class Banner$$Lambda$137 implements Func1 {
  private static final Banner$$Lambda$137 instance = new Banner$$Lambda$137();

  private Banner$$Lambda$137() {
  }

  public static Func1 lambdaFactory$() {
    return instance;
  }

  @Override // rx.functions.Func1
  public Object call(Object item) {
    return Banner.hardPromoEventName(item);
  }
}
