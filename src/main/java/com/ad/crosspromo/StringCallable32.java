package com.ad.crosspromo;

import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Defers parsing a fixed text as a JSONObject until call, for example when a deferred source is
 * subscribed.
 */
final class StringCallable32 implements Callable {
  private final String text;

  private StringCallable32(String text) {
    this.text = text;
  }

  public static Callable lambdaFactory$(String text) {
    return new StringCallable32(text);
  }

  @Override
  public Object call() throws Exception {
    // A JSONException thrown by the parse propagates from call.
    return new JSONObject(text);
  }
}
