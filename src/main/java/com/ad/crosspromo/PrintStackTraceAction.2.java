package com.ad.crosspromo;

import rx.functions.Action1;

/**
 * Shared error handler that only prints the Throwable's stack trace to standard error.
 */
final class PrintStackTraceAction implements Action1 {
  private static final PrintStackTraceAction instance = new PrintStackTraceAction();

  private PrintStackTraceAction() {}

  public static Action1 lambdaFactory$() {
    return instance;
  }

  /**
   * It does not rethrow, so any error reaching this handler ends the stream without further
   * handling.
   */
  @Override
  public void call(Object arg0) {
    ((Throwable) arg0).printStackTrace();
  }
}
