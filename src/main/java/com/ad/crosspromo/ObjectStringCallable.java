package com.ad.crosspromo;

import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Defers PartnerPromo's step on a fixed object and name until call, such as when a deferred source
 * is subscribed.
 */
final class ObjectStringCallable implements Callable {
  private final JSONObject object;

  private final String name;

  private ObjectStringCallable(JSONObject object, String name) {
    this.object = object;
    this.name = name;
  }

  public static Callable lambdaFactory$(JSONObject object, String name) {
    return new ObjectStringCallable(object, name);
  }

  @Override
  public Object call() throws Exception {
    // Both values are captured when the callable is built; any Exception thrown by the lookup
    // propagates from call.
    return object.optJSONObject("ad_nets").optJSONArray(name).toString().contains("crosspromo");
  }
}
