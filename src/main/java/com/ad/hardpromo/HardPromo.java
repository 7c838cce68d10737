/*
 * Runs an in-app cross-promotion ad source, wired entirely in a static initializer to string-named
 * events on the Rx event bus. It reads "promo.json" from the app assets to build promo videos and
 * banner entries. A random promo video is kept in a shared subject, and availability flags are
 * persisted in shared preferences. Show requests then launch PlayerActivity or build a WebView
 * banner. "ad_enabled" and "ad_disabled" events attach or drop the interstitial and banner show
 * subscriptions, while rewarded requests stay subscribed throughout.
 */
package com.ad.hardpromo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ad.crosspromo.RxUtils;
import com.ad.wrapper.Rx;
import com.ad.wrapper.Wrapper;
import com.ssd.utils.Logger;
import com.ssd.utils.SharedPreferenceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

/**
 * Instance methods only react to player results; all other state is static and shared across
 * instances, so it is wired once when the class loads.
 */
public final class HardPromo extends Wrapper {

    /**
     * Asset file read twice: for the "promo_video" list and for the banner arrays.
     */
    public static final String PROMO_JSON = "promo.json";

    /**
     * Shared-preferences file that stores the two availability flags under the keys below, so they
     * survive restarts.
     */
    private static final String AD_PREFERENCE = "amad_storage";
    private static final String AVAILABLE_INTERSTITIAL = "available_interstitial";
    private static final String AVAILABLE_STANDARD_BANNER = "available_standard_banner";

    private RxBridge rxBridge = new RxBridge();

    /**
     * Shared so that the banner pipeline and the preference seeding observe the same
     * activity-creation events.
     */
    private static Observable<Activity> onCreate = Rx.subscribeToLifecycle("activity_on_create").share();
    private static final Observable<Activity> onResume = Rx.subscribe("activity_on_resume", Activity.class).share();

    /**
     * Starts as null; the interstitial and rewarded show paths both test getValue() against null
     * to tell whether a promo has been resolved yet.
     */
    private static BehaviorSubject<Promo> promoSubject = BehaviorSubject.create((Promo) null);
    public static Observable<Promo> randomPromoObservable = promoSubject.asObservable();
    /**
     * Starts as null until a non-empty promo list is resolved; RxBridge filters out that null
     * before picking.
     */
    private static BehaviorSubject<List<Promo>> promoListBehaviorSubject = BehaviorSubject.create((List) null);

    private static Observable<Map<String, Object>> promoBannerLoaded = Rx.subscribe("promo_banner_loaded").share();
    /**
     * Extracts the Boolean under the "value" key of each event map; true selects the 320x50 banner
     * array, false the 728x90 one.
     */
    private static final Observable<Boolean> isStandardBanner = Rx.subscribe("is_standard_banner_type").map(x -> x.get("value")).cast(Boolean.class).share();
    private static Observable<JSONObject> appJson = Rx.subscribe("app_json", JSONObject.class);
    /**
     * Seeded on the first activity creation from preferences, then updated by
     * "promo_banner_available"; every value is persisted and republished.
     */
    private static BehaviorSubject<Boolean> availableStandardBanner = BehaviorSubject.create();
    private static BehaviorSubject<Boolean> availableInterstitial = BehaviorSubject.create();

    private static BehaviorSubject<JSONArray> standardBannerArray = BehaviorSubject.create();
    /**
     * True after "ad_disabled", false after "ad_enabled"; has no value until one of those events
     * arrives, so no show subscription exists before then.
     */
    static BehaviorSubject<Boolean> disableAd = BehaviorSubject.create();
    static BehaviorSubject<Activity> lastActivity = BehaviorSubject.create();
    /**
     * Holds the subscriptions made by createBanner so that unsubscribe can release them together.
     */
    private static List<Subscription> listSubscription = new ArrayList<>();

    /**
     * Replaced by the app json's "orientation" string once the promo pipeline starts.
     */
    static BehaviorSubject<String> orientation = BehaviorSubject.create("landscape");
    /**
     * Passed to the player as "skip_interval" for both interstitial and rewarded launches.
     */
    private static Integer skipInterval = 5000;
    /**
     * Built once below but subscribed only in createBanner, each time ads become enabled.
     */
    private static Observable<Map<String, Object>> showHardPromoBannerObservable;
    private static Observable<String> showHardInterstitialObservable;

