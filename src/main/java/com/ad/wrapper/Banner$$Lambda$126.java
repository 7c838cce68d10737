/*
 * Shared Action1 that casts each item to an Activity and passes it to Banner.makeUp; it returns
 * nothing, and the factory reuses one instance.
 */
package com.ad.wrapper;

import android.app.Activity;

import rx.functions.Action1;

final /* synthetic */ class Banner$$Lambda$126 implements Action1 {
  private static final Banner$$Lambda$126 instance = new Banner$$Lambda$126();

  private Banner$$Lambda$126() {
  }

  public static Action1 lambdaFactory$() {
    return instance;
  }

  @Override // rx.functions.Action1
  public void call(Object activity) {
    Banner.makeUp((Activity) activity);
  }
}
