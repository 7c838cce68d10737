package com.ad.crosspromo;

import com.ad.wrapper.Rx;

import rx.functions.Action1;

/**
 * Binds one name and hands it, with each emitted String, to PartnerPromo.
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
    // The captured name comes first and the emitted String second in the call.
    if (name.equals("interstitial"))
        Rx.publish("promo_interstitial_init", PartnerPromo.TAG);
  }
}
