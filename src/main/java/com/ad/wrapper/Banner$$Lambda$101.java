/*
 * Callable that keeps the activity passed to its factory and, when called, returns
 * Banner.readAmProject for it; each factory call builds a fresh instance.
 */
package com.ad.wrapper;

import android.app.Activity;

import java.util.concurrent.Callable;

final /* synthetic */ class Banner$$Lambda$101 implements Callable {
  private final Activity activity;

  private Banner$$Lambda$101(Activity activity) {
    this.activity = activity;
  }

  public static Callable lambdaFactory$(Activity activity) {
    return new Banner$$Lambda$101(activity);
  }

  @Override // java.util.concurrent.Callable
  public Object call() throws Exception {
    return Banner.readAmProject(this.activity);
  }
}
