/*
 * Shared Func1 that casts each item to a String and returns what Banner.parseJsonString makes of
 * it; the factory reuses one instance.
 */
package com.ad.wrapper;

import rx.functions.Func1;

final /* synthetic */ class Banner$$Lambda$103 implements Func1 {
  private static final Banner$$Lambda$103 instance = new Banner$$Lambda$103();

  private Banner$$Lambda$103() {
  }

  public static Func1 lambdaFactory$() {
    return instance;
  }

  @Override // rx.functions.Func1
  public Object call(Object str) {
    return Banner.parseJsonString((String) str);
  }
}
