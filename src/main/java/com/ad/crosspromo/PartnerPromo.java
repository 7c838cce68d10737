/*
 * Fetches cross-promotion ads (banners and videos) from a server, downloads their image and video
 * files into the app cache, and picks a cached ad at random on request. The static syncCache sets
 * up everything else: orientation, cache folder, the two BehaviorSubjects and the base URL, all of
 * which the other methods read later, so it must run before any getter is used. The server reply
 * is reshaped by prepareJson, split into records by getAdRecords, and downloaded through
 * parseAdRecord and downloadWithCacheCheck. Each record whose files have all arrived is added to
 * synced, which is persisted to SharedPreferences and read back into cached on the next start.
 * getBannerJson and getInterstitialJson prefer synced over cached and emit an ad only if its files
 * are on disk.
 */
package com.ad.crosspromo;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.ad.wrapper.Rx;
import com.ssd.ssdconfigsparser.BuildsParser;
import com.ssd.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

final class PartnerPromo {
    static final String REWARDED = "rewarded";
    static final String TAG = "crosspromo";
    static final String HASH = "_hash";
    static final String TAG_LOGGER = "Rx PartnerPromo";

    static final String STANDARD = "standard";
    static final String VIDEO_ANDROID = "video";
    static final String PROMO = "promo";
    static final String PRIORITY = "priority";
    private static final String IMAGE = "image";
    private static final String MARKET_URL = "market_url";
    private static final String SUBSTRING_NAME = "banners/";
    static final String SUBSTRING_API = "/api";
    private static final String TITLE = "title";
    private static final String ACTIVE = "active";
    static final String CACHE = "cache";
    private static final String OPTIONS = "options";
    public static final int STANDARD_SKIP_INTERVAL = 5000;

    /**
     * Base server address: the crosspromo_url up to, but not including, "/api". It is set in
     * syncCache and put before every image and video path in prepareJson.
     */
    static String URL;
    static String orientation;
    /**
     * Boxed, so it stays null until syncCache runs, and prepareJson would then fail on unboxing.
     */
    private static Boolean standardBannerSize;

    static File cachePath;

    /**
     * Both subjects are created in syncCache, seeded with one shared object that holds empty
     * standard and video arrays. synced grows as downloads finish; cached holds the last persisted
     * state.
     */
    static BehaviorSubject<JSONObject> synced;
    static BehaviorSubject<JSONObject> cached;

