/*
 * Shared stateless function that wraps each emitted Double in a new BehaviorSubject seeded with
 * that value; RandomAdSubjectFunc then counts that value down.
 */
package com.ad.crosspromo;

import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

final class CreateSubjectFunc implements Func1 {
  private static final CreateSubjectFunc instance = new CreateSubjectFunc();

  private CreateSubjectFunc() {}

  public static Func1 lambdaFactory$() {
    return instance;
  }

  @Override
  public Object call(Object arg0) {
    // Every call creates a fresh subject, so emissions share no state.
    return BehaviorSubject.create((Double) arg0);
  }
}
