/*
 * Side effect that publishes a banner init event with value true when the emitted name equals
 * standard; any other name is ignored.
 */
package com.ad.crosspromo;

import com.ad.wrapper.Rx;

import rx.functions.Action1;

final class ParseAdNets48Action implements Action1 {
    private static final ParseAdNets48Action instance = new ParseAdNets48Action();

    private ParseAdNets48Action() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    public void call(Object object) {
        if (((String) object).equals("standard"))
            Rx.publish("promo_banner_init", PartnerPromo.TAG, true);
    }
}
