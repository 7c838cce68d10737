/*
 * Func1 holding the activity given to its factory; each item, cast to Activity, is passed with it
 * to Banner.sameActivityAsResume and that result is returned, so a non-Activity item throws.
 */
package com.ad.wrapper;

import android.app.Activity;

import rx.functions.Func1;

final /* synthetic */ class Banner$$Lambda$122 implements Func1 {
  private final Activity activity;

  private Banner$$Lambda$122(Activity activity) {
    this.activity = activity;
  }

  public static Func1 lambdaFactory$(Activity activity) {
    return new Banner$$Lambda$122(activity);
  }

  @Override // rx.functions.Func1
  public Object call(Object resumed) {
    return Banner.sameActivityAsResume(this.activity, (Activity) resumed);
  }
}
