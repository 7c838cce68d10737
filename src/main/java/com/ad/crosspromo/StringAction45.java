package com.ad.crosspromo;

import com.ad.wrapper.Rx;

import rx.functions.Action1;

/**
 * Binds one name and, for each emitted String, publishes "promo_interstitial_init" when the name
 * is "interstitial".
 */
final class StringAction45 implements Action1 {
  private final String name;

  private StringAction45(String name) {
    this.name = name;
  }

  public static Action1 lambdaFactory$(String name) {
    return new StringAction45(name);
  }

  @Override
  public void call(Object arg0) {
    if (name.equals("interstitial"))
        Rx.publish("promo_interstitial_init", PartnerPromo.TAG);
  }
}
