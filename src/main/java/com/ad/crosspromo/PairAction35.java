/*
 * Binds one Pair of a String key and a value. When run, it appends the value to the JSONArray
 * stored under that key in PartnerPromo.synced.
 */
package com.ad.crosspromo;

import android.util.Pair;

import rx.functions.Action0;

final class PairAction35 implements Action0 {
  private final Pair pair;

  private PairAction35(Pair pair) {
    this.pair = pair;
  }

  public static Action0 lambdaFactory$(Pair pair) {
    return new PairAction35(pair);
  }

  @Override
  public void call() {
    PartnerPromo.synced.getValue().optJSONArray((String) pair.first).put(pair.second);
    // Re-emits the same JSONObject, which was changed in place rather than replaced, so that
    // subscribers of synced see the appended value.
    PartnerPromo.synced.onNext(PartnerPromo.synced.getValue());
  }
}
