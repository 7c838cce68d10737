/*
 * Ignores the emitted item and writes the current value of PartnerPromo.synced, as JSON text,
 * under CACHE in the Activity's private PROMO preferences.
 */
package com.ad.crosspromo;

import android.app.Activity;
import android.content.Context;

import rx.functions.Action1;

final class SyncCache21Action implements Action1 {
    private final Activity activity;

    private SyncCache21Action(Activity activity) {
        this.activity = activity;
    }

    public static Action1 lambdaFactory$(Activity activity) {
        return new SyncCache21Action(activity);
    }

    public void call(Object object) {
        // apply writes to disk in the background without blocking the stream; synced must hold a
        // non-null value here for toString to succeed.
        activity.getSharedPreferences(PartnerPromo.PROMO, Context.MODE_PRIVATE)
                .edit()
                .putString(PartnerPromo.CACHE, PartnerPromo.synced.getValue().toString())
                .apply();
    }
}
