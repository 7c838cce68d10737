/*
 * Shared Action1 that casts each item to a Map and passes it to Banner.setHardPromoId; the factory
 * always returns one static instance.
 */
package com.ad.wrapper;

import java.util.Map;

import rx.functions.Action1;

final /* synthetic */ class Banner$$Lambda$127 implements Action1 {
  private static final Banner$$Lambda$127 instance = new Banner$$Lambda$127();

  private Banner$$Lambda$127() {
  }

  public static Action1 lambdaFactory$() {
    return instance;
  }

  @Override // rx.functions.Action1
  public void call(Object latest) {
    Banner.setHardPromoId((Map) latest);
  }
}
