package com.ad.crosspromo;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Defers PartnerPromo's step on a fixed object and list until call, for example inside
 * Observable.fromCallable.
 */
final class ListObjectCallable implements Callable {
  private final JSONObject object;

  private final List list;

  private ListObjectCallable(JSONObject object, List list) {
    this.object = object;
    this.list = list;
  }

  public static Callable lambdaFactory$(JSONObject object, List list) {
    return new ListObjectCallable(object, list);
  }

  @Override
  public Object call() throws Exception {
    // Both values are captured when the callable is built; any Exception thrown by put
    // propagates from call.
    return object.put("placements", new JSONArray(list));
  }
}
