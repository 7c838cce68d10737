package com.ad.wrapper;

import rx.functions.Func1;

/**
 * Shared stateless mapper for Map items.
 */
final /* synthetic */ class Banner$$Lambda$145 implements Func1 {
  private static final Banner$$Lambda$145 instance = new Banner$$Lambda$145();

  private Banner$$Lambda$145() {
  }

  public static Func1 lambdaFactory$() {
    return instance;
  }

  @Override // rx.functions.Func1
  public Object call(Object map) {
    // Every item maps to true; nothing is cast.
    return true;
  }
}
