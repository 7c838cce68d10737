/*
 * Shared stateless action that stores each emitted String in the static PartnerPromo.orientation,
 * which SyncCacheStep4Action later logs.
 */
package com.ad.crosspromo;

import rx.functions.Action1;

final class SyncCacheStep2Action implements Action1 {
  private static final SyncCacheStep2Action instance = new SyncCacheStep2Action();

  private SyncCacheStep2Action() {}

  public static Action1 lambdaFactory$() {
    return instance;
  }

  @Override
  public void call(Object arg0) {
    PartnerPromo.orientation = (String) arg0;
  }
}
