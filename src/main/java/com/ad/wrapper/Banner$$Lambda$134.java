/*
 * Shared Action1 that casts each item to a String and passes it to Banner.setPromoIdState; the
 * factory always returns one static instance.
 */
package com.ad.wrapper;

import rx.functions.Action1;

final /* synthetic */ class Banner$$Lambda$134 implements Action1 {
  private static final Banner$$Lambda$134 instance = new Banner$$Lambda$134();

  private Banner$$Lambda$134() {
  }

  public static Action1 lambdaFactory$() {
    return instance;
  }

  @Override // rx.functions.Action1
  public void call(Object latest) {
    Banner.setPromoIdState((String) latest);
  }
}
