/*
 * Shared Func1 that casts each item to an Activity and returns Banner.sameAsSubstrateContext's
 * result for it; one static instance serves every factory call.
 */
package com.ad.wrapper;

import android.app.Activity;

import rx.functions.Func1;

final /* synthetic */ class Banner$$Lambda$123 implements Func1 {
  private static final Banner$$Lambda$123 instance = new Banner$$Lambda$123();

  private Banner$$Lambda$123() {
  }

  public static Func1 lambdaFactory$() {
    return instance;
  }

  @Override // rx.functions.Func1
  public Object call(Object activity) {
    return Banner.sameAsSubstrateContext((Activity) activity);
  }
}
