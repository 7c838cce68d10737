/*
 * Builds a JSONObject when run, holding the app's inner_id from BuildsParser and a two-letter
 * upper-case language code.
 */
package com.ad.crosspromo;

import android.app.Activity;

import com.ssd.ssdconfigsparser.BuildsParser;

import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONObject;

final class SyncCache23Callable implements Callable {
    private final Activity activity;

    private SyncCache23Callable(Activity activity) {
        this.activity = activity;
    }

    public static Callable lambdaFactory$(Activity activity) {
        return new SyncCache23Callable(activity);
    }

    public Object call() throws Exception {
        // The code is the first two letters of the default locale's three-letter ISO language:
        // French, fra, gives FR, while Japanese, jpn, gives JP rather than JA.
        return new JSONObject()
                .put("inner_id", BuildsParser.getInstance(activity).getInnerId())
                .put("language",
                        Locale.getDefault().getISO3Language()
                                .substring(0, 2).toUpperCase());
    }
}
