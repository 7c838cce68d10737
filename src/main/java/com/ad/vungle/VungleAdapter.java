/*
 * Connects the app's Rx event topics to the Vungle SDK. A static initializer tracks the latest
 * activity, the ad enable/disable flag and the first app configuration. Once an activity has
 * arrived and the configuration lists Vungle for at least one ad type, it reads the app ID and
 * placement IDs and calls vungleInitialization. That method creates the matching ad wrappers and
 * starts the SDK with a shared callback, which schedules a re-initialization after Vungle errors.
 */
package com.ad.vungle;

import android.app.Activity;

import com.ad.wrapper.Rx;
import com.ad.wrapper.Wrapper;
import com.ssd.utils.Logger;
import com.ssd.utils.Strings;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.exceptions.OnErrorNotImplementedException;
import rx.subjects.BehaviorSubject;

public class VungleAdapter extends Wrapper {

    static final String TAG = "SSDLOG-VungleAdapter";
    static final String VUNGLE = "Vungle";

    private static String vungleApplicationId = "";
    private static String vungleInterstitialPlacementID = "";
    private static String vungleRewardedPlacementID = "";
    private static String vungleFlexPlacementID = "";

    private static String VUNGLE_APPLICATION_ID = "VungleApplicationID";
    private static String VUNGLE_INTERSTITIAL_PLACEMENT_ID = "VungleInterstitialPlacementID";
    private static String VUNGLE_REWARDED_PLACEMENT_ID = "VungleRewardedPlacementID";
    private static String VUNGLE_FLEX_PLACEMENT_ID = "VungleFlexViewPlacementID";

    /**
     * Seeded with an empty object so that getValue is never null before the configuration arrives;
     * the skip(1) below drops this seed so only a real configuration starts initialization.
     */
    private static BehaviorSubject<JSONObject> appJson = BehaviorSubject.create(new JSONObject());

    /**
     * Holds the most recent activity from either create or resume; initialization and the delayed
     * retry both read it through getValue, so they use whichever activity is current at that
     * moment.
     */
    static BehaviorSubject<Activity> lastActivity = BehaviorSubject.create();
    /**
     * Becomes true after ad_disabled and false after ad_enabled; the same subject is handed to the
     * interstitial and flex wrappers.
     */
    static BehaviorSubject<Boolean> disableAd = BehaviorSubject.create();

    /**
     * Filled as a side effect of scanning ad_nets and read again by the retry in onError, so a
     * retry initializes the same types.
     */
    static ArrayList<String> vungleAdType = new ArrayList<String>();

    private static InitCallback initCallback;

    static {

        Observable.merge(
                Rx.subscribeOnComputation("activity_on_create", Activity.class),
                Rx.subscribeOnComputation("activity_on_resume", Activity.class))
                .subscribe(lastActivity::onNext);

        Observable.merge(
                Rx.subscribeOnComputation("ad_enabled").map(m -> false),
                Rx.subscribeOnComputation("ad_disabled").map(m -> true))
                .subscribe(disableAd::onNext);

        // Only the first app_json event is taken, so later configuration events never reach
        // appJson or change the placement IDs.
        Rx.subscribe("app_json", JSONObject.class).take(1).subscribe(
                j -> appJson.onNext(j),
                t -> {
                    throw new OnErrorNotImplementedException(t);
                });

        // Once the policy is accepted and any ad type is initialized, opt in to consent if not yet done
        Observable.zip(
                Rx.subscribe("policy_accepted"),
                Observable.merge(
                        Rx.subscribe("flex_init"),
                        Rx.subscribe("rewarded_init"),
                        Rx.subscribe("interstitial_init")),
                (a, b) -> a)
                .take(1).filter(m -> Vungle.getConsentStatus() != Vungle.Consent.OPTED_IN)
                .subscribe(s -> Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN, "1.0.0"));

