/*
 * Shared Func1 that passes each item, uncast, to Banner.promoEventName and returns its result; the
 * factory reuses one static instance.
 */
package com.ad.wrapper;

import rx.functions.Func1;

final /* synthetic */ class Banner$$Lambda$136 implements Func1 {
  private static final Banner$$Lambda$136 instance = new Banner$$Lambda$136();

  private Banner$$Lambda$136() {
  }

  public static Func1 lambdaFactory$() {
    return instance;
  }

  @Override // rx.functions.Func1
  public Object call(Object item) {
    return Banner.promoEventName(item);
  }
}
