/*
 * Shared Action1 that casts each item to a Long and passes it to Banner.logWaitAfterLoad; the
 * factory always returns one instance.
 */
package com.ad.wrapper;

import rx.functions.Action1;

final /* synthetic */ class Banner$$Lambda$139 implements Action1 {
  private static final Banner$$Lambda$139 instance = new Banner$$Lambda$139();

  private Banner$$Lambda$139() {
  }

  public static Action1 lambdaFactory$() {
    return instance;
  }

  @Override // rx.functions.Action1
  public void call(Object latest) {
    Banner.logWaitAfterLoad((Long) latest);
  }
}