    /**
     * Serves both as the log tag and as the sender argument of every Rx.publish here.
     */
    static final String TAG = "inner";

    static {
        // Follows both create and resume events, so it holds the most recently created or resumed
        // activity, used as the context for preferences and launches.
        Observable.merge(
                Rx.subscribeOnComputation("activity_on_create", Activity.class),
                Rx.subscribeOnComputation("activity_on_resume", Activity.class))
                .subscribe(activity -> lastActivity.onNext(activity));

        Observable.merge(
                Rx.subscribeOnComputation("ad_enabled").map(m -> false),
                Rx.subscribeOnComputation("ad_disabled").map(m -> true))

                .subscribe(status -> disableAd.onNext(status));


        // distinctUntilChanged stops a repeated status from subscribing the show streams twice;
        // handling runs on the main thread.
        disableAd.distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(disableStatus -> handleDisable(disableStatus))
                .subscribe();


        // Waits until an activity, the app json and an interstitial flag have all arrived, then
        // resolves promos once because of take(1).
        Observable.combineLatest(lastActivity,
                appJson,
                availableInterstitial,
                (activity, json, aval) -> Pair.create(activity, json))
                .doOnNext(pair -> orientation.onNext(pair.second.optString("orientation")))
                .take(1)
                .subscribe(pair -> {

                    // Keeps an ad type only when its "ad_nets" array text contains "crosspromo".
                    // The type is renamed, and distinct collapses the result. Example: crosspromo
                    // under both "interstitial" and "rewarded_video" publishes both init events,
                    // but both become "video_android", so promo.json is read once. Only entries
                    // whose video file exists are kept. Any error in the chain is logged and ends
                    // it without a promo.
                    Observable.just("interstitial", "banner", "rewarded_video")
                            .flatMap(adType ->                                // subscribing only if crosspromo exists in ad_nets
                                    Observable.just(pair.second)
                                            .map(json -> json.optJSONObject("ad_nets"))
                                            .map(ad_nets -> ad_nets.optJSONArray(adType))
                                            .filter(array -> array != null)
                                            .map(Object::toString)
                                            .map(s -> s.contains("crosspromo"))
                                            .filter(exist -> exist)
                                            .map(notNeeded -> adType.equals("banner") ? "standard" : adType)
                                            .map(needed -> needed.equals("rewarded_video") ? "video_android" : needed)
                                            .map(needed -> needed.equals("interstitial") ? "video_android" : needed)
                                            .doOnNext(ignored -> {
                                                // The init events are published before distinct, so
                                                // each qualifying ad type announces itself even when
                                                // its renamed type is a duplicate.
                                                if (adType.equals("rewarded_video"))
                                                    Rx.publish("hard_rewarded_init", TAG);
                                            })
                                            .doOnNext(ignored -> {
                                                if (adType.equals("interstitial"))
                                                    Rx.publish("hard_interstitial_init", TAG);
                                            })
                                            .doOnNext(type -> {
                                                // This event is one of the inputs the banner
                                                // pipeline below waits on, so banners load only when
                                                // "banner" lists crosspromo.
                                                if (type.equals("standard"))
                                                    Rx.publish("hard_promo_banner_init", TAG, true);
                                            }))
                            .distinct()
                            .flatMap(adType -> RxUtils.Assets.getFileContent(pair.first, PROMO_JSON))
                            .concatMap(json -> Observable.fromCallable(() -> new JSONObject(json).optJSONArray("promo_video")))
                            .concatMap(ja -> Observable.range(0, ja.length())
                                    .map(ja::optJSONObject)
                                    .concatMap(jo -> RxUtils.MediaPlayer.videoExist(pair.first, jo.optString("video"))
                                            .filter(e -> e)
                                            .doOnNext(x -> Logger.v(TAG, "video: " + jo.optString("video")))
                                            .map(x -> jo)))
                            .flatMap(jo -> getPromoFromJSON(jo))
                            .toList()
                            .groupBy(l -> l.size() != 0)
                            .concatMap(observable -> {
                                // Splits on whether the collected list is empty: an empty list
                                // logs and completes with nothing, and a non-empty list passes
                                // through.
                                return !observable.getKey() ? Observable.<List<Promo>>empty().doOnCompleted(
                                        () -> Logger.e(TAG, "Can't resolve promo"))
                                        : observable;
                            })
                            .doOnNext(list -> promoListBehaviorSubject.onNext(list))
                            .concatMap(promos -> {
                                        // Takes only the first index emitted for the list size and
                                        // maps it to that promo as the initial pick.
                                        return RxUtils.randomIntObservable(promos.size())
                                                .take(1)
                                                .map(promos::get);
                                    }
                            )
                            .doOnError(e -> Logger.e(TAG, e))
                            .onErrorResumeNext(Observable.empty())
                            .doOnNext(promo -> {
                                // Announces availability only if the stored interstitial flag is
                                // currently true.
                                if (availableInterstitial.getValue())
                                    Rx.publish("hard_promo_available", TAG, "value", true);
                            })
                            .subscribe(promo -> promoSubject.onNext(promo));
                });
        //show hard promo banner flag

        Observable.combineLatest(onCreate,
                isStandardBanner,
                Rx.subscribe("hard_promo_banner_init"),
                availableStandardBanner,
                (activity, isStandard, notNeeded, aval) -> getHardBannerJson(activity, isStandard))
                .doOnNext(json -> {
                    // Fires once all four inputs have values, including the init event from the
                    // promo pipeline. A null array, from an unreadable file or a missing key, is
                    // logged and skipped, so a later emission can still supply it.
                    if (json == null) {  //If promo.json is missing or problems with reading.
                        Log.i(TAG, "promo.json is missing or problems with reading");
                    }
                })
                .filter(json -> json != null)
                .doOnNext(json -> standardBannerArray.onNext(json))
                .take(1)
                .subscribe(json -> {
                    // The array is stored either way; availability is announced only while the
                    // banner flag is true.
                    if (availableStandardBanner.getValue())
                        Rx.publish("hard_promo_banner_available", TAG, true);
                });

        // Missing preference entries default to true, so on a first run both formats start
        // available.
        onCreate.take(1)
                .doOnNext(activity -> availableInterstitial.onNext(
                        SharedPreferenceUtils.getBoolean(activity, AD_PREFERENCE, AVAILABLE_INTERSTITIAL, true)))
                .doOnNext(activity -> availableStandardBanner.onNext
                        (SharedPreferenceUtils.getBoolean(activity, AD_PREFERENCE, AVAILABLE_STANDARD_BANNER, true)))
                .subscribe();

        Rx.subscribe("promo_video_available", Boolean.class)
                .subscribe(aval -> availableInterstitial.onNext(aval));
        // Each flag value is saved using the latest activity as context and rebroadcast as
        // "hard_promo_available".
        availableInterstitial.doOnNext(aval -> SharedPreferenceUtils.putBoolean(lastActivity.getValue(), AD_PREFERENCE,
                AVAILABLE_INTERSTITIAL, aval))
                .subscribe(aval -> Rx.publish("hard_promo_available", TAG, "value", aval));

        Rx.subscribe("promo_banner_available", Boolean.class)
                .subscribe(aval -> availableStandardBanner.onNext(aval));
        // Same persistence and rebroadcast for the banner flag, published as
        // "hard_promo_banner_available".
        availableStandardBanner.doOnNext(aval -> SharedPreferenceUtils.putBoolean
                (lastActivity.getValue(), AD_PREFERENCE, AVAILABLE_STANDARD_BANNER, aval))

                .subscribe(aval -> Rx.publish("hard_promo_banner_available", TAG, "value", aval));

        // Because of combineLatest, a flag turning true after an earlier request also triggers a
        // build. The banner is built on the main thread from the stored array and the latest
        // activity. The stream completes once a "promo_banner_loaded" event arrives.
        showHardPromoBannerObservable = Observable.combineLatest(Rx.subscribe("show_hard_promo_banner"),
                availableStandardBanner,
                (map, aval) -> aval)
                .filter(aval -> aval)
                .observeOn(AndroidSchedulers.mainThread())
                .map(a -> standardBannerArray.getValue())
                .withLatestFrom(lastActivity, (bannersInf, activity) -> makeHardBannerWebView(bannersInf, activity))
                .takeUntil(promoBannerLoaded);

        // Also subscribed only from createBanner. A show request is ignored while the interstitial
        // is unavailable or no promo has been resolved. The player starts from the most recent
        // activity, with rewarded set to false.
        showHardInterstitialObservable = Rx.subscribe("show_hard_interstitial")
                .withLatestFrom(availableInterstitial, (map, aval) -> aval)
                .filter(aval -> aval && promoSubject.getValue() != null)
                .withLatestFrom(HardPromo.lastActivity, (ignored, context) -> Pair.create(context, new Intent(context, PlayerActivity.class)))
                .doOnNext(contextIntent -> {
                    // The player reads these options from the "Bundle" extra; the request code
                    // lets onActivityResult choose the next promo.
                    Bundle b = new Bundle();
                    b.putBoolean("rewarded", false);
                    b.putInt("skip_interval", skipInterval);
                    contextIntent.second.putExtra("Bundle", b);
                    contextIntent.first.startActivityForResult(contextIntent.second, RxBridge.PLAYER_ACTIVITY_REQUEST_CODE);
                })
                .map(x -> "start hard intestitial");

        // Subscribed for the life of the class and not affected by disableAd. A request is ignored
        // unless the latest "hard_promo_available" event is true and a promo has been resolved,
        // and until an activity resume has been seen.
        Rx.subscribe("show_hard_rewarded")
                .withLatestFrom(Rx.subscribe("hard_promo_available", Boolean.class), (map, aval) -> aval)
                .filter(aval -> aval && promoSubject.getValue() != null)
                .withLatestFrom(Rx.subscribeToLifecycle("activity_on_resume"), (ignored, context) -> Pair.create(context, new Intent(context, PlayerActivity.class)))
                .subscribe(contextIntent -> {
                    // Same launch as the interstitial but with rewarded set to true.
                    Bundle b = new Bundle();
                    b.putBoolean("rewarded", true);
                    b.putInt("skip_interval", skipInterval);
                    contextIntent.second.putExtra("Bundle", b);
                    contextIntent.first.startActivityForResult(contextIntent.second, RxBridge.PLAYER_ACTIVITY_REQUEST_CODE);
                }, throwable -> throwable.printStackTrace());
    }

