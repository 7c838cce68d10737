/*
 * Shared Func1 that passes each item, uncast, to Banner.showBannerEventName and returns its
 * result; the factory reuses one static instance.
 */
package com.ad.wrapper;

import rx.functions.Func1;

final /* synthetic */ class Banner$$Lambda$138 implements Func1 {
  private static final Banner$$Lambda$138 instance = new Banner$$Lambda$138();

  private Banner$$Lambda$138() {
  }

  public static Func1 lambdaFactory$() {
    return instance;
  }

  @Override // rx.functions.Func1
  public Object call(Object item) {
    return Banner.showBannerEventName(item);
  }
}
