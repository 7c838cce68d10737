package com.ad.crosspromo;

import rx.functions.Action1;

/**
 * Stateless shared instance; casts each emitted item to String and returns nothing to the stream.
 */
final class ParseAdNets48Action implements Action1 {
    private static final ParseAdNets48Action instance = new ParseAdNets48Action();

    private ParseAdNets48Action() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    public void call(Object object) {
        PartnerPromo._lambda$parseAdNets$48((String) object);
    }
}
