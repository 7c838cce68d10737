/*
 * Shared stateless Action2 that appends a JSONObject to a JSONArray; GetAdArrayFunc uses it as the
 * collect step, with NewJsonArrayFactory supplying the array.
 */
package com.ad.crosspromo;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action2;

final class AddToArrayAction implements Action2 {
  private static final AddToArrayAction instance = new AddToArrayAction();

  private AddToArrayAction() {}

  public static Action2 lambdaFactory$() {
    return instance;
  }

  /**
   * Both casts throw ClassCastException unless the arguments are a JSONArray and then a
   * JSONObject.
   */
  @Override
  public void call(Object arg0, Object arg1) {
    ((JSONArray) arg0).put((JSONObject) arg1);
  }
}