        // Collect the ad types whose ad net list contains Vungle, then initialize with the last activity
        lastActivity.zipWith(
                appJson.skip(1)
                        .flatMap(aJ ->
                                Observable.fromCallable(()->
                                        appJson.getValue().optJSONObject("ad_nets")))
                        .concatMap(adTypesNets -> {
                            // Scans every key of ad_nets and records each ad type whose network
                            // array contains the entry "vungle"; takeLast(1) then emits once,
                            // after the whole scan, so the zip fires only when vungleAdType is
                            // complete. For example,
                            // {"interstitial":["admob","vungle"],"native":["vungle"]} gives
                            // [interstitial, native] and one emission. If no type matches, nothing
                            // is emitted and initialization never runs.
                            return Observable.range(0, adTypesNets.length())
                                    .map(i -> adTypesNets.names().optString(i))
                                    .flatMap(adType -> {
                                        return Observable.range(0, adTypesNets.optJSONArray(adType).length())
                                                .map(i -> adTypesNets.optJSONArray(adType).optString(i))
                                                .filter(adnet -> adnet.equals(VUNGLE.toLowerCase()))
                                                .map(k -> adType)
                                                .doOnNext(type -> vungleAdType.add(type));
                                    })
                                    .takeLast(1);
                        }),
                (activity, adType) -> activity)
                .take(1).subscribe(o -> {
            // optString returns an empty string for a missing key, and vungleInitialization treats
            // an empty placement ID as that ad type being absent.
            vungleApplicationId = appJson.getValue().optString(VUNGLE_APPLICATION_ID);
            vungleInterstitialPlacementID = appJson.getValue().optString(VUNGLE_INTERSTITIAL_PLACEMENT_ID);
            vungleRewardedPlacementID = appJson.getValue().optString(VUNGLE_REWARDED_PLACEMENT_ID);
            vungleFlexPlacementID = appJson.getValue().optString(VUNGLE_FLEX_PLACEMENT_ID);
            vungleInitialization(lastActivity.getValue(), vungleAdType);

        }, t -> {throw new OnErrorNotImplementedException(t);});

        initCallback = new InitCallback() {

            @Override
            public void onSuccess() {
                Logger.d(TAG, "VungleAdapter init success");
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.e(TAG, "VungleAdapter init failed.\n"+throwable.getLocalizedMessage());
                // The cast separates SDK errors from others: a VungleException schedules
                // vungleInitialization once, 10 seconds later, while any other throwable fails the
                // cast and is only logged.
                try {
                    // Only Vungle errors trigger a single retry after 10 seconds
                    VungleException vExc = (VungleException)throwable;
                    Observable.interval(10000, TimeUnit.MILLISECONDS).take(1)
                            .subscribe(o -> vungleInitialization(lastActivity.getValue(), vungleAdType));
                } catch (ClassCastException ex) {
                    Logger.d(VUNGLE, ex.getMessage());
                }
            }

            @Override
            public void onAutoCacheAdAvailable(String s) {
            }
        };
    };

    /**
     * Obtains a wrapper for each collected type that has a non-empty placement ID and skips types
     * not in the switch, then calls Vungle.init once for the whole list.
     */
    static void vungleInitialization(Activity activity, ArrayList<String> adTypes) {
        for (String type: adTypes) {
            switch (type) {
                case "interstitial":
                    if (!Strings.isStringEmptyOrNull(vungleInterstitialPlacementID)) {
                        Video.getInstance(vungleInterstitialPlacementID, disableAd);
                    }
                    break;
                case "rewarded_video":
                    if (!Strings.isStringEmptyOrNull(vungleRewardedPlacementID)) {
                        RewardedVideo.getInstance(vungleRewardedPlacementID);
                    }
                    break;
                case "native":
                    if (!Strings.isStringEmptyOrNull(vungleFlexPlacementID)) {
                        Flex.getInstance(vungleFlexPlacementID, disableAd);
                    }
                    break;
            }
        }
        // The activity is used only for its application context; on the first call it is non-null
        // because the zip waits for an activity emission.
        Vungle.init(vungleApplicationId, activity.getApplicationContext(), initCallback);
    }

}
