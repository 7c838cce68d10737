/*
 * Side effect bound to one JSONObject: for a key whose array is empty, it publishes an
 * availability event with value false.
 */
package com.ad.crosspromo;

import com.ad.wrapper.Rx;

import org.json.JSONObject;

import rx.functions.Action1;

final class GetAdRecords53Action implements Action1 {
    private final JSONObject object;

    private GetAdRecords53Action(JSONObject object) {
        this.object = object;
    }

    public static Action1 lambdaFactory$(JSONObject object) {
        return new GetAdRecords53Action(object);
    }

    public void call(Object obj) {
        if (object.optJSONArray((String) obj).length() < 1) {
            // The STANDARD key reports the banner as unavailable; every other key reports video as
            // unavailable instead.
            if (((String) obj).equals(PartnerPromo.STANDARD))
                Rx.publish("promo_banner_available", PartnerPromo.TAG, "value", false);
            else
                Rx.publish("promo_video_available", PartnerPromo.TAG, "value", false);
        }
    }
}
