/*
 * Wires a cross-promotion ad source to an event bus. Static setup listens for lifecycle, config
 * and show events, caches promo files once, and turns banner requests into WebViews that open a
 * store link when touched. Activity create and resume events feed lastActivity, which the show
 * paths read through withLatestFrom, so nothing is shown before an activity has been seen. Enable
 * and disable events drive handleDisable, which subscribes the banner and interstitial pipelines
 * or unsubscribes them. Banner size and skip interval are shared state set by config events and
 * read when an ad is built.
 */
package com.ad.crosspromo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ad.wrapper.Rx;
import com.ad.wrapper.Wrapper;
import com.ssd.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

@SuppressWarnings("WeakerAccess")
public final class CacheCrossPromo extends Wrapper {

    private static final String TAG = "promo";
    /**
     * Folder holding the cached promo images. It is set from the first created activity,
     * preferring external cache storage, and makeBannerWebView builds file URLs from it.
     */
    private static File cache;
    private static int bannerHeight;
    private static int bannerWidth;
    /**
     * Subscriptions made by createBanner, which unsubscribe ends together.
     */
    private static List<Subscription> listSubscription = new ArrayList<>();

    /**
     * share() lets the cache sync and the folder lookup below use one upstream subscription to the
     * lifecycle event.
     */
    private static final Observable<Activity> onCreate = Rx.subscribeToLifecycle("activity_on_create").share();

    private static final Observable<Boolean> isStandardBannerType = Rx.<Boolean>subscribe("is_standard_banner_type")
            .map(o -> o.get("value")).cast(Boolean.class);

    private static final Observable<Integer> skipIntervalEvents = Rx.<Integer>subscribe("skip_interval")
            .map(o -> o.get("value")).cast(Integer.class);

    /**
     * true means ads are off.
     */
    static BehaviorSubject<Boolean> disableAd = BehaviorSubject.create();
    static BehaviorSubject<Activity> lastActivity = BehaviorSubject.create();
    static BehaviorSubject<Boolean> bannerAvailable = BehaviorSubject.create();
    /**
     * Sent to VideoActivity with every interstitial or rewarded launch. It keeps the partner
     * default until a skip_interval event arrives.
     */
    private static Integer skipInterval = PartnerPromo.STANDARD_SKIP_INTERVAL;


    /**
     * Subscribed in createBanner, so banners flow only while ads are enabled. Each
     * show_promo_banner event, once banner availability has first been true, maps to the
     * observable from PartnerPromo.getBannerJson and is flattened. Requests stop once availability
     * turns false. Each JSON becomes a WebView on the main thread with the latest activity, and
     * withLatestFrom drops any JSON that arrives before an activity.
     */
    private static Observable<Map<String, Object>> publishLoadedObservable;
    private static Observable<Object> showInterstitialObservable;
    private static Observable<Object> showRewardedObservable;

    static {
        Observable.merge(Rx.subscribeOnComputation("activity_on_create", Activity.class),
                Rx.subscribeOnComputation("activity_on_resume", Activity.class))
                .subscribe(lastActivity::onNext);

        // ad_enabled maps to false and ad_disabled to true, so disableAd holds the disabled state.
        Observable.merge(Rx.subscribeOnComputation("ad_enabled")
                .map(i -> false), Rx.subscribeOnComputation("ad_disabled")
                .map(i -> true))
                .subscribe(disableAd::onNext);

        // distinctUntilChanged keeps a repeated enable from creating a second set of banner
        // subscriptions. Handling runs on the main thread because it builds views.
        disableAd.distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(CacheCrossPromo::handleDisable)
                .subscribe();

        Rx.subscribe("promo_banner_available", Boolean.class)
                .subscribe(available -> bannerAvailable.onNext(available));


        /** Cache files */
        Observable.zip(isStandardBannerType, onCreate, Rx.subscribe("app_json", JSONObject.class),
                (isStandardBanner, context, appJson) -> {
                    // zip waits for a banner type, an activity and the app JSON. take(1) means the
                    // cache is synced once, from the first of each, on a computation thread.
                    Map<String, Object> map = new HashMap<>();
                    map.put("isStandardBanner", isStandardBanner);
                    map.put("context", context);
                    map.put("appJson", appJson);
                    return map;
                })
                .take(1)
                .observeOn(Schedulers.computation())
                .subscribe(o -> PartnerPromo.syncCache((Activity) o.get("context"),
                        (JSONObject) o.get("appJson"), (Boolean) o.get("isStandardBanner")),
                        Throwable::printStackTrace);

        /** Get files folder */
        onCreate.take(1).map(context -> context.getExternalCacheDir() != null ?
                context.getExternalCacheDir() : context.getCacheDir()).subscribe(o -> cache = o);


        /** Get banner sizes and skip interval */
        isStandardBannerType.subscribe(b -> {
            // Sizes are in dp: 320x50 for the standard type, else 728x90. toPixelUnits converts
            // them for each activity.
            if (b) {
                bannerWidth = 320;
                bannerHeight = 50;
            } else {
                bannerWidth = 728;
                bannerHeight = 90;
            }

            // Each banner type event listens for "skip_interval" anew; the listener made by the
            // previous event ends with this one, so only one stays.
            skipIntervalEvents.takeUntil(isStandardBannerType).subscribe(v -> skipInterval = v);
        });


        /** Create WebView*/
        publishLoadedObservable = Observable.combineLatest(
                Rx.subscribe("show_promo_banner")
                        .takeUntil(bannerAvailable.filter(b -> !b)),
                bannerAvailable.filter(b -> b).take(1),
                (banner, bool) -> PartnerPromo.getBannerJson())
                .flatMap(o -> o)
                .observeOn(AndroidSchedulers.mainThread())
                .withLatestFrom(lastActivity, CacheCrossPromo::makeBannerWebView)
                .doOnNext(o -> Logger.d(TAG, ""));


        /** Show Interstitial ad*/

        showInterstitialObservable = Rx.subscribe("show_promo_interstitial")
                .withLatestFrom(lastActivity, (i, context) -> Pair.create
                        (context, new Intent(context, VideoActivity.class)))
                .doOnNext(o -> {
                    // Launch options for VideoActivity travel in one nested Bundle stored under
                    // the key Bundle.
                    Bundle b = new Bundle();
                    b.putBoolean("rewarded", false);
                    b.putInt("skip_interval", skipInterval);
                    o.second.putExtra("Bundle", b);
                    o.first.startActivity(o.second);
                })
                .map(s -> "started promo interstitial");

        /** Show Rewarded ad*/
        showRewardedObservable = Rx.subscribe("show_promo_rewarded")
                .withLatestFrom(lastActivity, (i, context) -> Pair.create
                        (context, new Intent(context, VideoActivity.class)))
                .doOnNext(o -> {
                    // Same as the interstitial launch except that rewarded is true.
                    Bundle b = new Bundle();
                    b.putBoolean("rewarded", true);
                    b.putInt("skip_interval", skipInterval);
                    o.second.putExtra("Bundle", b);
                    o.first.startActivity(o.second);
                })
                .map(s -> "started promo interstitial");
        // Subscribed here once and not stored in listSubscription, so handleDisable does not
        // affect it.
        showRewardedObservable.subscribe(o -> Logger.d(TAG, o.toString()), Throwable::printStackTrace);

    }


