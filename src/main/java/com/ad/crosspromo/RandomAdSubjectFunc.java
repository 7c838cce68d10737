package com.ad.crosspromo;

import org.json.JSONArray;

import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

/**
 * Binds one JSONArray so that each emitted BehaviorSubject is paired with the same array.
 */
final class RandomAdSubjectFunc implements Func1 {
  private final JSONArray array;

  private RandomAdSubjectFunc(JSONArray array) {
    this.array = array;
  }

  public static Func1 lambdaFactory$(JSONArray array) {
    return new RandomAdSubjectFunc(array);
  }

  @Override
  public Object call(Object arg0) {
    // The array is fixed when the function is built; the subject varies per emission.
    return PartnerPromo._lambda$getRandomAd$68(array, (BehaviorSubject) arg0);
  }
}
