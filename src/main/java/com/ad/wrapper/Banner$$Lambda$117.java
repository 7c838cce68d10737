/*
 * Shared Func2 that casts its first argument to Substrate.HPosition and its second to
 * Substrate.VPosition and returns them as an android.util.Pair in that order; swapped inputs make
 * a cast throw.
 */
package com.ad.wrapper;

import android.util.Pair;

import com.ssd.utils.Substrate;

import rx.functions.Func2;

final /* synthetic */ class Banner$$Lambda$117 implements Func2 {
  private static final Banner$$Lambda$117 instance = new Banner$$Lambda$117();

  private Banner$$Lambda$117() {
  }

  public static Func2 lambdaFactory$() {
    return instance;
  }

  @Override // rx.functions.Func2
  public Object call(Object hPosition, Object vPosition) {
    return Pair.create((Substrate.HPosition) hPosition, (Substrate.VPosition) vPosition);
  }
}