    /**
     * true ends the banner and interstitial pipelines; false subscribes them again.
     */
    private static void handleDisable(Boolean disableStatus) {
        if (disableStatus) {
            unsubscribe();
        } else {
            createBanner();
        }
    }

    private static void unsubscribe() {
        // Unsubscribes each stored subscription. takeLast(1) makes the log line appear once, and
        // only when the list is non-empty.
        Observable.from(listSubscription)
                .doOnNext(Subscription::unsubscribe)
                .takeLast(1)
                .subscribe(o -> Logger.d(TAG, " unsubscribe"));
        // Clearing after unsubscribing lets the next createBanner start from an empty list.
        listSubscription.clear();
    }


    /**
     * Each call subscribes both pipelines anew and records them so unsubscribe can end them.
     */
    private static void createBanner() {
        Subscription publishLoadedSubscription = publishLoadedObservable
                .subscribe(o -> Rx.publish("promo_banner_loaded", "promo", "value", o),
                        Throwable::printStackTrace);

        Subscription showInterstitialSubscription = showInterstitialObservable
                .subscribe(o -> Logger.d(TAG, o.toString()),
                        Throwable::printStackTrace);

        listSubscription.add(publishLoadedSubscription);
        listSubscription.add(showInterstitialSubscription);
    }

    /**
     * Builds a banner from one promo JSON: the view shows the cached image named by image_hash and
     * opens market_url on touch. Returns promo_id and view, which createBanner publishes as
     * promo_banner_loaded.
     */
    static Map<String, Object> makeBannerWebView(JSONObject jo, Activity activity) {
        Map<String, Object> bannerParams = new HashMap<>();

        String marketUrl = jo.optString("market_url");
        String image = jo.optString("image_hash");

        WebView webView = new WebView(activity);

        WebSettings webSettings = webView.getSettings();
        // The cached file is shown as a plain page, so script, zoom and zoom controls are off.
        webSettings.setJavaScriptEnabled(false);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);

        String url = String.format("file://%s/%s", cache.toString(), image);

        webView.loadUrl(url);

        // Opens the store link on ACTION_DOWN. Returning false leaves the event unconsumed, so the
        // WebView still receives it.
        webView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
            }
            return false;
        });

        // For example, 320x50 dp at density 2.0 gives 640x100 pixels.
        int currentBannerWidth = toPixelUnits(bannerWidth, activity);
        int currentBannerHeight = toPixelUnits(bannerHeight, activity);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(currentBannerWidth, currentBannerHeight);
        webView.setLayoutParams(lp);

        // The id is the text before the first dot: a1b2.png gives a1b2, and a.b.png gives a.
        String promoId = image.split("\\.")[0];
        bannerParams.put("promo_id", promoId);
        bannerParams.put("view", webView);
        return bannerParams;
    }

    private static int toPixelUnits(int dipUnit, Context context) {
        // Rounds to the nearest pixel: 50 dp at density 1.5 gives 75.
        return Math.round(dipUnit * context.getResources().getDisplayMetrics().density);
    }
}
