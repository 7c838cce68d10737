/*
 * Shared stateless function that turns each emitted file name into a File under
 * PartnerPromo.cachePath.
 */
package com.ad.crosspromo;

import java.io.File;

import rx.functions.Func1;

final class CheckExistsStringFunc implements Func1 {
  private static final CheckExistsStringFunc instance = new CheckExistsStringFunc();

  private CheckExistsStringFunc() {}

  public static Func1 lambdaFactory$() {
    return instance;
  }

  @Override
  public Object call(Object arg0) {
    // The static cachePath is read on every call, so a later change to it affects only the Files
    // built after that change.
    return new File(PartnerPromo.cachePath, (String) arg0);
  }
}