    static void syncCache(final Activity context, final JSONObject appJson, final boolean standardBannerSize) {
        PartnerPromo.standardBannerSize = standardBannerSize;

        // "auto_rotation" is treated as landscape, so videos are matched against the
        // video_file_landscape key. A missing orientation key only prints the error and leaves
        // orientation null.
        Observable.fromCallable(() -> appJson.getString("orientation"))
                .map(s -> s.equals("auto_rotation")
                        ? "landscape"
                        : s)
                .doOnNext(s -> orientation = s)
                .subscribe(
                        ignore -> {
                        },
                        Throwable::printStackTrace,
                        () -> Log.i(TAG_LOGGER, "orientation: " + orientation)
                );
        // Falls back to internal cache when external storage is unavailable; every cached file
        // name is resolved against this folder.
        cachePath = context.getExternalCacheDir() != null
                ? context.getExternalCacheDir() : context.getCacheDir();

        Observable
                .<JSONObject>fromCallable(() -> new JSONObject().put(STANDARD, new JSONArray()).put(VIDEO_ANDROID, new JSONArray()))
                .subscribe(
                        jsonObject -> {
                            synced = BehaviorSubject.create(jsonObject);
                            cached = BehaviorSubject.create(jsonObject);
                        }
                );

        final Observable<String> urlFromAppJson = Observable.just(
                appJson.optString("crosspromo_url"))
                .filter(s -> s != null)
                .cache();

        // skip(1) drops each subject's seed value, so only real changes tag an event "Cache" or
        // "Sync".
        final Observable<String> promoChange = Observable.merge(
                cached.skip(1).map(jsonObject -> "Cache"),
                synced.skip(1).map(jsonObject -> "Sync")
        ).share();

        // take(1) means availability is published at most once per syncCache call: on the first
        // change for which a random ad has all its files on disk. A change where the picked ad is
        // incomplete publishes nothing and waits for the next change.
        promoChange
                .flatMap(name -> getBannerJson()
                        .map(jsonObject -> name))
                .take(1)
                .subscribe(name -> Rx.publish("promo_banner_available", TAG + "@" + name, "value", true));

        promoChange
                .flatMap(name -> getInterstitialJson()
                        .map(json -> name))
                .take(1)
                .subscribe(name -> Rx.publish("promo_video_available", TAG + "@" + name, "value", true));

        // Restores the previous session's synced state into cached on an IO thread, so cached ads
        // can be offered before the network request finishes. A corrupt string makes the
        // JSONObject constructor throw, and that error goes to the subscriber.
        Observable.fromCallable(() -> context.getSharedPreferences(PROMO, Context.MODE_PRIVATE).getString(CACHE, null))
                .subscribeOn(Schedulers.io())
                .filter(s -> s != null)
                .flatMap(s -> Observable.fromCallable(() -> new JSONObject(s)))
                .subscribe(jsonObject -> cached.onNext(jsonObject));

        // Each change to synced after its seed writes its current value to preferences. The apply
        // call queues the write and does not block the caller.
        synced
                .skip(1)
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .subscribe(jsonObject -> context.getSharedPreferences(PROMO, Context.MODE_PRIVATE)
                        .edit()
                        .putString(CACHE, synced.getValue().toString())
                        .apply());


        // zip pairs the URL with the request body. The body holds inner_id, a two-letter language
        // code (for example "eng" becomes "EN") and the placements list. If the URL has no "/api",
        // substring(0, -1) throws and the stream errors before any request is made.
        Observable<JSONObject> response = Observable.zip(
                urlFromAppJson
                        .doOnNext(s -> URL = s.substring(0, s.indexOf(SUBSTRING_API))),
                Observable.fromCallable(() -> new JSONObject()
                        .put("inner_id", BuildsParser.getInstance(context).getInnerId())
                        .put("language",
                                Locale.getDefault().getISO3Language()
                                        .substring(0, 2).toUpperCase()))
                        .map(jo -> PartnerPromo.parseAdNets(jo, appJson))
                        .flatMap(jsonObjectObservable -> jsonObjectObservable)
                        .map(JSONObject::toString)
                        .subscribeOn(Schedulers.io()),
                (s, s2) -> Pair.create(s, s2))
                .concatMap(stringPair -> RxUtils.Network.POST(stringPair.first, stringPair.second)
                        .retryWhen(errors -> errors
                                .zipWith(Observable.range(1, Integer.MAX_VALUE), (throwable, attempt) -> attempt)
                                .concatMap(attempt -> Observable
                                        .timer(5, TimeUnit.SECONDS)
                                        .doOnNext(tick -> Logger.w(TAG_LOGGER, "Retry: " + attempt))
                                )))
                .concatMap(s -> Observable.fromCallable(() -> new JSONObject(s)))
                .map(PartnerPromo::prepareJson);

        // Downloads for all records run in parallel through flatMap. A record is appended to
        // synced only after every file for it has completed. If any download errors, the whole
        // chain stops and the final callback is not run.
        response
                .map(o -> PartnerPromo.getAdRecords(o)
                                .flatMap(pair -> PartnerPromo.parseAdRecord(pair.second)
                                                .subscribeOn(Schedulers.computation())
                                                .flatMap(stringStringPair -> PartnerPromo.downloadWithCacheCheck(stringStringPair).toObservable())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .doOnCompleted(() -> {
                                                    // Appends the prepared record, hashes included, to
                                                    // synced's array for its type, then re-emits the
                                                    // same object. That triggers promoChange and the
                                                    // write to preferences.
                                                    synced.getValue().optJSONArray(pair.first).put(pair.second);
                                                    synced.onNext(synced.getValue());
                                                })
                                )
                )
                .concatMap(observable -> observable)
                .toCompletable()
                .subscribe(() -> {
                    // Once every record has downloaded, cached is replaced by an empty object that
                    // has no arrays. From then on getAdArray can only find ads in synced.
                    synced.onNext(synced.getValue());
                    cached.onNext(new JSONObject());
                }, Throwable::printStackTrace);
    }

