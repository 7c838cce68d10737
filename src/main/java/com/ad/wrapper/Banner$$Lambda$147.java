/*
 * Shared Action1 that casts each item to a Map and passes it to Banner.logBannerInit; the factory
 * always returns one static instance.
 */
package com.ad.wrapper;

import java.util.Map;

import rx.functions.Action1;

final /* synthetic */ class Banner$$Lambda$147 implements Action1 {
  private static final Banner$$Lambda$147 instance = new Banner$$Lambda$147();

  private Banner$$Lambda$147() {
  }

  public static Action1 lambdaFactory$() {
    return instance;
  }

  @Override // rx.functions.Action1
  public void call(Object map) {
    Banner.logBannerInit((Map) map);
  }
}
