/*
 * Callable that keeps the text given to its factory and, when called, returns
 * Banner.parseJsonVisible applied to that text; each factory call makes a new instance.
 */
package com.ad.wrapper;

import java.util.concurrent.Callable;

final /* synthetic */ class Banner$$Lambda$111 implements Callable {
  private final String text;

  private Banner$$Lambda$111(String text) {
    this.text = text;
  }

  public static Callable lambdaFactory$(String text) {
    return new Banner$$Lambda$111(text);
  }

  @Override // java.util.concurrent.Callable
  public Object call() throws Exception {
    return Banner.parseJsonVisible(this.text);
  }
}
