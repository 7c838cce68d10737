/*
 * Shared stateless action that logs PartnerPromo.orientation. It reads the static field when run,
 * so it shows the value SyncCacheStep2Action stored most recently.
 */
package com.ad.crosspromo;

import android.util.Log;

import rx.functions.Action0;

final class SyncCacheStep4Action implements Action0 {
  private static final SyncCacheStep4Action instance = new SyncCacheStep4Action();

  private SyncCacheStep4Action() {}

  public static Action0 lambdaFactory$() {
    return instance;
  }

  @Override
  public void call() {
    Log.i(PartnerPromo.TAG_LOGGER, "orientation: " + PartnerPromo.orientation);
  }
}
