/*
 * Shared Func1 that casts each item to a String and returns the result of
 * Banner.jsonObservableVisible for it; one instance serves all callers.
 */
package com.ad.wrapper;

import rx.functions.Func1;

final /* synthetic */ class Banner$$Lambda$107 implements Func1 {
  private static final Banner$$Lambda$107 instance = new Banner$$Lambda$107();

  private Banner$$Lambda$107() {
  }

  public static Func1 lambdaFactory$() {
    return instance;
  }

  @Override // rx.functions.Func1
  public Object call(Object str) {
    return Banner.jsonObservableVisible((String) str);
  }
}
