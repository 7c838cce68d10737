package com.ad.crosspromo;

import org.json.JSONObject;

import rx.functions.Func1;

/**
 * Binds one JSONObject and returns it for each emitted Boolean in PartnerPromo's step.
 */
final class BooleanObjectFunc implements Func1 {
  private final JSONObject object;

  private BooleanObjectFunc(JSONObject object) {
    this.object = object;
  }

  public static Func1 lambdaFactory$(JSONObject object) {
    return new BooleanObjectFunc(object);
  }

  @Override
  public Object call(Object arg0) {
    // The captured object is fixed when the function is built; only the Boolean varies per
    // emission.
    return object;
  }
}
