/*
 * Controls rewarded-video showing and loading by reacting to named events received and published
 * through Rx. Availability comes from three sources: the network ad, tracked in isReady, and the
 * promo and hard flags held by AdManager. The singleton constructor wires every subscription: show
 * requests are throttled and held back by the GDPR policy, then routed to the first available
 * source, and the network ad is reloaded after a close and retried after a failure. start() must
 * be called separately to trigger the first load once rewarded_init arrives.
 */
package com.ad.wrapper;

import com.ssd.utils.Logger;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.OnErrorNotImplementedException;
import rx.subjects.BehaviorSubject;

public class RewardedVideo {

    private static final String TAG = "SSDLOG-Wrapper-rv";
    private static final String SENDER = "inner";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile RewardedVideo instance = null;
    private static AdInstance adInstance;

    private static Observable<Map<String, Object>> rewardedPromoClosed;

    private static Observable<Map<String, Object>> rewardedLoaded =
        Rx.subscribe("rewarded_loaded");

    private static Observable<Void> rewardedRequested =
            Rx.subscribeVoid("rewarded_requested");

    private static Observable<Map<String, Object>> rewardedClosed =
        Rx.subscribe("rewarded_closed");

    private static Observable<Map<String, Object>> rewardedShown =
        Rx.subscribe("rewarded_shown");

    private static Observable<Map<String, Object>> rewardedFailed =
        Rx.subscribe("rewarded_failed");

    private static Observable<Map<String, Object>> rewardedRewarded =
        Rx.subscribe("rewarded_rewarded");

    /**
     * Holds whether the network ad is loaded: it starts false, becomes true on rewarded_loaded and
     * false again on rewarded_shown, and other code reads it synchronously through getValue.
     */
    private static BehaviorSubject<Boolean> isReady =
        BehaviorSubject.create(false);