    /**
     * True drops the show subscriptions; false subscribes them again.
     */
    private static void handleDisable(Boolean disableStatus) {
        if (disableStatus) {
            unsubscribe();
        } else
            createBanner();
    }

    /**
     * Unsubscribes each stored subscription and logs once after the last; an empty list logs
     * nothing. Clearing lets the next createBanner start from an empty list.
     */
    private static void unsubscribe() {
        Observable.from(listSubscription)
                .doOnNext(subscription -> subscription.unsubscribe())
                .takeLast(1)
                .subscribe(subscription -> Logger.d(TAG, " unsubscribe"));
        listSubscription.clear();
    }

    /**
     * Each call adds fresh subscriptions to both streams. The published banner map can be null
     * when its JSON entry is incomplete.
     */
    private static void createBanner() {
        Subscription showHardPromoBannerSubscription = showHardPromoBannerObservable
                .subscribe(map -> Rx.publish("hard_promo_banner_loaded", TAG, "value", map),
                        throwable -> throwable.printStackTrace());
        Subscription showHardInterstitialSubscription = showHardInterstitialObservable
                .subscribe(x -> Logger.d(TAG, x), throwable -> throwable.printStackTrace());

        listSubscription.add(showHardPromoBannerSubscription);
        listSubscription.add(showHardInterstitialSubscription);
    }

