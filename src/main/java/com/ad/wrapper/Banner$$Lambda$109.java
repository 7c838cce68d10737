package com.ad.wrapper;

import rx.functions.Func2;

/**
 * Combiner for two Boolean streams; argument order matters, since the first goes to isVisibleOnStart.
 */
final /* synthetic */ class Banner$$Lambda$109 implements Func2 {
  private static final Banner$$Lambda$109 instance = new Banner$$Lambda$109();

  private Banner$$Lambda$109() {
  }

  public static Func2 lambdaFactory$() {
    return instance;
  }

  @Override // rx.functions.Func2
  public Object call(Object isVisibleOnStart, Object isDisable) {
    // Both values are cast to Boolean, so a null stays null and is not unboxed here.
    return Banner.combineVisibleAndDisable((Boolean) isVisibleOnStart, (Boolean) isDisable);
  }
}
