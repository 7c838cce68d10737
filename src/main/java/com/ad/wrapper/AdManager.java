/*
 * Turns ad events from the Rx event bus into shared BehaviorSubject state that decides when an
 * interstitial may be shown. init wires every stream once. It tracks whether network, promo and
 * hard interstitials are available, and runs a seconds counter that restarts after each close. It
 * publishes "interstitial_ready" whenever overall readiness changes. Show requests are served only
 * while ads are enabled: enableAd adds a throttled "show_interstitial" subscription to
 * listSubscription, and disableAd unsubscribes and clears it. Each call to init adds another full
 * set of subscriptions.
 */
package com.ad.wrapper;

import android.app.Activity;

import com.ssd.utils.AssetsUtils;
import com.ssd.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.OnErrorNotImplementedException;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

class AdManager {
    private static final String AD_MANAGER = "AdManager";

    /**
     * Minimum seconds between interstitials, compared against the timer's count; replaced by the
     * asset config value or by "set_interstitial_delay".
     */
    private static long delay = 60;
    private static final long REGLAMENT_DELAY = 60;

    /**
     * True after "interstitial_loaded", false again after the ad is shown or fails.
     */
    private static BehaviorSubject<Boolean> interstitialLoaded = BehaviorSubject.create(false);
    private static BehaviorSubject<Boolean> promoInterstitialAvailable = BehaviorSubject.create(false);
    private static BehaviorSubject<Boolean> hardPromoAvailable = BehaviorSubject.create(false);

    private static BehaviorSubject<Boolean> isReady = BehaviorSubject.create(false);
    private static BehaviorSubject<Boolean> isCommercialReady = BehaviorSubject.create(false);

    /**
     * Elapsed seconds since the last "restart_timer"; the initial 0 is skipped by its subscribers.
     */
    private static BehaviorSubject<Long> timer = BehaviorSubject.create(0L);
    /**
     * Starts true, so the first ad needs no countdown until one has been shown.
     */
    private static BehaviorSubject<Boolean> timerPassed = BehaviorSubject.create(true);

    public static BehaviorSubject<Boolean> promoRewardedAvailable = BehaviorSubject.create(false);
    public static BehaviorSubject<Boolean> hardRewardedAvailable = BehaviorSubject.create(false);
    /**
     * Subscriptions created by enableAd; disableAd unsubscribes and empties it.
     */
    private static List<Subscription> listSubscription = new ArrayList<>();

    static void init() {
        // take(1) lets only the first init event gate the stream, after which every availability
        // value passes; distinctUntilChanged drops repeats, so true, true, false yields true,
        // false.
        Observable.combineLatest(
                Rx.subscribe("promo_rewarded_init").take(1),
                Rx.subscribe("promo_video_available", Boolean.class),
                (Map m, Boolean loaded) -> loaded
        )
                .distinctUntilChanged()
                .subscribe(promoRewardedAvailable::onNext);

        // Here every init event counts, so each new init pairs with the latest availability, but
        // distinctUntilChanged still suppresses an unchanged value.
        Observable.combineLatest(
                Rx.subscribe("hard_rewarded_init"),
                Rx.subscribe("hard_promo_available", Boolean.class),
                (Map m, Boolean loaded) -> loaded
        )
                .distinctUntilChanged()
                .subscribe(hardRewardedAvailable::onNext);

        // Answers each query with the network interstitial's current loaded flag.
        Rx.subscribe("is_commercial_loaded")
                .subscribe(
                        s -> Rx.publish("commercial_is_loaded", AD_MANAGER, interstitialLoaded.getValue()),
                        e -> { throw new OnErrorNotImplementedException(e); }
                );
        Observable.merge(
                Rx.subscribe("interstitial_loaded").map(v -> true),
                Rx.subscribe("interstitial_shown").map(v -> false),
                Rx.subscribe("interstitial_failed").map(v -> false)
        )
                .subscribe(
                        interstitialLoaded::onNext,
                        e -> { throw new OnErrorNotImplementedException(e); }
                );

        // Loads a network interstitial once one is initialized, again after each close, and every
        // 15 seconds after a failure until one is loaded.
        Observable.merge(
                Rx.subscribe("interstitial_init"),
                Rx.subscribe("interstitial_closed"),
                Rx.subscribe("interstitial_failed").switchMap(map ->
                        Observable.interval(15, TimeUnit.SECONDS).takeUntil(Rx.subscribe("interstitial_loaded"))))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        s -> Rx.publish("load_interstitial_network", AD_MANAGER),
                        e -> { throw new OnErrorNotImplementedException(e); }
                );

        Observable<Activity> activityObservable = Rx.subscribe("activity_on_create", Activity.class).share();

