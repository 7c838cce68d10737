/*
 * Bridges string events on the Rx bus to one Vungle rewarded placement. The constructor subscribes
 * to load and show requests, and calls Vungle for each. The two callback objects turn Vungle's
 * load and play events back into rewarded_* events on Wrapper.events. Load and show requests are
 * only handled once getInstance has been called, because the subscriptions are made in the
 * constructor.
 */
package com.ad.vungle;

import com.ad.wrapper.Rx;
import com.ad.wrapper.Wrapper;
import com.ssd.utils.Logger;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

import rx.exceptions.OnErrorNotImplementedException;

public class RewardedVideo {
    private static final String TAG = "SSDLOG-VungleAdapter-rewarded";
    private static RewardedVideo instance;
    private String rewardedPlacementId;
    /**
     * Vungle reports through this callback for any placement, so every branch compares the id with
     * rewardedPlacementId and ignores the others.
     */
    private final LoadAdCallback rewardedLoadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String id) {
            if (id.equals(RewardedVideo.this.rewardedPlacementId)) {
                Logger.d(RewardedVideo.TAG, id + " onAdLoad");
                Rx.publish(Wrapper.events, "rewarded_loaded", "Vungle");
            }
        }

        @Override
        public void onError(String id, Throwable cause) {
            if (id.equals(RewardedVideo.this.rewardedPlacementId)) {
                Logger.d(RewardedVideo.TAG, id + " onError: " + cause.getMessage());
                Rx.publish(Wrapper.events, "rewarded_failed", "Vungle", "value", " onError: " + cause.getMessage());
            }
        }
    };
    /**
     * A completed view publishes rewarded_rewarded before rewarded_closed. Listeners can therefore
     * grant the reward before they react to the close.
     */
    private final PlayAdCallback rewardedPlayAdCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String id) {
            if (id.equals(RewardedVideo.this.rewardedPlacementId)) {
                Logger.d(RewardedVideo.TAG, id + " onAdStart");
                Rx.publish(Wrapper.events, "rewarded_shown", "Vungle");
            }
        }

        @Override
        public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
            if (id.equals(RewardedVideo.this.rewardedPlacementId)) {
                Logger.d(RewardedVideo.TAG, id + " onAdEnd. wasSuccessfulView = " + completed);
                if (completed) {
                    Rx.publish(Wrapper.events, "rewarded_rewarded", "Vungle", "value", 3);
                }
                Rx.publish(Wrapper.events, "rewarded_closed", "Vungle");
            }
        }

        @Override
        public void onError(String id, Throwable cause) {
            // A playback error is published as rewarded_closed, not rewarded_failed, so listeners
            // see the same close as after a normal end.
            if (id.equals(RewardedVideo.this.rewardedPlacementId)) {
                Logger.d(RewardedVideo.TAG, id + " onError become it close. error: " + cause.getMessage());
                Rx.publish(Wrapper.events, "rewarded_closed", "Vungle");
            }
        }
    };

    /**
     * Only the first call creates the instance and uses its placementId. Later calls return that
     * instance and ignore their argument, so one process serves one rewarded placement.
     */
    protected static synchronized RewardedVideo getInstance(String placementId) {
        RewardedVideo rewardedVideo;
        synchronized (RewardedVideo.class) {
            if (instance == null) {
                try {
                    synchronized (Video.class) {
                        instance = new RewardedVideo(placementId);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            rewardedVideo = instance;
        }
        return rewardedVideo;
    }

    private RewardedVideo(String placementId) {
        Logger.d(TAG, "rewarded video init with placementId = " + placementId);
        this.rewardedPlacementId = placementId;
        // Load requests go to two subscriptions with opposite isInitialized filters. Each request
        // therefore reaches exactly one of them, as long as the SDK state doesn't change between
        // the two checks.
        Rx.subscribe("load_rewarded_network").filter(any -> {
            return Vungle.isInitialized();
        }).subscribe(any -> {
            // If an ad is already playable, rewarded_loaded is published at once without calling
            // loadAd. The loaded signal then comes from here, not from rewardedLoadAdCallback.
            if (Vungle.canPlayAd(placementId)) {
                Logger.d(TAG, "rewarded video loaded");
                Rx.publish(Wrapper.events, "rewarded_loaded", "Vungle");
                return;
            }
            Logger.d(TAG, "try reload rewarded video");
            Vungle.loadAd(placementId, this.rewardedLoadAdCallback);
        }, throwable -> {
            throw new OnErrorNotImplementedException(throwable);
        });
        Rx.subscribe("load_rewarded_network").filter(any -> {
            return !Vungle.isInitialized();
        }).subscribe(any -> {
            Rx.publish(Wrapper.events, "rewarded_failed", "Vungle", "value", "vungle not initialized");
        }, throwable -> {
            throw new OnErrorNotImplementedException(throwable);
        });
        Rx.subscribe("show_rewarded_network").subscribe(any -> {
            // canPlayAd is checked before playAd so that a request with nothing cached fails at
            // once with rewarded_failed, not through a play callback.
            if (Vungle.canPlayAd(placementId)) {
                Logger.d(TAG, "show rewarded video");
                Vungle.playAd(placementId, new AdConfig(), this.rewardedPlayAdCallback);
                return;
            }
            String errorMsg = "fail show, rewarded video is not isAdPlayable. id = " + placementId;
            Logger.d(TAG, errorMsg);
            Rx.publish(Wrapper.events, "rewarded_failed", "Vungle", "value", errorMsg);
        }, throwable -> {
            throw new OnErrorNotImplementedException(throwable);
        });
        // The init event is sent only after all three subscriptions exist, so a load or show sent
        // in response to it is not missed.
        Rx.publish("rewarded_init", "Vungle");
    }
}
