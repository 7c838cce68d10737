/*
 * Func1 that pairs the activity captured at creation with each item, cast to String, and returns
 * Banner.fallbackConfigSchemeForVisible's result; each factory call builds a new instance.
 */
package com.ad.wrapper;

import android.app.Activity;

import rx.functions.Func1;

final /* synthetic */ class Banner$$Lambda$106 implements Func1 {
  private final Activity activity;

  private Banner$$Lambda$106(Activity activity) {
    this.activity = activity;
  }

  public static Func1 lambdaFactory$(Activity activity) {
    return new Banner$$Lambda$106(activity);
  }

  @Override // rx.functions.Func1
  public Object call(Object str) {
    return Banner.fallbackConfigSchemeForVisible(this.activity, (String) str);
  }
}
