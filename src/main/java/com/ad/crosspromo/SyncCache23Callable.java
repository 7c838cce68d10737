package com.ad.crosspromo;

import android.app.Activity;

import java.util.concurrent.Callable;

/**
 * Holds the Activity given at creation, so it stays referenced until this Callable is released.
 */
final class SyncCache23Callable implements Callable {
    private final Activity activity;

    private SyncCache23Callable(Activity activity) {
        this.activity = activity;
    }

    public static Callable lambdaFactory$(Activity activity) {
        return new SyncCache23Callable(activity);
    }

    public Object call() throws Exception {
        return PartnerPromo._lambda$syncCache$23(activity);
    }
}
