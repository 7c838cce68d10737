package com.ad.crosspromo;

import rx.functions.Action1;

/**
 * Stateless, so one shared instance serves every subscriber; it ignores each emitted String.
 */
final class SyncCacheStep3Action implements Action1 {
  private static final SyncCacheStep3Action instance = new SyncCacheStep3Action();

  private SyncCacheStep3Action() {}

  public static Action1 lambdaFactory$() {
    return instance;
  }

  @Override
  public void call(Object arg0) {
    // A non-String emission fails here with ClassCastException.
    String ignore = (String) arg0;
  }
}
