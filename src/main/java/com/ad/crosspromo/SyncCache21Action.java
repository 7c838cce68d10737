package com.ad.crosspromo;

import android.app.Activity;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * A new instance per Activity, since the captured Activity is passed with every emitted
 * JSONObject.
 */
final class SyncCache21Action implements Action1 {
    private final Activity activity;

    private SyncCache21Action(Activity activity) {
        this.activity = activity;
    }

    public static Action1 lambdaFactory$(Activity activity) {
        return new SyncCache21Action(activity);
    }

    public void call(Object object) {
        PartnerPromo._lambda$syncCache$21(activity, (JSONObject) object);
    }
}
