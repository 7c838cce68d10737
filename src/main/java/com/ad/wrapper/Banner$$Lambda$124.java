/*
 * Shared Func1 that casts each item to a GroupedObservable and returns what
 * Banner.pauseResumeGroup makes of that group; the factory reuses one static instance.
 */
package com.ad.wrapper;

import rx.functions.Func1;
import rx.observables.GroupedObservable;

final /* synthetic */ class Banner$$Lambda$124 implements Func1 {
  private static final Banner$$Lambda$124 instance = new Banner$$Lambda$124();

  private Banner$$Lambda$124() {
  }

  public static Func1 lambdaFactory$() {
    return instance;
  }

  @Override // rx.functions.Func1
  public Object call(Object group) {
    return Banner.pauseResumeGroup((GroupedObservable) group);
  }
}
