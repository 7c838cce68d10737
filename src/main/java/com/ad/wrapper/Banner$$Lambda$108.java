/*
 * Shared Func1 that casts each item to a JSONObject and returns Banner.readBannerVisible's result;
 * the factory hands back the same static instance every time.
 */
package com.ad.wrapper;

import org.json.JSONObject;

import rx.functions.Func1;

final /* synthetic */ class Banner$$Lambda$108 implements Func1 {
  private static final Banner$$Lambda$108 instance = new Banner$$Lambda$108();

  private Banner$$Lambda$108() {
  }

  public static Func1 lambdaFactory$() {
    return instance;
  }

  @Override // rx.functions.Func1
  public Object call(Object jsonObject) {
    return Banner.readBannerVisible((JSONObject) jsonObject);
  }
}
