package com.ad.wrapper;

import android.app.Activity;

import rx.functions.Func1;

/**
 * Combines the captured activity with each emitted activity, which is cast to Activity.
 */
final /* synthetic */ class Banner$$Lambda$121 implements Func1 {
  private final Activity activity;

  private Banner$$Lambda$121(Activity activity) {
    this.activity = activity;
  }

  public static Func1 lambdaFactory$(Activity activity) {
    return new Banner$$Lambda$121(activity);
  }

  @Override // rx.functions.Func1
  public Object call(Object destroyed) {
    // The emitted item must be an Activity, or the cast throws.
    return Banner.sameActivityAsAd(this.activity, (Activity) destroyed);
  }
}
