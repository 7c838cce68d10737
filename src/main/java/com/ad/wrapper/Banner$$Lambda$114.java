/*
 * Shared Func1 that casts each item to a String and returns the Substrate.HPosition that
 * HPosition.detectPosition derives from it; one instance serves all callers.
 */
package com.ad.wrapper;

import com.ssd.utils.Substrate;

import rx.functions.Func1;

final /* synthetic */ class Banner$$Lambda$114 implements Func1 {
  private static final Banner$$Lambda$114 instance = new Banner$$Lambda$114();

  private Banner$$Lambda$114() {
  }

  public static Func1 lambdaFactory$() {
    return instance;
  }

  @Override // rx.functions.Func1
  public Object call(Object str) {
    return Substrate.HPosition.detectPosition((String) str);
  }
}
