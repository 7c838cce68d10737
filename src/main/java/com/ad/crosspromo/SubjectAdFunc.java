package com.ad.crosspromo;

import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

/**
 * Binds one BehaviorSubject so that every emitted JSONObject is handled against that same subject.
 */
final class SubjectAdFunc implements Func1 {
  private final BehaviorSubject subject;

  private SubjectAdFunc(BehaviorSubject subject) {
    this.subject = subject;
  }

  public static Func1 lambdaFactory$(BehaviorSubject subject) {
    return new SubjectAdFunc(subject);
  }

  @Override
  public Object call(Object arg0) {
    // The subject is shared across all emissions; the emitted JSONObject is not used.
    return (Double) subject.getValue() < 0;
  }
}