    /**
     * Maps the app's ad_nets config to server placement names. For example, if "crosspromo"
     * appears in the banner, interstitial and rewarded_video lists, the result is standard, video,
     * video, which distinct reduces to ["standard","video"]. If ad_nets or any of the three lists
     * is absent, the null call throws inside fromCallable and the returned observable errors.
     */
    static Observable<JSONObject> parseAdNets(JSONObject jo, JSONObject appJson) {
        return Observable
                .just("banner", "interstitial", "rewarded_video")
                .map(adType -> Observable.fromCallable(() -> appJson.optJSONObject("ad_nets")
                        .optJSONArray(adType).toString().contains("crosspromo"))
                        .filter(exist -> exist)
                        .map(notNeeded -> adType.equals("banner") ? "standard" : adType)
                        .map(needed -> needed.equals("rewarded_video") ? "video" : needed)
                        .map(needed -> needed.equals("interstitial") ? "video" : needed)
                        .doOnNext(ignored -> {
                            // The init events fire per source type, before distinct merges
                            // interstitial and rewarded_video into one "video".
                            if (adType.equals("rewarded_video"))
                                Rx.publish("promo_rewarded_init", TAG);
                        })
                        .doOnNext(ignored -> {
                            if (adType.equals("interstitial"))
                                Rx.publish("promo_interstitial_init", TAG);
                        })
                )
                .flatMap(stringObservable -> stringObservable)
                .distinct()
                .doOnNext(type -> {
                    if (type.equals("standard"))
                        Rx.publish("promo_banner_init", TAG, true);
                })
                .toList()
                .map(strings -> Observable.fromCallable(() -> jo.put("placements", new JSONArray(strings))))
                .flatMap(stringJSONObjectObservable -> stringJSONObjectObservable);
    }

    /**
     * Reshapes the server reply into the record format stored in synced. Each section is handled
     * in its own try block, so a failure in one drops only that section. The result then lacks
     * that key, and getAdRecords skips it.
     */
    static JSONObject prepareJson(JSONObject jo) {
        final JSONObject result = new JSONObject();

        try {
            if (jo.optJSONArray(STANDARD) != null) {
                final int length = jo.optJSONArray(STANDARD).length();
                // A single-element array carrying a non-empty "error" is treated as a failure
                // reply. Throwing here skips the section instead of storing an error object as an
                // ad.
                if (length == 1) {
                    if (!jo.optJSONArray(STANDARD).getJSONObject(0).optString("error").isEmpty()) {
                        final String error = jo.optJSONArray(STANDARD).getJSONObject(0).optString("error");
                        Logger.d(TAG_LOGGER, error);
                        throw new JSONException(error);
                    }
                }

                result.put(STANDARD, new JSONArray());
                for (int i = 0; i < length; i++) {
                    String url = URL;
                    final JSONObject jsOb = new JSONObject();
                    // Picks the 320x50 or 728x90 image path according to the size flag passed to
                    // syncCache.
                    url += standardBannerSize ? jo.optJSONArray(STANDARD).optJSONObject(i).optString("image_320x50") : jo.optJSONArray(STANDARD).optJSONObject(i).optString("image_728x90");
                    jsOb.put(IMAGE, url);
                    // The hash is the text after the last "banners/" in the full URL, and it
                    // becomes the cache file name.
                    jsOb.put(IMAGE + HASH, getHash(jsOb.optString(IMAGE)));
                    jsOb.put(PRIORITY, jo.optJSONArray(STANDARD).optJSONObject(i).optString(PRIORITY));
                    jsOb.put(MARKET_URL, jo.optJSONArray(STANDARD).optJSONObject(i).optString(MARKET_URL));
                    result.optJSONArray(STANDARD).put(jsOb);
                }
            }
        } catch (JSONException e) {
            Logger.d(TAG_LOGGER, "prepareJson error: Json parsing error. Could not add standard banner");
            e.printStackTrace();
        }

        try {
            if (jo.optJSONArray(VIDEO_ANDROID) != null) {
                final int length = jo.optJSONArray(VIDEO_ANDROID).length();
                if (length == 1) {
                    if (!jo.optJSONArray(VIDEO_ANDROID).getJSONObject(0).optString("error").isEmpty()) {
                        final String error = jo.optJSONArray(VIDEO_ANDROID).getJSONObject(0).optString("error");
                        Logger.d(TAG_LOGGER, error);
                        throw new JSONException(error);
                    }
                }

                result.put(VIDEO_ANDROID, new JSONArray());
                for (int i = 0; i < length; i++) {
                    // Videos without a file for the current orientation are dropped, so the video
                    // array may be shorter than the reply's.
                    if (checkOrientation(jo.optJSONArray(VIDEO_ANDROID).optJSONObject(i))) {
                        final JSONObject jsOb = new JSONObject();
                        String url;

                        url = URL;
                        url += jo.optJSONArray(VIDEO_ANDROID).optJSONObject(i).optString(IMAGE);
                        jsOb.put(IMAGE, url);
                        // Unlike the banner branch, the image hash is taken from the raw relative
                        // path, not from the full URL.
                        jsOb.put(IMAGE + HASH, getHash(jo.optJSONArray(VIDEO_ANDROID).optJSONObject(i).optString(IMAGE)));

                        url = URL;
                        url += (jo.optJSONArray(VIDEO_ANDROID).optJSONObject(i).optString("video_file_" + orientation) != null)
                                ? jo.optJSONArray(VIDEO_ANDROID).optJSONObject(i).optString("video_file_" + orientation)
                                : "";
                        jsOb.put(VIDEO_ANDROID, url);
                        jsOb.put(VIDEO_ANDROID + HASH, getHash(jsOb.optString(VIDEO_ANDROID)));

                        jsOb.put(PRIORITY, jo.optJSONArray(VIDEO_ANDROID).optJSONObject(i).optString(PRIORITY));
                        jsOb.put(MARKET_URL, jo.optJSONArray(VIDEO_ANDROID).optJSONObject(i).optString(MARKET_URL));
                        jsOb.put(TITLE, jo.optJSONArray(VIDEO_ANDROID).optJSONObject(i).optString(TITLE));
                        jsOb.put("votes", jo.optJSONArray(VIDEO_ANDROID).optJSONObject(i).optInt("votes"));
                        jsOb.put("rating", jo.optJSONArray(VIDEO_ANDROID).optJSONObject(i).optDouble("rating"));

                        result.optJSONArray(VIDEO_ANDROID).put(jsOb);
                    }
                }
            }
        } catch (JSONException e) {
            Logger.d(TAG_LOGGER, e.getLocalizedMessage());
            e.printStackTrace();
        }

        try {
            // If the reply has no options, optJSONObject returns null, and put with a null value
            // leaves the key out.
            result.put(OPTIONS, jo.optJSONObject(OPTIONS));
        } catch (JSONException e) {
            Logger.d(TAG_LOGGER, e);
            e.printStackTrace();
        }

        return result;
    }

