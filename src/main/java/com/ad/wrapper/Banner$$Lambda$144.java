package com.ad.wrapper;

import rx.functions.Func1;

/**
 * Maps each emitted Map to true; one instance serves all callers.
 */
final /* synthetic */ class Banner$$Lambda$144 implements Func1 {
  private static final Banner$$Lambda$144 instance = new Banner$$Lambda$144();

  private Banner$$Lambda$144() {
  }

  public static Func1 lambdaFactory$() {
    return instance;
  }

  @Override // rx.functions.Func1
  public Object call(Object map) {
    // The Map itself is not read.
    return true;
  }
}