        // distinctUntilChanged keeps two "ad_enabled" events in a row from calling enableAd twice,
        // which would add a second show subscription.
        Observable.merge(
                Rx.subscribe("ad_disabled").map(s -> true),
                Rx.subscribe("ad_enabled").map(s -> false)
        )
                .distinctUntilChanged()
                .doOnNext(status -> changeDisableAd(status))
                .subscribe(status -> Logger.d(AD_MANAGER, "disableAd status: " + status));

        // The first created Activity triggers one config read, and any later
        // "set_interstitial_delay" overrides it; its "value" must be a Long, because any other
        // type makes cast emit an error that is rethrown.
        Observable.merge(
                // если файла нет, то используется значение по умолчанию
                activityObservable.take(1).concatMap(context -> AdManager.getDelayFromAmProject(context)),
                Rx.subscribe("set_interstitial_delay")
                        .map(a -> a.get("value"))
                        .cast(Long.class)
        )
                .subscribe(
                        l -> {delay = l; Rx.publish("set_current_interstitial_delay", "value", l);},
                        e -> { throw new OnErrorNotImplementedException(e); }
                );

        // No distinctUntilChanged here, so repeated values reach promoInterstitialAvailable; the
        // readiness combine below filters them.
        Observable.combineLatest(
                Rx.subscribe("promo_interstitial_init"),
                Rx.subscribe("promo_video_available", Boolean.class),
                (submap, loaded) -> loaded
        )
                .subscribe(
                        promoInterstitialAvailable::onNext,
                        e -> { throw new OnErrorNotImplementedException(e); }
                );

        Observable.combineLatest(
                Rx.subscribe("hard_interstitial_init"),
                Rx.subscribe("hard_promo_available", Boolean.class),
                (submap, loaded) -> loaded
        )
                .subscribe(
                        hardPromoAvailable::onNext,
                        e -> { throw new OnErrorNotImplementedException(e); }
                );

        // The timer emits elapsed seconds since the last restart; timerPassed flips true once the
        // count reaches delay, so a delay change takes effect only on the next tick.
        timer.skip(1)
                // skip инициализации
                .map(l -> l >= delay)
                .distinctUntilChanged()
                .subscribe(
                        timerPassed::onNext,
                        e -> { throw new OnErrorNotImplementedException(e); }

                );

        // Publishes every tick, including the 0 emitted right after a restart.
        timer.skip(1).subscribe(
                l -> Rx.publish("interstitial_after_time", AD_MANAGER, l),
                e -> { throw new OnErrorNotImplementedException(e); }
        );

        // Closing either interstitial kind starts a fresh countdown, so the next ad waits delay
        // seconds again.
        Observable.merge(
                Rx.subscribe("interstitial_closed"),
                Rx.subscribe("promo_interstitial_closed")
        )
                .subscribe(
                        s -> Rx.publish("restart_timer", AD_MANAGER),
                        e -> { throw new OnErrorNotImplementedException(e); }
                );

        // Values are mapped to null because this stream serves only as a signal; it is used both
        // to drop timerPassed and to stop the running countdown.
        Observable<Map<String, Object>> shown =
                Observable.merge(Rx.subscribe("interstitial_shown"),
                        Rx.subscribe("promo_interstitial_shown"))
                        .map(x -> null);
        // Readiness falls as soon as an ad is shown, before its close restarts the timer.
        shown.subscribe(
                i -> timerPassed.onNext(false),
                e -> { throw new OnErrorNotImplementedException(e); }
        );

        // switchMap cancels any running countdown. startWith(-1) plus the +1 emits 0 at once, then
        // 1, 2, … each second, so with delay 60 timerPassed turns true on the tick reading 60.
        // takeUntil(shown) freezes the count when an ad is shown.
        Rx.subscribe("restart_timer")
                .switchMap(
                        ev -> Observable.interval(1, TimeUnit.SECONDS)
                                .startWith(-1L)
                                .map(n -> n + 1L)
                                .takeUntil(shown)
                )
                .subscribe(
                        timer::onNext,
                        e -> { throw new OnErrorNotImplementedException(e); }
                );

        // Skips the initial false and republishes only changes of the commercial-only flag.
        isCommercialReady.skip(1)
                .distinctUntilChanged()
                .subscribe(
                        ready -> Rx.publish("commercial_interstitial_ready", AD_MANAGER, ready),
                        e -> { throw new OnErrorNotImplementedException(e); }
                );

