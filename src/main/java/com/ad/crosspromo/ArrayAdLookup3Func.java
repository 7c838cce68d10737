/*
 * Binds one JSONArray and maps each emitted Integer index to its JSONObject; RandomAdSubjectFunc
 * uses it to walk the array in order.
 */
package com.ad.crosspromo;

import org.json.JSONArray;

import rx.functions.Func1;

final class ArrayAdLookup3Func implements Func1 {
  private final JSONArray array;

  private ArrayAdLookup3Func(JSONArray array) {
    this.array = array;
  }

  public static Func1 lambdaFactory$(JSONArray array) {
    return new ArrayAdLookup3Func(array);
  }

  @Override
  public Object call(Object arg0) {
    // Returns null, not an exception, when the index has no JSONObject.
    return array.optJSONObject((Integer) arg0);
  }
}
