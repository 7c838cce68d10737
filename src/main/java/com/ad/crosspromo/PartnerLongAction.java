package com.ad.crosspromo;

import com.ssd.utils.Logger;

import rx.functions.Action1;

/**
 * Holds one Integer for the emission callback; each call logs it as the retry number, whatever
 * the incoming item.
 */
final class PartnerLongAction implements Action1<Object> {

    private final Integer value;

    private PartnerLongAction(Integer value) {
        this.value = value;
    }

    public static Action1<Object> create(Integer value) {
        return new PartnerLongAction(value);
    }

    @Override
    public void call(Object aLong) {
        Logger.w(PartnerPromo.TAG_LOGGER, "Retry: " + this.value);
    }
}
