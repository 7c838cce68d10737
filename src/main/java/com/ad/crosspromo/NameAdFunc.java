/*
 * Binds one name and pairs it with each emitted JSONObject, giving a Pair of String and
 * JSONObject, the shape PairFunc36 reads.
 */
package com.ad.crosspromo;

import android.util.Pair;

import org.json.JSONObject;

import rx.functions.Func1;

final class NameAdFunc implements Func1 {
  private final String name;

  private NameAdFunc(String name) {
    this.name = name;
  }

  public static Func1 lambdaFactory$(String name) {
    return new NameAdFunc(name);
  }

  @Override
  public Object call(Object arg0) {
    return Pair.create(name, (JSONObject) arg0);
  }
}