    private static boolean checkOrientation(JSONObject jo) {
        return (jo.optString("video_file_" + orientation) != null) && (!jo.optString("video_file_" + orientation).equals(""));
    }

    /**
     * Emits one (type, record) pair per ad, standard first, then video. An empty array publishes
     * that the type is unavailable and emits nothing. A type absent from the response publishes
     * nothing at all.
     */
    static Observable<Pair<String, JSONObject>> getAdRecords(final JSONObject response) {
        return Observable
                .just(STANDARD, VIDEO_ANDROID)
                .filter(type -> response.has(type))
                .doOnNext(type -> {
                    if (response.optJSONArray(type).length() < 1) {
                        if (type.equals(STANDARD))
                            Rx.publish("promo_banner_available", TAG, "value", false);
                        else
                            Rx.publish("promo_video_available", TAG, "value", false);
                    }
                })
                .filter(type -> response.optJSONArray(type).length() > 0)
                .flatMap(type -> Observable
                        .just(response.optJSONArray(type))
                        .flatMap(ja -> Observable
                                .range(0, ja.length())
                                .map(ja::optJSONObject))
                        .map(jo -> Pair.create(type, jo))
                        .doOnNext(ad -> Logger.i(TAG_LOGGER, ": type of ad get record: " + ad.first + " " + ad.second)));
    }

    /**
     * Example: ".../banners/abc.png" gives "abc.png". If "banners/" is absent, lastIndexOf returns
     * -1, so the result starts at index 7.
     */
    private static String getHash(String urlPart) {
        return urlPart
                .substring(urlPart.lastIndexOf(SUBSTRING_NAME) + SUBSTRING_NAME
                        .length(), urlPart.length());
    }

