package com.ad.crosspromo;

import org.json.JSONObject;

import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

/**
 * Side-effect counterpart of SubjectAdFunc: it lowers the bound subject's value by each emitted
 * JSONObject's priority.
 */
final class SubjectAdAction implements Action1 {
  private final BehaviorSubject subject;

  private SubjectAdAction(BehaviorSubject subject) {
    this.subject = subject;
  }

  public static Action1 lambdaFactory$(BehaviorSubject subject) {
    return new SubjectAdAction(subject);
  }

  @Override
  public void call(Object arg0) {
    // Nothing is returned, so this only acts through its effect on the subject.
    subject.onNext((Double) subject.getValue() - ((JSONObject) arg0).optInt(PartnerPromo.PRIORITY));
  }
}
