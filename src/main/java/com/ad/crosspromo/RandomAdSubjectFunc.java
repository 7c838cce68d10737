/*
 * Binds one JSONArray and takes a BehaviorSubject holding a random Double. It picks the ad whose
 * priority, subtracted in turn, first drives that value below zero.
 */
package com.ad.crosspromo;

import org.json.JSONArray;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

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
    // takeUntil forwards each ad to doOnNext, which subtracts its priority, and checks the
    // predicate only after that. Example: value 4.5 with priorities 3 and 2 drops to 1.5 and then
    // to -0.5, so the second ad is picked. An empty array makes last fail.
    return Observable
            .range(0, array.length())
            .map(ArrayAdLookup3Func.lambdaFactory$(array))
            .takeUntil(SubjectAdFunc.lambdaFactory$((BehaviorSubject) arg0))
            .doOnNext(SubjectAdAction.lambdaFactory$((BehaviorSubject) arg0))
            .last();
  }
}
