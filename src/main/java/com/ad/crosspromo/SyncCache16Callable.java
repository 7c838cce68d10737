/*
 * Deferred read of the stored promo payload: when run, it opens the captured Activity's private
 * PROMO preferences and returns the string under CACHE, or null if nothing was stored there.
 */
package com.ad.crosspromo;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.Callable;

final class SyncCache16Callable implements Callable {
    private final Activity activity;

    private SyncCache16Callable(Activity activity) {
        this.activity = activity;
    }

    public static Callable lambdaFactory$(Activity activity) {
        return new SyncCache16Callable(activity);
    }

    public Object call() throws Exception {
        return activity.getSharedPreferences(PartnerPromo.PROMO, Context.MODE_PRIVATE).getString(PartnerPromo.CACHE, null);
    }
}
