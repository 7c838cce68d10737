/*
 * Connects app-wide Rx events to the Vungle SDK for a single flex placement through a process-wide
 * singleton. The constructor registers a permanent close handler and builds three cold pipelines:
 * load when Vungle is initialized, a failure reply when it is not, and show. These pipelines are
 * subscribed only while the disableAd subject holds false and are torn down when it turns true.
 * Vungle load and play callbacks are filtered to this placement and republished as flex_loaded,
 * flex_failed, flex_shown or flex_close events.
 */
package com.ad.vungle;

import android.support.annotation.NonNull;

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

public class Flex {
    private static final String TAG = "SSDLOG-VungleAdapter-flex";

    private static Flex instance;

    /**
     * Static, so it is overwritten by the constructor, and both SDK callbacks compare incoming
     * placement IDs against it.
     */
    private static String flexPlacementId;

    Observable<Map<String, Object>> loadObservable;
    Observable<Map<String, Object>> showObservable;
    Observable<Map<String, Object>> loadNotInitVungleObservable;
    /**
     * Holds the subscriptions that are live while ads are enabled; unsubscribe empties it.
     */
    private static List<Subscription> listSubscription = new ArrayList<>();

    /**
     * The arguments take effect only on the first call; later calls return the existing instance
     * and ignore them.
     */
    protected static synchronized Flex getInstance(String flexPlacementId, BehaviorSubject<Boolean> disableAd) {
        if (instance == null) {
            synchronized (Video.class) {
                try {
                    instance = new Flex(flexPlacementId, disableAd);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return instance;
    }

    private Flex(String flexPlacementId, BehaviorSubject<Boolean> disableAd) {
        Logger.d(TAG, "video init with placementId = " + flexPlacementId);

        Flex.flexPlacementId = flexPlacementId;
        // Load requests made while Vungle is not initialized are answered with "flex_failed".
        loadNotInitVungleObservable = Rx.subscribe("load_flex_network")
            .filter(m -> !Vungle.isInitialized());

        // This subscription is not stored in listSubscription, so close requests still reach
        // Vungle while ads are disabled.
        Rx.subscribe("close_flex_network")
            .subscribe(m -> Vungle.closeFlexViewAd(flexPlacementId),
                e -> {
                    throw new OnErrorNotImplementedException(e);
                });

        loadObservable = Rx.subscribe("load_flex_network")
            .filter(m -> Vungle.isInitialized())
            .doOnNext(m -> {
                // If an ad is already cached, flex_loaded is published immediately without another
                // load; otherwise the outcome arrives through flexLoadAdCallback.
                if (Vungle.canPlayAd(flexPlacementId)) {
                    Rx.publish("flex_loaded", TAG, "value", "VungleAdapter");
                } else {
                    Vungle.loadAd(flexPlacementId, flexLoadAdCallback);
                }
            });

        // Show requests that arrive when no ad is playable are dropped without publishing any
        // event.
        showObservable = Rx.subscribe("show_flex_network")
            .filter(m -> Vungle.canPlayAd(flexPlacementId))
            .doOnNext(m -> {
                Logger.d(TAG, "show flex");
                Vungle.playAd(flexPlacementId, new AdConfig(), flexPlayAdCallback);
            });

        // distinctUntilChanged keeps a repeated false from subscribing the pipelines a second
        // time, which would duplicate loads and events. The subject's current value, if it has
        // one, is applied right away, but asynchronously on the main thread.
        disableAd
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(this::handleDisable)
            .subscribe();
    }

    private void handleDisable(Boolean disableStatus) {
        if (disableStatus) {
            unsubscribe();
        } else {
            subscribeFlexEvent();
        }
    }

    /**
     * Unsubscribes every stored subscription; takeLast(1) makes the log line appear once, and only
     * when the list was non-empty.
     */
    private void unsubscribe() {
        Observable.from(listSubscription)
            .doOnNext(subscription -> subscription.unsubscribe())
            .takeLast(1)
            .subscribe(subscription -> Logger.d(TAG, " unsubscribe"));
        listSubscription.clear();
    }

    /**
     * Publishes flex_init each time ads become enabled again, not only on the first time.
     */
    private void subscribeFlexEvent() {
        Subscription loadSubscription = loadObservable.subscribe(
            m -> {
            }, e -> {
                throw new OnErrorNotImplementedException(e);
            });
        Subscription showSubscription = showObservable.subscribe(m -> {
        }, e -> {
            throw new OnErrorNotImplementedException(e);
        });
        Subscription loadNotInitVungleSubscription =
            loadNotInitVungleObservable.subscribe(mm -> {
                Rx.publish("flex_failed", "Vungle", "value", "vungle not initialized");
            }, e -> {
                throw new OnErrorNotImplementedException(e);
            });
        Rx.publish("flex_init", "Vungle");
        listSubscription.add(loadSubscription);
        listSubscription.add(showSubscription);
        listSubscription.add(loadNotInitVungleSubscription);
    }

    /**
     * Vungle reports loads for all placements, so the callback ignores IDs other than
     * flexPlacementId.
     */
    private final LoadAdCallback flexLoadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String placementReferenceId) {
            if (placementReferenceId.equals(flexPlacementId)) {
                Logger.d(TAG, placementReferenceId + " onAdLoad");
                Rx.publish(Wrapper.events, "flex_loaded", "Vungle");
            }
        }

        @Override
        public void onError(String placementReferenceId, Throwable throwable) {
            if (placementReferenceId.equals(flexPlacementId)) {
                Logger.d(TAG, placementReferenceId + " onError load");
                Rx.publish(Wrapper.events, "flex_failed", "Vungle", "value", "onError = " + throwable.getMessage());
            }
        }
    };
    private final PlayAdCallback flexPlayAdCallback = new PlayAdCallback() {
        @Override
        public void onAdEnd(@NonNull String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            if (placementReferenceId.equals(flexPlacementId)) {
                Logger.d(TAG, placementReferenceId + " onAdEnd");
                Rx.publish(Wrapper.events, "flex_close", "Vungle");
            }
        }

        @Override
        public void onAdStart(@NonNull String placementReferenceId) {
            if (placementReferenceId.equals(flexPlacementId)) {
                Logger.d(TAG, placementReferenceId + " onAdStart");
                Rx.publish(Wrapper.events, "flex_shown", "Vungle");
            }
        }

        // A play error is published as flex_close, so listeners handle it the same way as a normal
        // end of the ad.
        @Override
        public void onError(String placementReferenceId, Throwable throwable) {
            if (placementReferenceId.equals(flexPlacementId)) {
                Logger.d(TAG, placementReferenceId + " onError become it close. error: " + throwable.getMessage());
                Rx.publish(Wrapper.events, "flex_close", "Vungle");
            }
        }
    };
}
