package com.ad.wrapper;

import android.view.View;

import rx.functions.Func2;

/**
 * Combiner whose first argument must be a View and whose second must be a String.
 */
final /* synthetic */ class Banner$$Lambda$135 implements Func2 {
  private static final Banner$$Lambda$135 instance = new Banner$$Lambda$135();

  private Banner$$Lambda$135() {
  }

  public static Func2 lambdaFactory$() {
    return instance;
  }

  @Override // rx.functions.Func2
  public Object call(Object view, Object publisher) {
    // The two types differ, so swapping the stream order throws ClassCastException here.
    return Banner.firstView((View) view, (String) publisher);
  }
}
