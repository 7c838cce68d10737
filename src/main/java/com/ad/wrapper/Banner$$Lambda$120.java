/*
 * Shared Action0 that calls Banner.publishExcludedHidden each time it runs; it takes no input,
 * returns nothing, and the factory reuses one instance.
 */
package com.ad.wrapper;

import rx.functions.Action0;

final /* synthetic */ class Banner$$Lambda$120 implements Action0 {
  private static final Banner$$Lambda$120 instance = new Banner$$Lambda$120();

  private Banner$$Lambda$120() {
  }

  public static Action0 lambdaFactory$() {
    return instance;
  }

  @Override // rx.functions.Action0
  public void call() {
    Banner.publishExcludedHidden();
  }
}