    /**
     * Emits (url, file name) pairs for download or lookup: always the image, then the video only
     * when the record has a non-empty video URL. Banner records therefore yield one pair.
     */
    static Observable<Pair<String, String>> parseAdRecord(JSONObject adRecord) {
        return Observable.just(Pair.create(adRecord.optString(IMAGE), adRecord.optString(IMAGE + HASH)))
                .concatWith(Observable
                        .just(adRecord.optString(VIDEO_ANDROID))
                        .filter(url -> !url.isEmpty())
                        .map(url -> Pair.create(url, adRecord.optString(VIDEO_ANDROID + HASH))));
    }

    static Observable<JSONObject> getInterstitialJson() {
        return getAdArray(VIDEO_ANDROID)
                .concatMap(PartnerPromo::getRandomAd);
    }

    static Observable<JSONObject> getBannerJson() {
        return getAdArray(STANDARD)
                .concatMap(PartnerPromo::getRandomAd);

    }

    /**
     * Returns synced's array of the given type if it is non-empty, otherwise cached's, otherwise
     * nothing. The entries are copied into a new JSONArray.
     */
    private static Observable<JSONArray> getAdArray(String type) {
        return Observable.just(synced.getValue(), cached.getValue())
                .map(jsonObject -> jsonObject.optJSONArray(type))
                .filter(ja -> ja != null && ja.length() != 0)
                .take(1)
                .flatMap(ja -> Observable
                        .range(0, ja.length())
                        .map(ja::optJSONObject)
                        .collect(JSONArray::new, JSONArray::put))
                .subscribeOn(Schedulers.computation());
    }

    // Picks an ad at random, weighted by priority, and emits it only if all its files are cached
    static Observable<JSONObject> getRandomAd(JSONArray ja) {
        // Example with priorities [3,1]: the sum is 4. A draw of 3.5 becomes 0.5 after the first
        // ad and -0.5 after the second, so the second is chosen; a draw of 2 drops below zero at
        // once and picks the first. takeUntil lets the item through, where doOnNext subtracts its
        // priority, before testing the sign. If all priorities are 0, the value never goes
        // negative, and last() picks the final ad. The chosen ad is not replaced when its files
        // are missing; the result is simply empty.
        return Observable
                .range(0, ja.length())
                .map(ja::optJSONObject)
                .reduce(0, (sum, jo) -> sum + jo.optInt(PRIORITY))
                .map(sum -> sum * Math.random())
                .map(random -> BehaviorSubject.create(random))
                .concatMap(rand -> Observable
                        .range(0, ja.length())
                        .map(ja::optJSONObject)
                        .takeUntil(jo -> rand.getValue() < 0)
                        .doOnNext(jo -> rand.onNext(rand.getValue() - jo.optInt(PRIORITY)))
                        .last()
                )
                .flatMap(jo -> PartnerPromo
                        .parseAdRecord(jo)
                        .flatMapSingle(PartnerPromo::checkExists)
                        .all(pairFileExists -> pairFileExists.second)
                        .filter(allExists -> allExists)
                        .map(ignored -> jo));
    }

    /**
     * A file counts as present only if it exists and resolves inside cachePath, so a hash such as
     * "../x" is never reported as cached.
     */
    static Single<Pair<File, Boolean>> checkExists(Pair<String, String> pairUrlInfo) {
        return Single.just(pairUrlInfo.second)
                .map(fileName -> new File(cachePath, fileName))
                .map(file -> Pair.create(file, isInCacheDir(file) && file.exists()));
    }

    /**
     * Appending the separator keeps a sibling such as "/cache2/f" from matching a base of
     * "/cache". Any IOException while resolving paths counts as outside.
     */
    static boolean isInCacheDir(File file) {
        try {
            final String base = cachePath.getCanonicalPath();
            final String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Completes at once when the file already exists or would fall outside the cache folder;
     * otherwise it downloads the URL to the hashed file name.
     */
    static Completable downloadWithCacheCheck(Pair<String, String> pairUrlInfo) {
        return checkExists(pairUrlInfo)
                .toObservable()
                .filter(pathExists -> !pathExists.second && isInCacheDir(pathExists.first))
                .flatMapCompletable(pathExists -> RxUtils.Network.download(pairUrlInfo.first, pathExists.first))
                .toCompletable();
    }
}
