/*
 * Callable that keeps the text given to its factory and, when called, returns Banner.newJsonObject
 * built from that text; any exception thrown reaches the caller.
 */
package com.ad.wrapper;

import java.util.concurrent.Callable;

final /* synthetic */ class Banner$$Lambda$112 implements Callable {
  private final String text;

  private Banner$$Lambda$112(String text) {
    this.text = text;
  }

  public static Callable lambdaFactory$(String text) {
    return new Banner$$Lambda$112(text);
  }

  @Override // java.util.concurrent.Callable
  public Object call() throws Exception {
    return Banner.newJsonObject(this.text);
  }
}
