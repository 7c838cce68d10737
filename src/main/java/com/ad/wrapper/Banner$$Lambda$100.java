/*
 * Click listener that hands every clicked view to Banner.onCrossClicked; the factory always
 * returns one shared static instance rather than a new object.
 */
package com.ad.wrapper;

import android.view.View;

final /* synthetic */ class Banner$$Lambda$100 implements View.OnClickListener {
  private static final Banner$$Lambda$100 instance = new Banner$$Lambda$100();

  private Banner$$Lambda$100() {
  }

  public static View.OnClickListener lambdaFactory$() {
    return instance;
  }

  @Override // android.view.View.OnClickListener
  public void onClick(View view) {
    Banner.onCrossClicked(view);
  }
}
