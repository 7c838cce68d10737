package com.ad.crosspromo;

import com.ad.wrapper.Rx;

import rx.functions.Action1;

/**
 * Binds one name and, for each emitted String, publishes "promo_rewarded_init" when the name is
 * "rewarded_video".
 */
final class StringAction44 implements Action1 {
  private final String name;

  private StringAction44(String name) {
    this.name = name;
  }

  public static Action1 lambdaFactory$(String name) {
    return new StringAction44(name);
  }

  @Override
  public void call(Object arg0) {
    if (name.equals("rewarded_video"))
        Rx.publish("promo_rewarded_init", PartnerPromo.TAG);
  }
}
