/*
 * Callable holding the activity from its factory call; calling it returns Banner.readAmProjectFile
 * for that activity, and any exception that method throws passes to the caller.
 */
package com.ad.wrapper;

import android.app.Activity;

import java.util.concurrent.Callable;

final /* synthetic */ class Banner$$Lambda$105 implements Callable {
  private final Activity activity;

  private Banner$$Lambda$105(Activity activity) {
    this.activity = activity;
  }

  public static Callable lambdaFactory$(Activity activity) {
    return new Banner$$Lambda$105(activity);
  }

  @Override // java.util.concurrent.Callable
  public Object call() throws Exception {
    return Banner.readAmProjectFile(this.activity);
  }
}