    /**
     * Reads the whole asset in one buffer sized by available(). Returns null on a read or parse
     * error or when the chosen array key is absent.
     */
    private static JSONArray getHardBannerJson(Activity activity, Boolean isStandard) {
        JSONArray array = null;
        try {
            InputStream fin = activity.getBaseContext().getAssets().open(PROMO_JSON);
            byte[] buffer = new byte[fin.available()];
            fin.read(buffer);
            fin.close();

            JSONObject bannerInf = new JSONObject(new String(buffer, "UTF-8"));
            array = isStandard ?
                    bannerInf.optJSONArray("promo_banner_320x50")
                    :
                    bannerInf.optJSONArray("promo_banner_728x90");


        } catch (JSONException jExc) {
            jExc.printStackTrace();
        } catch (IOException ioExc) {
            ioExc.printStackTrace();
        }
        return array;
    }

    /**
     * Builds the promo on the computation scheduler. Absent keys give 0 for votes, an empty string
     * for text fields and NaN for rating.
     */
    static Observable<Promo> getPromoFromJSON(final JSONObject jo) {
        return Observable.just(new Promo())
                .subscribeOn(Schedulers.computation())
                .doOnNext(p -> p.votes = jo.optInt("votes"))
                .doOnNext(p -> p.image = jo.optString("image"))
                .doOnNext(p -> p.video = jo.optString("video"))
                .doOnNext(p -> p.title = jo.optString("title"))
                .doOnNext(p -> p.rating = jo.optDouble("rating"))
                .doOnNext(p -> p.market_url = jo.optString("market_url"));
    }

