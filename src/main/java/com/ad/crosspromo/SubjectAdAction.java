package com.ad.crosspromo;

import org.json.JSONObject;

import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

/**
 * Side-effect counterpart of SubjectAdFunc: it hands each emitted JSONObject to PartnerPromo with
 * the bound subject.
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
    // Nothing is returned, so this only acts through PartnerPromo's effects on the subject or the
    // object.
    subject.onNext((Double) subject.getValue() - ((JSONObject) arg0).optInt(PartnerPromo.PRIORITY));
  }
}
