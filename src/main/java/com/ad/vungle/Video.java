/*
 * Bridges the Vungle SDK's interstitial video to an Rx event bus. It listens for
 * "load_interstitial_network" and "show_interstitial_network" requests, asks the SDK to load or
 * play the configured placement, and republishes the SDK callbacks as interstitial loaded, shown,
 * closed and failed events. The constructor only builds the observables. The disable
 * BehaviorSubject decides when they are subscribed: false subscribes them and true drops them.
 */
package com.ad.vungle;

import com.ad.wrapper.Rx;
import com.ad.wrapper.Wrapper;
import com.ssd.utils.Logger;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.OnErrorNotImplementedException;
import rx.subjects.BehaviorSubject;

public class Video {
    private static final String TAG = "SSDLOG-VungleAdapter-video";
    /**
     * Static and set by the constructor. Both callbacks compare against it and ignore events for
     * any other placement id.
     */
    private static String interstitialPlacementId;
    private static Video instance;
    /**
     * Holds the three subscriptions made by each enable. It is emptied on disable so that the next
     * enable starts from an empty list.
     */
    private static List<Subscription> listSubscription = new ArrayList<>();
    /**
     * Turns playback lifecycle callbacks into bus events. A play error is reported as a close, so
     * listeners waiting for the interstitial to finish are still released.
     */
    private final PlayAdCallback videoPlayAdCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String id) {
            if (id.equals(interstitialPlacementId)) {
                Logger.d(TAG, id + " onAdStart");
                Rx.publish(Wrapper.events, "interstitial_shown", "Vungle");
            }
        }

        @Override
        public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
            if (id.equals(interstitialPlacementId)) {
                Logger.d(TAG, id + " onAdEnd");
                Rx.publish(Wrapper.events, "interstitial_closed", "Vungle");
            }
        }

        @Override
        public void onError(String id, Throwable throwable) {
            if (id.equals(interstitialPlacementId)) {
                Logger.d(TAG, id + " onError become it close. error: " + throwable.getMessage());
                Rx.publish(Wrapper.events, "interstitial_closed", "Vungle");
            }
        }
    };
    /**
     * Reports the result of a Vungle.loadAd request started by loadObservable. A failure is
     * published with its message under the "value" key.
     */
    private final LoadAdCallback videoLoadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String id) {
            if (id.equals(interstitialPlacementId)) {
                Logger.d(TAG, id + " onAdLoad");
                Rx.publish(Wrapper.events, "interstitial_loaded", "Vungle");
            }
        }

        @Override
        public void onError(String id, Throwable throwable) {
            if (id.equals(interstitialPlacementId)) {
                Logger.d(TAG, id + " onError: " + throwable.getMessage());
                Rx.publish("interstitial_failed", "Vungle", "value", "onError: " + throwable.getMessage());
            }
        }
    };
    /**
     * Each load request passes exactly one of the first two filters, depending on whether the SDK
     * is initialized. Only one of them reacts to any given request.
     */
    Observable<Map<String, Object>> loadNotInitVungleObservable;
    Observable<Map<String, Object>> loadObservable;
    Observable<Map<String, Object>> showObservable;

    /**
     * Only the first call uses its arguments. Later calls return the existing instance, and their
     * placement id and disable subject are ignored.
     */
    protected static synchronized Video getInstance(String placementId, BehaviorSubject<Boolean> disable) {
        if (instance == null) {
            synchronized (Video.class) {
                try {
                    instance = new Video(placementId, disable);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return instance;
    }

    private Video(String placementId, BehaviorSubject<Boolean> disable) {
        Logger.d(TAG, "video init with placementId = " + placementId);
        this.interstitialPlacementId = placementId;
        this.loadNotInitVungleObservable = Rx.subscribe("load_interstitial_network")
                .filter(x -> !Vungle.isInitialized());
        this.loadObservable = Rx.subscribe("load_interstitial_network")
                .filter(x -> Vungle.isInitialized())
                .doOnNext(x -> {
                    // If the placement is already playable, "loaded" is reported at once without a
                    // network request. Otherwise the result arrives later through
                    // videoLoadAdCallback.
                    if (Vungle.canPlayAd(placementId)) {
                        Logger.d(TAG, "video loaded");
                        Rx.publish("interstitial_loaded", "Vungle");
                    } else {
                        Logger.d(TAG, "try reload video");
                        Vungle.loadAd(placementId, videoLoadAdCallback);
                    }
                });

        this.showObservable = Rx.subscribe("show_interstitial_network")
                .doOnNext(x -> {
                    // Plays only when the SDK reports the placement as playable. Otherwise it
                    // publishes a failure whose value names the placement id.
                    if (Vungle.canPlayAd(placementId)) {
                        Logger.d(TAG, "show video");
                        Vungle.playAd(placementId, new AdConfig(), videoPlayAdCallback);
                    } else {
                        String log = "fail show, video is not isAdPlayable id = " + placementId;
                        Logger.d(TAG, log);
                        Rx.publish("interstitial_failed", "Vungle", "value", log);
                    }
                });
        // handle disable
        disable.distinctUntilChanged().observeOn(AndroidSchedulers.mainThread())
                .doOnNext(isDisable -> handleDisable(isDisable)).subscribe();
    }

    /**
     * distinctUntilChanged upstream ensures repeated identical values don't subscribe the handlers
     * twice or unsubscribe twice.
     */
    private void handleDisable(Boolean isDisable) {
        if (isDisable) {
            unsubscribe();
        } else {
            subscribeInterstitialEvent();
        }
    }

    private void unsubscribe() {
        // takeLast(1) makes the log line appear once per call, and not at all when the list is
        // empty.
        Observable.from(listSubscription)
                .doOnNext(sub -> sub.unsubscribe())
                .takeLast(1)
                .subscribe(x -> Logger.d(TAG, " unsubscribe"));
        listSubscription.clear();
    }

    /**
     * Subscribes before publishing "interstitial_init", so the handlers are already listening when
     * the bus learns the adapter is ready. Stream errors are rethrown rather than swallowed.
     */
    private void subscribeInterstitialEvent() {
        Subscription loadSubscription = this.loadObservable.subscribe(m -> {
        }, e -> {
            throw new OnErrorNotImplementedException(e);
        });
        Subscription showSubscription = this.showObservable.subscribe(m -> {
        }, e -> {
            throw new OnErrorNotImplementedException(e);
        });
        // A load request that arrives before the SDK is initialized gets an immediate failure, so
        // it is never left unanswered.
        Subscription loadNotInitVungleSubscription = this.loadNotInitVungleObservable.subscribe(x -> {
            Rx.publish("interstitial_failed", "Vungle", "value", "vungle not initialized");
        }, e -> {
            throw new OnErrorNotImplementedException(e);
        });
        Rx.publish("interstitial_init", "Vungle");
        listSubscription.add(loadSubscription);
        listSubscription.add(showSubscription);
        listSubscription.add(loadNotInitVungleSubscription);
    }
}
