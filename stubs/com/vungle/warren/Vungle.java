package com.vungle.warren;

import android.content.Context;

import com.ssd.utils.Logger;
import com.vungle.warren.error.VungleException;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Vungle SDK entry point, with no ad service behind it. Callbacks run at once on
 * the calling thread: init succeeds for any non-empty app id unless a test set failNextInit, a
 * load makes the placement playable, and a play starts and completes the ad and uses it up.
 */
public class Vungle {
    private static final String TAG = "Vungle-stand-in";

    public enum Consent {
        OPTED_IN, OPTED_OUT
    }

    // Set by a test: the next init fails with a VungleException, as when the service is unreachable.
    public static volatile boolean failNextInit;
    private static volatile boolean initialized;
    private static Set<String> playable = Collections.synchronizedSet(new HashSet<>());
    // null until a status is set.
    private static volatile Consent consent;

    public static void init(String appId, Context context, InitCallback callback) {
        if (appId == null || appId.isEmpty()) {
            callback.onError(new VungleException("empty app id"));
            return;
        }
        if (failNextInit) {
            failNextInit = false;
            callback.onError(new VungleException("ad service unreachable"));
            return;
        }
        initialized = true;
        Logger.d(TAG, "initialized with app id " + appId);
        callback.onSuccess();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        if (!initialized) {
            callback.onError(placementId, new VungleException("Vungle is not initialized"));
            return;
        }
        playable.add(placementId);
        callback.onAdLoad(placementId);
    }

    public static boolean canPlayAd(String placementId) {
        return initialized && playable.contains(placementId);
    }

    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        if (!canPlayAd(placementId)) {
            callback.onError(placementId, new VungleException("ad is not playable: " + placementId));
            return;
        }
        playable.remove(placementId);
        // Start and end come at once here, unlike the Vungle SDK, which plays the ad in its own
        // activity and reports the end when it closes.
        callback.onAdStart(placementId);
        callback.onAdEnd(placementId, true, false);
    }

    public static Consent getConsentStatus() {
        return consent;
    }

    public static void updateConsentStatus(Consent status, String consentMessageVersion) {
        consent = status;
    }

    /**
     * A stand-in flex ad ends as soon as it is played, so there is nothing left to close.
     */
    public static void closeFlexViewAd(String placementId) {
        Logger.d(TAG, "closeFlexViewAd " + placementId);
    }
}
