/*
 * Shared stateless predicate over Pairs of a File and an existence flag, such as those
 * CheckExistsFileFunc builds. It is true when the file is missing but lies in the cache directory.
 */
package com.ad.crosspromo;

import android.util.Pair;

import java.io.File;

import rx.functions.Func1;

final class DownloadCacheCheckFunc implements Func1 {
  private static final DownloadCacheCheckFunc instance = new DownloadCacheCheckFunc();

  private DownloadCacheCheckFunc() {}

  public static Func1 lambdaFactory$() {
    return instance;
  }

  @Override
  public Object call(Object arg0) {
    // A cache-directory file paired with false passes. A Pair flagged true fails, and so does a
    // file outside the cache directory.
    return !(Boolean) ((Pair) arg0).second && PartnerPromo.isInCacheDir((File) ((Pair) arg0).first);
  }
}
