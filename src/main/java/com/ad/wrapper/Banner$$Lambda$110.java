/*
 * Shared Action1 that casts each item to a Boolean and passes it to Banner.publishBannerVisible;
 * it returns nothing, and one instance serves all callers.
 */
package com.ad.wrapper;

import rx.functions.Action1;

final /* synthetic */ class Banner$$Lambda$110 implements Action1 {
  private static final Banner$$Lambda$110 instance = new Banner$$Lambda$110();

  private Banner$$Lambda$110() {
  }

  public static Action1 lambdaFactory$() {
    return instance;
  }

  @Override // rx.functions.Action1
  public void call(Object visible) {
    Banner.publishBannerVisible((Boolean) visible);
  }
}
