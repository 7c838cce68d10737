/*
 * Func1 holding the Pair given to its factory; each item, cast to Boolean, is passed with that
 * Pair to Banner.excludedClassResult and its result is returned.
 */
package com.ad.wrapper;

import android.util.Pair;

import rx.functions.Func1;

final /* synthetic */ class Banner$$Lambda$119 implements Func1 {
  private final Pair pair;

  private Banner$$Lambda$119(Pair pair) {
    this.pair = pair;
  }

  public static Func1 lambdaFactory$(Pair pair) {
    return new Banner$$Lambda$119(pair);
  }

  @Override // rx.functions.Func1
  public Object call(Object obj) {
    return Banner.excludedClassResult(this.pair, (Boolean) obj);
  }
}
