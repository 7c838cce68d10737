package com.ad.crosspromo;

import rx.Observable;
import rx.functions.Func1;

/**
 * Shared stateless instance that maps each emitted Observable.
 */
final class ObservableFunc30 implements Func1 {
  private static final ObservableFunc30 instance = new ObservableFunc30();

  private ObservableFunc30() {}

  public static Func1 lambdaFactory$() {
    return instance;
  }

  @Override
  public Object call(Object arg0) {
    // The argument must be an Observable, or the cast throws ClassCastException.
    return ((Observable) arg0)
            .zipWith(Observable.range(1, Integer.MAX_VALUE), ErrorAttemptFunc.getInstance())
            .concatMap(AttemptCountFunc.getInstance());
  }
}