    /**
     * Only the first call builds the instance and stores its AdInstance; later calls return that
     * instance and ignore their argument.
     */
    public static RewardedVideo getInstance(AdInstance adInstance) {
        if (instance == null) {
            synchronized (RewardedVideo.class) {
                if (instance == null) {
                    try {
                        instance = new RewardedVideo(adInstance);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        return instance;
    }


    private RewardedVideo(AdInstance adInstance) {
        RewardedVideo.adInstance = adInstance;

        Logger.d(TAG, "Rewarded  initialization");

        rewardedPromoClosed = Rx.subscribe("promo_rewarded_closed");

        rewardedPromoClosed.subscribe(
                map -> {
                    Logger.d(TAG, map+"");
                    // After a promo ad closes, readiness is republished as true only if the promo
                    // or hard source is still available.
                    Rx.publish("rewarded_ready", TAG,
                                    AdManager.promoRewardedAvailable.getValue() ||
                                    AdManager.hardRewardedAvailable.getValue()
                    );
                },
                e->{throw new OnErrorNotImplementedException(e);});

        // throttleFirst keeps the first request in each 3-second window, so taps 1 s apart trigger
        // one show. share lets both subscribers below use a single upstream subscription and see
        // the same computed readiness.
        Observable<Boolean> showObservable = Rx.subscribe("show_rewarded")
                .throttleFirst(3000L, TimeUnit.MILLISECONDS)
                .map(i -> isReady.getValue() ||
                        AdManager.promoRewardedAvailable.getValue() ||
                        AdManager.hardRewardedAvailable.getValue())
                .share();

        // Only logs a warning when no source is ready; this does nothing else with the request.
        showObservable
                .filter(b -> !b)
                .subscribe(
                        s->Logger.w(TAG,"is not ready"),
                        e->{throw new OnErrorNotImplementedException(e);});

        // A request is passed on only when no policy is pending, the policy is closed and some
        // source is ready. It then tries the network ad first, then promo, then hard: take(1)
        // stops at the first available source, so exactly one show event is published.
        showObservable
                .doOnNext(b->{
                    // When the policy still has to be shown, this request is dropped by the next
                    // filter. It is retried one second after the first policy_closed event, and
                    // the retry passes through the throttle again.
                    if (GDPR.isNeedBasePolicyShow()) {
                        GDPR.showPolicy();
                        // retry the show request once the policy dialog has been closed
                        Rx.subscribe("policy_closed")
                                .take(1)
                                .delay(1, TimeUnit.SECONDS)
                                .subscribe(map -> {
                                    Rx.publish("show_rewarded", TAG);
                                });
                    }
                })
                .filter(b->!GDPR.isNeedBasePolicyShow())
                .filter(b->GDPR.isClose())
                .filter(b->b)
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(i -> Observable.concat(
                        Observable.just(isReady.getValue())
                                .filter(b -> b)
                                .doOnNext(b->Rx.publish("show_rewarded_network",TAG)),
                        Observable.just(AdManager.promoRewardedAvailable.getValue())
                                .filter(b -> b)
                                .doOnNext(b-> {Rx.publish("show_promo_rewarded",TAG);}),
                        Observable.just(AdManager.hardRewardedAvailable.getValue())
                                .filter(b -> b)
                                .doOnNext(b->{Rx.publish("show_hard_rewarded",TAG);
                                })
                        )
                        .take(1)
                        .doOnError(e->Logger.w("RX","no reward"))
                        .onErrorResumeNext(Observable.<Boolean>empty())
                )
                .toCompletable()
                .subscribe(
                        ()->{},
                        e->{throw new OnErrorNotImplementedException(e);});

        // Every event from these five streams is ignored; the subscription only rethrows errors.
        Observable.merge(
                rewardedShown,
                rewardedClosed,
                rewardedFailed,
                rewardedRewarded,
                rewardedLoaded
                )
        .subscribe(
                map->{},
                e->{throw new OnErrorNotImplementedException(e);});

        rewardedShown
                .subscribe(
                map->{
                    // A shown network ad is used up, so readiness becomes false and is published.
                    isReady.onNext(false);
                    Rx.publish("rewarded_ready", TAG, isReady.getValue());
                },
                e->{throw new OnErrorNotImplementedException(e);});


        // When neither promo nor hard is available at construction time, skip(1) drops the first
        // emitted value and filter keeps only true. distinct then lets just one true through, so
        // rewarded_ready is published once, on the first later availability. Otherwise readiness
        // is published as true at once.
        if ( (!AdManager.promoRewardedAvailable.getValue()) &&
                (!AdManager.hardRewardedAvailable.getValue() )) {
            Observable<Boolean> promoRewardedReadyObservable = AdManager.promoRewardedAvailable
                    .skip(1)
                    .filter(v -> v);

            Observable<Boolean> hardRewardedReadyObservable = AdManager.hardRewardedAvailable
                    .skip(1)
                    .filter(v -> v);

            Observable.merge(promoRewardedReadyObservable, hardRewardedReadyObservable)
                    .distinct()
                    .subscribe(
                            v -> Rx.publish("rewarded_ready", TAG, v),
                            e->{throw new OnErrorNotImplementedException(e);});
        } else
            Rx.publish("rewarded_ready", TAG, true);

        rewardedLoaded.subscribe(
                map -> {
                    // A loaded network ad makes showing possible regardless of promo or hard
                    // availability.
                    isReady.onNext(true);
                    Rx.publish("rewarded_ready", TAG, true);
                },
                e -> {throw new OnErrorNotImplementedException(e);});

        // reload after close, and keep retrying every 15 seconds after a failure until loaded
        Observable.merge(
                rewardedClosed,
                rewardedFailed.switchMap(map->
                        Observable.interval(15, TimeUnit.SECONDS).takeUntil(rewardedLoaded)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(i -> Rx.publish(
                        "load_rewarded_network", TAG,
                        adInstance.currentActivity),
                        e->{throw new OnErrorNotImplementedException(e);});

    }

    /**
     * Only the first load is triggered here, once the network's rewarded placement is initialized;
     * later loads come from the close and failure handling above.
     */
    public void start() {
        // The current activity is read when each init event arrives, and the load is published on
        // the main thread.
        Rx.subscribe("rewarded_init")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(map -> Rx.publish("load_rewarded_network", TAG, adInstance.currentActivity),
                        e -> {throw new OnErrorNotImplementedException(e);});
    }



}