    /**
     * Picks a random entry from the array. "img" and "market_url" are required: if either is
     * missing, the JSONException makes the result null. The promo id keeps the text before its
     * first dot, so "promo_7.gif" becomes "promo_7".
     */
    static Map<String, Object> makeHardBannerWebView(JSONArray bannersInf, final Activity activity) {
        Map<String, Object> bannerParams = new HashMap<>();
        try {

            int rnd = new Random().nextInt(bannersInf.length());
            JSONObject ban = bannersInf.optJSONObject(rnd);
            String gif = ban.getString("img");

            String promoId = ban.optString("promo_id");

            if (promoId != null) {
                promoId = promoId.split("\\.")[0];
            } else {
                promoId = "error get promo_id";
            }

            final String market_url = ban.getString("market_url");

            WebView webView = new WebView(activity);

            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(false);
            webView.getSettings().setBuiltInZoomControls(false);

            webView.loadUrl(gif);

            // Opens the market URL on touch-down and returns false, so the WebView still receives
            // the event.
            webView.setOnTouchListener((view, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(market_url)));
                }
                return false;
            });

            // Entry sizes "w" and "h" are in dp and default to 0 when absent.
            int currentBannerWidth = toPixelUnits(ban.optInt("w"), activity);
            int currentBannerHeight = toPixelUnits(ban.optInt("h"), activity);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(currentBannerWidth, currentBannerHeight);
            webView.setLayoutParams(lp);

            bannerParams.put("promo_id", promoId);
            bannerParams.put("view", webView);

        } catch (JSONException jExc) {
            jExc.printStackTrace();
            bannerParams = null;
        }

        return bannerParams;
    }

    /**
     * Scales dp by screen density and rounds, e.g. 320 dp at density 2.0 gives 640 px and 50 dp at
     * 1.5 gives 75 px.
     */
    private static int toPixelUnits(int dipUnit, Context context) {

        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dipUnit * density);
    }

    /**
     * Kept empty; all setup happens in the static initializer.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the player returns, a new random promo is chosen once from the resolved list;
        // nothing is chosen while no list has been resolved.
        if (requestCode == RxBridge.PLAYER_ACTIVITY_REQUEST_CODE) {
            rxBridge.selectRandomPromo();
        }

    }

    /**
     * Inner class, so each bridge is tied to its HardPromo instance while acting only on the
     * static subjects.
     */
    class RxBridge {
        final static int PLAYER_ACTIVITY_REQUEST_CODE = 228;

        /**
         * take(1) reads the current list once without staying subscribed, so each player result
         * causes at most one new pick.
         */
        void selectRandomPromo() {

            promoListBehaviorSubject
                    .take(1)
                    .filter(list -> list != null)
                    .concatMap(list -> pickRandomPromo(list))
                    .subscribe(promo -> publishPromo(promo));
        }


        /**
         * Takes the first random index for the list size and maps it to the promo at that
         * position.
         */
        Observable<Promo> pickRandomPromo(List<Promo> promos) {

            return RxUtils.randomIntObservable(promos.size())
                    .take(1)
                    .map(promos::get);
        }

        /**
         * Replaces the promo seen by the show filters and by randomPromoObservable subscribers.
         */
        void publishPromo(Promo p) {
            promoSubject.onNext(p);
        }
    }

    /**
     * Plain holder filled by getPromoFromJSON; fields are package-private and have no validation.
     */
    public static class Promo {
        String image;
        String video;
        String title;
        double rating;
        String market_url;
        int votes;

    }
}
