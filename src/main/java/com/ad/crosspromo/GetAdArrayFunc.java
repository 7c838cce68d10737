/*
 * Shared stateless function that copies an emitted JSONArray's entries into a new JSONArray and
 * emits that array once the index range completes.
 */
package com.ad.crosspromo;

import org.json.JSONArray;

import rx.Observable;
import rx.functions.Func1;

final class GetAdArrayFunc implements Func1 {
  private static final GetAdArrayFunc instance = new GetAdArrayFunc();

  private GetAdArrayFunc() {}

  public static Func1 lambdaFactory$() {
    return instance;
  }

  @Override
  public Object call(Object arg0) {
    // collect starts from the fresh array that NewJsonArrayFactory returns and appends each
    // looked-up entry with AddToArrayAction. An empty input still emits one empty array.
    return Observable
            .range(0, ((JSONArray) arg0).length())
            .map(ArrayAdLookupFunc.lambdaFactory$((JSONArray) arg0))
            .collect(NewJsonArrayFactory.lambdaFactory$(), AddToArrayAction.lambdaFactory$());
  }
}
