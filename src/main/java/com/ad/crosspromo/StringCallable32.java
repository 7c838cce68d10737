package com.ad.crosspromo;

import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Defers PartnerPromo's step on a fixed name until call, for example when a deferred source is
 * subscribed.
 */
final class StringCallable32 implements Callable {
  private final String name;

  private StringCallable32(String name) {
    this.name = name;
  }

  public static Callable lambdaFactory$(String name) {
    return new StringCallable32(name);
  }

  @Override
  public Object call() throws Exception {
    // Any Exception thrown by PartnerPromo propagates from call.
    return new JSONObject(name);
  }
}
