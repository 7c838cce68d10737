/*
 * Shared stateless function that pairs each emitted File with whether it lies in PartnerPromo's
 * cache directory and also exists on disk.
 */
package com.ad.crosspromo;

import android.util.Pair;

import java.io.File;

import rx.functions.Func1;

final class CheckExistsFileFunc implements Func1 {
  private static final CheckExistsFileFunc instance = new CheckExistsFileFunc();

  private CheckExistsFileFunc() {}

  public static Func1 lambdaFactory$() {
    return instance;
  }

  @Override
  public Object call(Object arg0) {
    // The && short-circuits, so exists() runs only for files inside the cache directory; any other
    // file is paired with false.
    return Pair.create((File) arg0, PartnerPromo.isInCacheDir((File) arg0) && ((File) arg0).exists());
  }
}
