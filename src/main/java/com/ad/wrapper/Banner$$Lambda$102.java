/*
 * Func1 that casts each item to a String and passes it, with the activity captured at creation, to
 * Banner.fallbackConfigScheme; a non-String item makes the cast throw.
 */
package com.ad.wrapper;

import android.app.Activity;

import rx.functions.Func1;

final /* synthetic */ class Banner$$Lambda$102 implements Func1 {
  private final Activity activity;

  private Banner$$Lambda$102(Activity activity) {
    this.activity = activity;
  }

  public static Func1 lambdaFactory$(Activity activity) {
    return new Banner$$Lambda$102(activity);
  }

  @Override // rx.functions.Func1
  public Object call(Object str) {
    return Banner.fallbackConfigScheme(this.activity, (String) str);
  }
}
