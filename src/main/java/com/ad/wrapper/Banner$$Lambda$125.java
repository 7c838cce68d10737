/*
 * Shared Func1 that casts each item to an Activity and returns Banner.pairPauseResume's result for
 * it; one static instance serves every factory call.
 */
package com.ad.wrapper;

import android.app.Activity;

import rx.functions.Func1;

final /* synthetic */ class Banner$$Lambda$125 implements Func1 {
  private static final Banner$$Lambda$125 instance = new Banner$$Lambda$125();

  private Banner$$Lambda$125() {
  }

  public static Func1 lambdaFactory$() {
    return instance;
  }

  @Override // rx.functions.Func1
  public Object call(Object activity) {
    return Banner.pairPauseResume((Activity) activity);
  }
}
