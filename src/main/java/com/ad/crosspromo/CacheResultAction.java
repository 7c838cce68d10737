package com.ad.crosspromo;

import android.util.Pair;

import com.ssd.utils.Logger;

import rx.functions.Action1;

/**
 * Shared stateless action that logs each emitted Pair.
 */
final class CacheResultAction implements Action1 {
  private static final CacheResultAction instance = new CacheResultAction();

  private CacheResultAction() {}

  public static Action1 lambdaFactory$() {
    return instance;
  }

  @Override
  public void call(Object arg0) {
    // Any non-Pair emission fails with ClassCastException.
    Logger.i(PartnerPromo.TAG_LOGGER, ": type of ad get record: " + ((Pair) arg0).first + " " + ((Pair) arg0).second);
  }
}
