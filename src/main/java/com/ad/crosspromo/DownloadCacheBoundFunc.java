/*
 * Binds one Pair whose first item is a source String. For each emitted Pair whose first item is a
 * File, it starts RxUtils.Network.download into that File.
 */
package com.ad.crosspromo;

import android.util.Pair;

import java.io.File;

import rx.functions.Func1;

final class DownloadCacheBoundFunc implements Func1 {
  private final Pair pair;

  private DownloadCacheBoundFunc(Pair pair) {
    this.pair = pair;
  }

  public static Func1 lambdaFactory$(Pair pair) {
    return new DownloadCacheBoundFunc(pair);
  }

  @Override
  public Object call(Object arg0) {
    // Only the first items are read. The bound pair's second item and the emitted pair's flag are
    // ignored.
    return RxUtils.Network.download((String) pair.first, (File) ((Pair) arg0).first);
  }
}
