/*
 * Shared stateless Func0 that returns a new empty JSONArray each time it is called; it is the
 * initial state for GetAdArrayFunc's collect.
 */
package com.ad.crosspromo;

import org.json.JSONArray;

import rx.functions.Func0;

final class NewJsonArrayFactory implements Func0 {
  private static final NewJsonArrayFactory instance = new NewJsonArrayFactory();

  private NewJsonArrayFactory() {}

  public static Func0 lambdaFactory$() {
    return instance;
  }

  @Override
  public Object call() {
    // A fresh array per call keeps separate subscriptions from appending into one shared array.
    return new JSONArray();
  }
}