        // логика поиска видео
        Observable.combineLatest(
                timerPassed,
                interstitialLoaded.distinctUntilChanged(),
                Observable.combineLatest(
                        promoInterstitialAvailable,
                        hardPromoAvailable,
                        (interstitial, hard) -> interstitial || hard
                )
                        .distinctUntilChanged(),
                (t, i, p) -> {
                    // Commercial readiness counts only the network interstitial, ignoring promo
                    // and hard ads.
                    isCommercialReady.onNext(t && i);
                    // Example: timer passed, network not loaded, promo available gives isReady
                    // true; any ad counts once the delay has passed.
                    isReady.onNext(t && (i || p));
                    // Published as alternating key/value pairs; the first combined emission is
                    // skipped, and later ones publish only when isReady itself changes, not when
                    // other fields do.
                    return new Object[]{"value", isReady.getValue(), "timer_passed", t, "commercial", i, "promo", p};
                }
        )
                // skip инициализации
                .skip(1)
                .distinctUntilChanged(p -> isReady.getValue())
                .subscribe(p -> Rx.publish("interstitial_ready", AD_MANAGER, p),
                        e -> { throw new OnErrorNotImplementedException(e); }
                );
    }

    /**
     * true means ads are disabled.
     */
    private static void changeDisableAd(boolean statusDisableAd) {
        if(statusDisableAd) {
            disableAd();
        } else {
            enableAd();
        }
    }

    private static void enableAd() {
        // throttleFirst drops requests within 3 seconds of an accepted one, and readiness is read
        // at request time. While the base policy still needs showing, the request is dropped, the
        // policy is shown and the request is republished one second after "policy_closed".
        // Otherwise, if the policy is closed and isReady is true, the concat tries network, then
        // promo, then hard, and take(1) publishes a show event for the first one available only.
        Subscription showInterstitialSubscriptions = Rx.subscribe("show_interstitial")
                .throttleFirst(3000, TimeUnit.MILLISECONDS)
                .map(x -> AdManager.isReady.getValue())
                .doOnNext(x ->{
                    // The retry subscription is created for each request that finds the policy
                    // pending, so several such requests can each schedule a retry.
                    if (GDPR.isNeedBasePolicyShow()) {
                        GDPR.showPolicy();
                        Rx.subscribe("policy_closed").take(1).delay(1, TimeUnit.SECONDS)
                                .subscribe(s -> Rx.publish("show_interstitial", AD_MANAGER));
                    }
                })
                .filter(x -> !GDPR.isNeedBasePolicyShow())
                .filter(x -> GDPR.isClose())
                .filter(ready -> ready)
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(ready -> Observable.concat(
                        Observable.just(interstitialLoaded.getValue()).filter(i -> i).doOnNext(x -> Rx.publish("show_interstitial_network", AD_MANAGER)),
                        Observable.just(promoInterstitialAvailable.getValue()).filter(i -> i).doOnNext(x -> Rx.publish("show_promo_interstitial", AD_MANAGER)),
                        Observable.just(hardPromoAvailable.getValue()).filter(i -> i).doOnNext(x -> Rx.publish("show_hard_interstitial", AD_MANAGER))
                ).take(1))
                .subscribe(
                        i -> {},
                        e -> { throw new OnErrorNotImplementedException(e); }
                );

        // Kept so disableAd can cancel this subscription later.
        listSubscription.add(showInterstitialSubscriptions);
    }

    private static void disableAd() {

        // Each subscription is unsubscribed in doOnNext, and takeLast(1) logs a single line only
        // when the list had entries; an empty list logs nothing.
        Observable.from(listSubscription).doOnNext(subscription -> subscription.unsubscribe())
                .takeLast(1)
                .subscribe(subscription -> Logger.d(AD_MANAGER, " unsubscribe"));
        // Clearing prevents a later disable from touching old subscriptions and lets enableAd
        // start a fresh list.
        listSubscription.clear();
    }

    /**
     * Reads am_project.txt, falling back to config_scheme.txt when it is empty, and uses
     * REGLAMENT_DELAY when the JSON has no interstitial_delay or neither file holds JSON. Parsing
     * runs on the io scheduler.
     */
    static Observable<Long> getDelayFromAmProject(Activity context) {
        // fromCallable turns a failed read or a JSONException into an error that onErrorReturn
        // maps to REGLAMENT_DELAY. Example: am_project.txt empty and config_scheme.txt holding
        // {"interstitial_delay":30} gives 30; the same JSON without the key gives 60.
        return
                Observable.fromCallable(() -> AssetsUtils.getAllFileData(context, "am_project.txt"))
                        .map(s -> s.isEmpty() ?
                                AssetsUtils.getAllFileData(context, "config_scheme.txt") :
                                s)
                        .concatMap(s -> Observable.fromCallable(() -> new JSONObject(s)))
                        .map(jo -> jo.optLong("interstitial_delay", REGLAMENT_DELAY))
                        .onErrorReturn(e -> REGLAMENT_DELAY)
                        .subscribeOn(Schedulers.io());
    }

}
