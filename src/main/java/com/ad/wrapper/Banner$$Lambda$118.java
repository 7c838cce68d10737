/*
 * Func1 over the JSONArray given to its factory: each Integer item is used as an index, and
 * optJSONObject returns the object there, or null when the slot is missing or not an object.
 */
package com.ad.wrapper;

import org.json.JSONArray;

import rx.functions.Func1;

final /* synthetic */ class Banner$$Lambda$118 implements Func1 {
  private final JSONArray array;

  private Banner$$Lambda$118(JSONArray array) {
    this.array = array;
  }

  public static Func1 lambdaFactory$(JSONArray array) {
    return new Banner$$Lambda$118(array);
  }

  @Override // rx.functions.Func1
  public Object call(Object i) {
    return this.array.optJSONObject((Integer) i);
  }
}
