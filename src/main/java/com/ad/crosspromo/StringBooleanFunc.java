package com.ad.crosspromo;

import rx.functions.Func1;

/**
 * Binds one name and returns it, with "banner" as "standard", for each emitted Boolean in
 * PartnerPromo's step.
 */
final class StringBooleanFunc implements Func1 {
  private final String name;

  private StringBooleanFunc(String name) {
    this.name = name;
  }

  public static Func1 lambdaFactory$(String name) {
    return new StringBooleanFunc(name);
  }

  @Override
  public Object call(Object arg0) {
    // The name is fixed when the function is built; only the Boolean varies per emission.
    return name.equals("banner") ? "standard" : name;
  }
}
