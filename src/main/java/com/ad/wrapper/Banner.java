/*
 * Runs an ad banner as static RxJava 1 pipelines that react to named event streams obtained from
 * Rx: lifecycle events, loaded or failed banners, visibility requests and ad enable or disable. On
 * each onCreate, makeUp builds a Substrate container, shown through a PopupWindow for unity
 * projects or added to the activity content otherwise. Each show_banner waits for the first loaded
 * view, places it with a close cross in the substrate and publishes banner_shown, which arms a
 * refresh timer that publishes show_banner again. Shared state sits in static fields and
 * BehaviorSubjects, chiefly bannerVisibleState, which most pipelines read synchronously before
 * acting. The static blocks subscribe at class load and init wires the rest, so calling init twice
 * doubles every subscription it makes. makeUp must run before any path that touches substrate,
 * bannerCross, popupWindow or adInstance.
 */
package com.ad.wrapper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ssd.events.Event;
import com.ssd.utils.AssetsUtils;
import com.ssd.utils.Dips;
import com.ssd.utils.Logger;
import com.ssd.utils.Substrate;
import com.ssd.utils.Views;
import com.ssd.utils.info.DeviceInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.OnErrorNotImplementedException;
import rx.observables.GroupedObservable;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

/**
 * All state is static, so every caller shares one banner view, substrate, cross and popup.
 */
public class Banner {

    /**
     * Event names passed to Rx.publish and Rx.subscribe; BANNER_DISABLE, BANNER_LOAD, BANNER_GET
     * and ENABLE_CROSS are also listened to inside this class, while BANNER_ENABLE is only
     * published here.
     */
    public static final String BANNER_DISABLE = "banner_disable";
    public static final String BANNER_LOAD = "banner_load";
    public static final String BANNER_GET = "banner_get";
    public static final String BANNER_ENABLE = "banner_enable";
    public static final String ENABLE_CROSS = "enable_cross";
    private static final String BANNER_RELOAD = "banner_reload";
    /**
     * Milliseconds. DEFAULT_REFRESH_RATE also sets the one-shot delay of timerRemoveSubstrate, and
     * ERROR_TIMEOUT caps the fallback throttle and delays the plain show_banner retry.
     */
    private static final int DEFAULT_REFRESH_RATE = 15*1000;
    private static final int ERROR_TIMEOUT = 10*1000;
    /**
     * Used both as the wait for ad_sdk_config_json and as the delay before the first show_banner
     * may fall back to promo banners.
     */
    private static final int TIMEOUT = 5 * 1000;
    private static final String SET_PARENT_VIEW = "set_parent_view";
    private static final String DEFAULT_CLOSE_BUTTON_POSITION = "default_close_button_position";
    /**
     * Built in init and subscribed in initSubscribers. It fires once after DEFAULT_REFRESH_RATE
     * unless a banner init, a BANNER_GET view or a true promo init arrives first.
     */
    private static Observable<Long> timerRemoveSubstrate;
    /**
     * Both stay null until init assigns them; initSubscribers subscribes to them and so needs init
     * to have run.
     */
    private static Observable<String> loadedSdk;
    private static Observable<String> bannerFailFallback;
    /**
     * Fallback when the project file lacks default_close_button_position, and the starting value
     * of closeButtonPosition.
     */
    private static final boolean REGLAMENT_DEFAULT_CLOSE_BUTTON_POSITION = true;
    private static final String TAG = "Banner";
    /**
     * Assigned in makeUp; addCrossBanner, onConfigurationChanged and readAdInstanceCrossEnabled
     * dereference it.
     */
    private static AdInstance adInstance;
    /**
     * Created anew by makeUp on every onCreate; popupWindow is only created when unity is true.
     */
    private static Substrate substrate;
    private static ImageView bannerCross;
    private static RelativeLayout imageViewRL;
    private static PopupWindow popupWindow;
    /**
     * Pixel sizes written by calcBannerType and read by makeUp for the published size and the
     * popup size.
     */
    private static int bannerWidthPixel = 0;
    private static int bannerHeightPixel = 0;
    /**
     * Read at each banner_shown by timerForRefresh, but only once in init for the fallback
     * throttle, so later changes do not reach that throttle.
     */
    private static int refreshRate = DEFAULT_REFRESH_RATE;
    private static Substrate.HPosition hPosition;
    private static Substrate.VPosition vPosition;
    /**
     * True puts the cross above the banner, adding half a cross to the strip height; false puts it
     * beside the banner at the same height.
     */
    private static boolean closeButtonPosition = REGLAMENT_DEFAULT_CLOSE_BUTTON_POSITION;
    /**
     * Becomes true on the first BANNER_GET view and then ends the promo fallback chain that
     * follows show_banner.
     */
    private static BehaviorSubject<Boolean> hasBannerSdk = BehaviorSubject.create(false);
    /**
     * Seeded with null; init skips that seed before changing banner or cross visibility, because
     * applyCrossVisibility dereferences the current value.
     */
    private static BehaviorSubject<View> bannerView = BehaviorSubject.create((View) null);
    /**
     * Seeded true and replaced by the first app_json; it chooses PopupWindow or addContentView in
     * makeUp and stops popup dismissal once it turns false.
     */
    private static BehaviorSubject<Boolean> unity = BehaviorSubject.create(true);
    /**
     * Stays null when no config arrives within TIMEOUT, and parseAdSdkConfig then yields nothing.
     */
    private static BehaviorSubject<JSONObject> adSdkConfigJson = BehaviorSubject.create((JSONObject) null);
    /**
     * True means the 320x50 dp size; calcBannerType only ever sets it to false.
     */
    private static BehaviorSubject<Boolean> standardBanner = BehaviorSubject.create(true);
    private static BehaviorSubject<Boolean> enableCross = BehaviorSubject.create(false);
    /**
     * addCrossBanner subscribes to this to hold back the cross strip until an ENABLE_CROSS event
     * arrives.
     */
    private static Observable<Boolean> enableCrossObservable = Rx.subscribe(ENABLE_CROSS).map(o -> true);
    /**
     * Placeholder that addCrossBanner unsubscribes and replaces, so at most one pending cross wait
     * exists at a time.
     */
    private static Subscription subscriptionEnableCross = Rx.subscribe(ENABLE_CROSS).map(o -> true).subscribe();

    /**
     * No seed: timerRemoveSubstrate waits for the first emission of bannerInit, or for a true from
     * either promo subject.
     */
    private static BehaviorSubject<Boolean> bannerInit = BehaviorSubject.create();
    private static BehaviorSubject<Boolean> promoBannerInit = BehaviorSubject.create();
    private static BehaviorSubject<Boolean> hardPromoBannerInit = BehaviorSubject.create();

    static {
        Rx.subscribe("banner_init")
                .doOnNext(Banner::setBannerInit)
                .subscribe(Banner::logBannerInit);

        Rx.subscribe("promo_banner_init", Boolean.class)
                .doOnNext(Banner::setPromoBannerInit)
                .subscribe(Banner::logPromoBannerInit);

        Rx.subscribe("hard_promo_banner_init", Boolean.class)
                .doOnNext(Banner::setHardPromoBannerInit)
                .subscribe(Banner::logHardPromoBannerInit);

        // Only the first app_json counts; a missing project_type gives optString's empty string,
        // so unity becomes false.
        Rx.subscribe("app_json", JSONObject.class)
                .take(1)
                .map(Banner::extractProjectType)
                .map(Banner::isUnityType)
                .subscribe(Banner::setUnity, Banner::propagateAppJsonError);

        // The first config must arrive within TIMEOUT; on timeout the error handler only logs,
        // leaving adSdkConfigJson null.
        Rx.subscribe("ad_sdk_config_json", JSONObject.class)
                .take(1)
                .timeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .subscribe(Banner::setAdSdkConfigJson, Banner::warnAdSdkConfigMissing);

        // Only the first ENABLE_CROSS is considered, and it sets enableCross only when adInstance
        // reports the cross as enabled.
        Rx.subscribe(ENABLE_CROSS)
                .take(1)
                .filter(Banner::readAdInstanceCrossEnabled)
                .subscribe(Banner::setEnableCrossTrue);

        // Rebuilds the cross strip on every configuration change, so its width check uses the new
        // screen width.
        Rx.subscribe("on_configuration_changed", Configuration.class)
                .subscribe(Banner::onConfigurationChanged, Banner::propagateConfigError);
    }

    /**
     * Either event disables the banner; substrate_remove is also published by timerRemoveSubstrate
     * when no banner turns up in time.
     */
    private static Observable<Map<String, Object>> bannerAdDisabled = Observable.merge(
            Rx.subscribe("ad_disabled").share(),
            Rx.subscribe("substrate_remove")
    );
    /**
     * share lets the many subscriptions in init reuse one upstream subscription per lifecycle
     * stream; subscribers of a shared stream are notified in subscription order.
     */
    private static Observable<Activity> onCreate = Rx.subscribeToLifecycle("activity_on_create").share();
    private static Observable<Activity> onResume = Rx.subscribeToLifecycle("activity_on_resume").share();
    private static Observable<Activity> onAttachedToWindow = Rx.subscribeToLifecycle("activity_on_attached_to_window").share();
    private static Observable<Activity> onPause = Rx.subscribeToLifecycle("activity_on_pause").share();
    private static Observable<Activity> onDestroy = Rx.subscribeToLifecycle("activity_on_destroy");
    private static Observable<Map<String, Object>> bannerShown = Rx.subscribe("banner_shown").share();
    private static Observable<Map<String, Object>> showBanner = Rx.subscribe("show_banner").share();
    private static Observable<View> bannerLoaded = Rx.subscribe("banner_loaded", View.class).share();
    private static Observable<Map> promoBannerLoaded = Rx.subscribe("promo_banner_loaded", Map.class).share();
    private static BehaviorSubject<String> promoBannerId = BehaviorSubject.create("");
    private static Observable<Map> hardPromoBannerLoaded = Rx.subscribe("hard_promo_banner_loaded", Map.class).share();
    private static BehaviorSubject<String> hardPromoBannerId = BehaviorSubject.create("");
    private static BehaviorSubject<Activity> lastActivity = BehaviorSubject.create();//on create or resume

    static {
        // Keeps the most recently created or resumed activity.
        Observable.merge(onCreate, onResume).subscribe(Banner::setLastActivity);
    }

    /**
     * Emits the publisher of whichever loaded event comes; zipPromoStreams takes the first one
     * after each show_banner.
     */
    private static Observable<String> bannerPublisher = Observable.merge(
            Rx.subscribePublisher("banner_loaded"),
            Rx.subscribePublisher("hard_promo_banner_loaded"),
            Rx.subscribePublisher("promo_banner_loaded")
    ).share();
    private static Observable<View> bannerGet = Rx.subscribe(BANNER_GET, View.class);
    private static Observable<Map> setParentView = Rx.subscribe(SET_PARENT_VIEW, Map.class);
    private static Observable<Boolean> bannerVisible = Rx.subscribe("banner_visible", Boolean.class);
    /**
     * Combined flag of banner_visible and not disabled, seeded false; many filters read it with
     * getValue at the moment a value passes.
     */
    private static BehaviorSubject<Boolean> bannerVisibleState = BehaviorSubject.create(false);
    /**
     * Each false starts a wait for the next true, and switchMap restarts that wait on a repeated
     * false, so it emits once per false-to-true edge; with the false seed the first true counts
     * too.
     */
    private static Observable<Void> bannerSwitchedToVisible =
            bannerVisibleState.filter(Banner::negateBoolean).switchMap(Banner::switchToVisibleStream);
    /**
     * Mirror of the line above: it emits once per true-to-false edge.
     */
    private static Observable<Void> bannerSwitchedToInvisible =
            bannerVisibleState.filter(Banner::identityBooleanState).switchMap(Banner::switchToInvisibleStream);
    /**
     * No seed, so combineLatest with bannerVisible, the zip in setBannerVisibleFromAmProject and
     * initSubscribers all wait until ad_enabled or a disable event pushes a value.
     */
    private static BehaviorSubject<Boolean> statusAdDisable = BehaviorSubject.create();
    private static BehaviorSubject<Boolean> promoAvailable = BehaviorSubject.create(false);
    private static BehaviorSubject<Boolean> hardPromoBannerAvailable = BehaviorSubject.create(false);
    private static BehaviorSubject<String> sdk = BehaviorSubject.create((String) null);
    /**
     * Sent with banner_shown. No code here changes ad_type, so that event always carries banner.
     */
    private static BehaviorSubject<String> promo_id = BehaviorSubject.create("");
    private static BehaviorSubject<String> ad_type = BehaviorSubject.create("banner");

    /**
     * Holds what initSubscribers creates so that disableSubscribers can stop it when ads are
     * disabled.
     */
    private static List<Subscription> listSubscription = new ArrayList<>();

    /**
     * The map is ignored; the first value ends the wait of timerRemoveSubstrate.
     */
    static void setBannerInit(Map map) {
        bannerInit.onNext(true);
    }

    static void logBannerInit(Map x) { Logger.d(TAG, ""); }

    static void setPromoBannerInit(Boolean initStatus) {
        promoBannerInit.onNext(initStatus);
    }

    static void logPromoBannerInit(Boolean x) { Logger.d(TAG, ""); }

    static void setHardPromoBannerInit(Boolean initStatus) {
        hardPromoBannerInit.onNext(initStatus);
    }

    static void logHardPromoBannerInit(Boolean x) { Logger.d(TAG, ""); }

    /**
     * optString returns an empty string, not null, when the key is missing, so isUnityType never
     * receives null.
     */
    static String extractProjectType(JSONObject appJson) {
        return appJson.optString("project_type");
    }

    static Boolean isUnityType(String projectType) {
        return projectType.equals("unity");
    }

    static void setUnity(Boolean isUnity) {
        unity.onNext(isUnity);
    }

    /**
     * Like every other propagate handler here, it throws the same wrapper RxJava 1 throws when no
     * error handler is given, so the error is not swallowed.
     */
    static void propagateAppJsonError(Throwable e) { throw new OnErrorNotImplementedException(e); }

    static void setAdSdkConfigJson(JSONObject adSdkConfig) {
        adSdkConfigJson.onNext(adSdkConfig);
    }

    /**
     * Reached when the first config does not arrive within TIMEOUT.
     */
    static void warnAdSdkConfigMissing(Throwable e) { Logger.w("Rx", "Banner: ad_sdk_config.txt not found"); }

    static Boolean readAdInstanceCrossEnabled(Map x) { return adInstance.enableCross(); }

    static void setEnableCrossTrue(Map x) {
        enableCross.onNext(true);
    }

    /**
     * imageViewRL is only non-null after setImgParams has run, so a rotation before the first
     * banner does nothing.
     */
    static void onConfigurationChanged(Configuration config) {
        if (imageViewRL != null) {
            addCrossBanner(adInstance.currentActivity);
        }
    }

    static void propagateConfigError(Throwable e) { throw new OnErrorNotImplementedException(e); }

    /**
     * The old strip is detached first because setImgParams replaces imageViewRL. If adInstance
     * wants a cross but ENABLE_CROSS has not been seen yet, the strip is added only on the next
     * ENABLE_CROSS; otherwise it is added at once.
     */
    private static void addCrossBanner(Context context) {
        Views.removeFromParent(imageViewRL);
        setImgParams(context);
        if (adInstance.enableCross() && !enableCross.getValue()) {
            // Drops any earlier pending wait, so two waits cannot both add the strip.
            subscriptionEnableCross.unsubscribe();
            subscriptionEnableCross = enableCrossObservable
                    .take(1)
                    .filter(Banner::passThroughCross)
                    .subscribe(Banner::addSubstrateCrossView);
        } else {
            substrate.addView(imageViewRL, hPosition, vPosition);
        }
    }

    /**
     * Identity filter; enableCrossObservable maps every event to true, so every value passes.
     */
    static Boolean passThroughCross(Boolean x) {
        return x;
    }

    static void addSubstrateCrossView(Boolean x) {
        substrate.addView(imageViewRL, hPosition, vPosition);
    }

    /**
     * setImgParams builds a new RelativeLayout around the cross. The cross is 3/7 of the banner
     * height and sits on the side away from the banner's horizontal anchor. For centred banners
     * the width leaves room for a cross on both sides; for example a 320x50 px banner gives a 21
     * px cross and a strip 362 px wide. With closeButtonPosition false and a strip at least as
     * wide as the screen, the cross is hidden.
     */
    private static void setImgParams(Context context) {
        // Needs bannerView to hold a view whose layout params are RelativeLayout.LayoutParams, or
        // the cast fails.
        RelativeLayout.LayoutParams bannerLp = (RelativeLayout.LayoutParams) bannerView.getValue().getLayoutParams();
        // Positions are matched by their toString text; text other than top, bottom, center, left
        // or right leaves imgLp with no alignment rule.
        String verticalBannerPosition = vPosition.toString();
        String horizontalBannerPosition = hPosition.toString();
        RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(bannerLp.height * 3/7, bannerLp.height * 3/7);
        // Width for left or right anchored banners, room for one cross; the centred cases below
        // reserve a cross on each side.
        int rlWidth = bannerLp.width + imgLp.width;

        if(verticalBannerPosition.equals("top") && horizontalBannerPosition.equals("center")) {
            imgLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            imgLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlWidth = bannerLp.width + imgLp.width * 2;
        }else if(verticalBannerPosition.equals("bottom") && horizontalBannerPosition.equals("center")){
            imgLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            imgLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlWidth = bannerLp.width + imgLp.width * 2;
        }else if(verticalBannerPosition.equals("center") && horizontalBannerPosition.equals("center")){
            imgLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            imgLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlWidth = bannerLp.width + imgLp.width * 2;
        }else if(verticalBannerPosition.equals("top") && horizontalBannerPosition.equals("left")){
            imgLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            imgLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }else if(verticalBannerPosition.equals("bottom") && horizontalBannerPosition.equals("left")){
            imgLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            imgLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }else if(verticalBannerPosition.equals("center") && horizontalBannerPosition.equals("left")){
            imgLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            imgLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }else if(verticalBannerPosition.equals("top") && horizontalBannerPosition.equals("right")){
            imgLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            imgLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }else if(verticalBannerPosition.equals("bottom") && horizontalBannerPosition.equals("right")){
            imgLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            imgLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }else if(verticalBannerPosition.equals("center") && horizontalBannerPosition.equals("right")){
            imgLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            imgLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }

        bannerCross.setLayoutParams(imgLp);

        // A view can have only one parent, so the cross must leave the old strip before addView
        // below, which would otherwise throw IllegalStateException.
        if (imageViewRL != null) {
            imageViewRL.removeView(bannerCross);
        }

        imageViewRL = new RelativeLayout(context);

        RelativeLayout.LayoutParams rlLp;
        int valueVisible = View.VISIBLE;

        // Adding pixels to MATCH_PARENT would corrupt that constant, so it is kept as is. Example:
        // 320x50 with a 21 px cross gives a strip of 341x60, since 21/2 is 10.
        if (closeButtonPosition) {
            if (bannerLp.width != ViewGroup.LayoutParams.MATCH_PARENT){
                rlLp = new RelativeLayout.LayoutParams(bannerLp.width + imgLp.width, bannerLp.height + imgLp.height/2);
            }else{
                rlLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerLp.height + imgLp.height/2);
            }
        } else {
            // With the cross beside the banner the strip keeps the banner height; rlWidth comes
            // from the position cases above.
            rlLp = new RelativeLayout.LayoutParams(rlWidth, bannerLp.height);
            if (rlWidth >= DeviceInfo.getScreenWidth(context)){
                valueVisible = View.INVISIBLE;
            }
        }

        // Every rebuild resets the cross visibility, clearing an INVISIBLE kept by
        // applyCrossVisibility.
        bannerCross.setVisibility(valueVisible);

        imageViewRL.setLayoutParams(rlLp);
        imageViewRL.addView(bannerCross);
    }

    static void setLastActivity(Activity act) {
        lastActivity.onNext(act);
    }

    static Boolean negateBoolean(Boolean visible) {
        return !visible;
    }

    static Boolean identityVisible(Boolean visible) {
        return visible;
    }

    /**
     * Emits a single value on the next true, then completes; used inside switchMap so a newer
     * false restarts it.
     */
    static Observable<Void> switchToVisibleStream(Boolean v) {
        return bannerVisibleState.filter(Banner::identityVisible).map(Banner::toVoidNull).take(1);
    }

    static Void toVoidNull(Boolean i) {
        return null;
    }

    static Boolean identityBooleanState(Boolean visible) {
        return visible;
    }

    static Boolean negateVisible(Boolean visible) {
        return !visible;
    }

    /**
     * Emits a single value on the next false, then completes.
     */
    static Observable<Void> switchToInvisibleStream(Boolean v) {
        return bannerVisibleState.filter(Banner::negateVisible).map(Banner::toVoidNullInvisible).take(1);
    }

    static Void toVoidNullInvisible(Boolean i) {
        return null;
    }

    /**
     * TOP and CENTER map directly; BOTTOM and any other value give Gravity.BOTTOM.
     * showPopupForPair ORs this with gravityHorizontal.
     */
    private static int gravityVertical() {
        int res = Gravity.BOTTOM;
        switch (vPosition) {
            case TOP:
                res = Gravity.TOP;
                break;
            case CENTER:
                res = Gravity.CENTER;
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * RIGHT and LEFT are absolute gravities rather than START and END, hence the lint suppression.
     */
    @SuppressLint("RtlHardcoded")
    private static int gravityHorizontal() {
        int res = Gravity.BOTTOM;
        switch (hPosition) {
            case RIGHT:
                res = Gravity.RIGHT;
                break;
            case LEFT:
                res = Gravity.LEFT;
                break;
            case CENTER:
                res = Gravity.CENTER;
                break;
        }
        return res;
    }

    static Boolean passThroughPromoInit(Boolean x) { return x; }
    static Boolean passThroughHardPromoInit(Boolean x) { return x; }

    static void setPromoAvailable(Boolean i) {
        promoAvailable.onNext(i);
    }

    static void propagatePromoAvailableError(Throwable e) { throw new OnErrorNotImplementedException(e); }

    static void setHardPromoAvailable(Boolean i) {
        hardPromoBannerAvailable.onNext(i);
    }

    static void propagateHardPromoAvailableError(Throwable e) { throw new OnErrorNotImplementedException(e); }

    /**
     * The first BANNER_GET view marks that a banner SDK exists. The view is placed in the
     * substrate only when it has no parent, which needs substrate and positions from makeUp.
     */
    static void onBannerViewReady(View i) {
        hasBannerSdk.onNext(true);
        if (i.getParent() == null) {
            setView(i);
        }
    }

    static void propagateBannerViewError(Throwable e) { throw new OnErrorNotImplementedException(e); }

    /**
     * The map carries the view under banner and an activity under activity; the activity is
     * republished as banner_reload after the view is placed.
     */
    static void onBannerMap(Map i) {
        View v = (View) i.get("banner");
        if (v.getParent() == null) {
            setView(v);
        }
        Rx.publish(
                BANNER_RELOAD,
                TAG,
                "Activity",
                i.get("activity")
        );
    }

    static String bannerEnableEvent(Void i) { return BANNER_ENABLE; }

    static String bannerDisableEvent(Void i) { return BANNER_DISABLE; }

    /**
     * The event name is banner_enable or banner_disable from the visibility edges, and the payload
     * is the current standardBanner flag.
     */
    static void publishStandardBanner(String e) {
        Rx.publish(
                e,
                TAG,
                standardBanner.getValue()
        );
    }

    static void propagateStandardBannerError(Throwable e) { throw new OnErrorNotImplementedException(e); }

    static void logDefaultCrossPosition(Boolean d) {
        Logger.i(TAG, "default cross position: " + d);
    }

    /**
     * Takes effect the next time setImgParams builds the strip.
     */
    static void setCloseButtonPosition(Boolean c) {
        closeButtonPosition = c;
    }

    static void propagateCloseButtonError(Throwable e) { throw new OnErrorNotImplementedException(e); }

    /**
     * Visible only when requested and not disabled: true and false give true, while true and true
     * give false.
     */
    static Boolean andNotDefault(Boolean v, Boolean d) { return v && !d; }

    static void setBannerVisibleState(Boolean v) { bannerVisibleState.onNext(v); }

    static void propagateVisibleError(Throwable e) { throw new OnErrorNotImplementedException(e); }

    static Integer toInvisible(Map v) { return View.INVISIBLE; }

    static Integer toVisible(Map v) { return View.VISIBLE; }

    /**
     * A cross that is already INVISIBLE stays so, for example one hidden for being too wide, while
     * the banner view always takes the new value.
     */
    static void applyCrossVisibility(Integer v) {
        bannerCross.setVisibility(
                bannerCross.getVisibility() == View.INVISIBLE ? View.INVISIBLE : v
        );
        bannerView.getValue().setVisibility(v);
    }

    static void propagateVisibilityError(Throwable e) { throw new OnErrorNotImplementedException(e); }

    /**
     * Order matters: timerRemoveSubstrate, bannerFailFallback and loadedSdk are assigned before
     * the statusAdDisable subscription at the end, whose first false calls initSubscribers, which
     * subscribes to them.
     */
    static void init() {
        // One-shot timer on the main thread, cancelled by whichever comes first: a banner init, a
        // BANNER_GET view, or a true promo or hard promo init.
        timerRemoveSubstrate = Observable.timer(DEFAULT_REFRESH_RATE, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(
                        Observable.merge(
                                bannerInit,
                                bannerGet,
                                promoBannerInit.filter(Banner::passThroughPromoInit),
                                hardPromoBannerInit.filter(Banner::passThroughHardPromoInit)
                        ).take(1)
                );

        Rx.subscribe("promo_banner_available", Boolean.class)
                .subscribe(
                        Banner::setPromoAvailable,
                        Banner::propagatePromoAvailableError
                );

        Rx.subscribe("hard_promo_banner_available", Boolean.class)
                .subscribe(
                        Banner::setHardPromoAvailable,
                        Banner::propagateHardPromoAvailableError
                );

        // Only the first BANNER_GET view is handled.
        bannerGet.take(1)
                .subscribe(
                        Banner::onBannerViewReady,
                        Banner::propagateBannerViewError
        );

        setParentView.subscribe(
                Banner::onBannerMap
        );

        // Turns visibility edges into banner_enable and banner_disable events.
        bannerSwitchedToVisible.map(Banner::bannerEnableEvent)
                .mergeWith(bannerSwitchedToInvisible.map(Banner::bannerDisableEvent))
                .subscribe(
                        Banner::publishStandardBanner,
                        Banner::propagateStandardBannerError
                );

        // Only on the first onCreate: the close cross position is read from the project file once
        // for the whole run.
        onCreate.take(1)
                .concatMap(Banner::getDefaultCrossPositionFromAmProject)
                .doOnNext(Banner::logDefaultCrossPosition)
                .subscribe(
                        Banner::setCloseButtonPosition,
                        Banner::propagateCloseButtonError
                );

        // Emits only after both inputs have a value; distinctUntilChanged stops equal states from
        // restarting the edge streams.
        Observable.combineLatest(
                bannerVisible,
                statusAdDisable,
                Banner::andNotDefault
        )
                .distinctUntilChanged()
                .subscribe(
                        Banner::setBannerVisibleState,
                        Banner::propagateVisibleError
                );

        // banner_disable and banner_load hide the banner and cross, and banner_shown shows them.
        // skipUntil drops these events until the first real view replaces the null seed.
        Observable.merge(
                Observable.merge(
                        Rx.subscribe(BANNER_DISABLE),
                        Rx.subscribe(BANNER_LOAD)
                ).map(Banner::toInvisible),
                bannerShown.map(Banner::toVisible)
        )
                .skipUntil(bannerView.skip(1))
                .subscribe(
                        Banner::applyCrossVisibility,
                        Banner::propagateVisibilityError
                );

        // The first show_banner is delayed by TIMEOUT, then later ones pass straight through.
        // Because concatWith subscribes to the shared stream only after the delayed one, requests
        // made during the delay are not seen. Once hasBannerSdk turns true, no more promo
        // fallbacks are published.
        showBanner
                .delay(TIMEOUT, TimeUnit.MILLISECONDS)
                .take(1)
                .concatWith(showBanner)
                .takeUntil(hasBannerSdk.filter(Banner::passThroughHas))
                .map(Banner::selectPromoEvent)
                .subscribe(
                        Banner::publishHasNotBannerSdk,
                        Banner::propagateHasNotSdkError
                );

        // A BANNER_LOAD starts an ERROR_TIMEOUT wait that ends early on banner_loaded or
        // banner_failed. Each banner_failed also counts. Throttling uses the smaller of
        // refreshRate and ERROR_TIMEOUT, read once here: a 15000 rate gives 10000 and an 8000 rate
        // gives 8000.
        bannerFailFallback = Observable.merge(
                Rx.subscribe(BANNER_LOAD)
                        .switchMap(Banner::intervalAfterLoad),
                Rx.subscribe("banner_failed")
        )
                .throttleFirst(refreshRate < ERROR_TIMEOUT ? refreshRate : ERROR_TIMEOUT, TimeUnit.MILLISECONDS)
                .filter(Banner::bannerVisibleValue)
                .groupBy(Banner::promoAvailableValue)
                .switchMap(Banner::selectByGroupKey);

        // Each show_banner waits for the first loaded view and the first publisher, and keeps the
        // view only if the banner is visible; share lets the two chains below see the same views.
        Observable<View> views = showBanner.switchMap(Banner::zipPromoStreams)
                .filter(Banner::bannerVisibleForView)
                .share();
        // Stores the view and pairs it with the last resumed activity, dropping views until some
        // activity has resumed, then places banner and cross in the substrate.
        Observable<Activity> newView = views
                .doOnNext(Banner::setBannerView)
                .withLatestFrom(onResume, Banner::activityFromView)
                .doOnNext(Banner::applyBannerToActivity);

        loadedSdk = Rx.subscribePublisher("banner_loaded");

        // newView has no subscriber of its own, so its side effects only run through this chain.
        // banner_shown is tagged with the current sdk name.
        views
                .withLatestFrom(
                        newView,
                        Banner::sdkForView
                )
                .subscribe(
                        Banner::publishBannerShown,
                        Banner::propagateBannerShownError
                );

        // A value that is not an Integer makes cast fail and ends this subscription through its
        // error handler.
        Rx.subscribe("set_banner_refresh_rate")
                .map(Banner::mapValue)
                .cast(Integer.class)
                .subscribe(
                        Banner::setRefreshRate,
                        Banner::propagateRefreshError
                );

        // Each banner_shown restarts a refreshRate timer that onPause cancels; if the banner is
        // still visible when it fires, show_banner starts the next cycle.
        bannerShown.switchMap(Banner::timerForRefresh)
                .filter(Banner::bannerVisibleForTick)
                .subscribe(
                        Banner::publishScheduledShow,
                        Banner::propagateScheduledError
                );

        // Turns each visible show_banner into banner_load for the last resumed activity; nothing
        // is published before any activity has resumed.
        showBanner
                .withLatestFrom(onResume, Banner::activityFromMap)
                .filter(Banner::bannerVisibleForActivity)
                .subscribe(
                        Banner::publishBannerLoad,
                        Banner::propagateLoadError
                );

        // On every onCreate, banner_enable is published before calcBannerType runs, so its value
        // is the flag from the previous calculation.
        onCreate
                .doOnNext(Banner::publishBannerEnableOnCreate)
                .subscribe(
                        Banner::calcBannerType
                );

        // The banner_visible setting from the project file is read once, on the first onCreate.
        onCreate
                .take(1)
                .doOnNext(Banner::setVisibleFromProject)
                .subscribe(
                        i -> {}
                );

        bannerAdDisabled.subscribe(
                Banner::disableAdOnMap);

        // unity is seeded, so every onCreate rebuilds the substrate, and a later change of unity
        // rebuilds it for the latest activity. This subscription is made after the calcBannerType
        // one on the same shared onCreate, so the sizes are already recomputed.
        Observable.combineLatest(unity, onCreate, Banner::activityFromBoolean).subscribe(
                Banner::makeUp,
                Banner::propagateDisableError
        );

        // Three triggers ask to show the banner: the window attaching, the same activity resuming
        // after a pause, and a switch to visible. The pair's second item becomes the tag of the
        // show_banner event.
        Observable.merge(
                onAttachedToWindow.map(Banner::pairWithAttached),
                onPause.flatMap(Banner::resumeStreamFor),
                bannerSwitchedToVisible.withLatestFrom(onResume, Banner::activityFromVoid).map(Banner::pairVisible)
        )
                .observeOn(AndroidSchedulers.mainThread())
                .filter(Banner::bannerVisibleForPair)
                .doOnNext(Banner::showPopupForPair)
                .concatMap(Banner::excludedClassCheck)
                .subscribe(
                        Banner::publishShowBannerPair,
                        Banner::propagateExcludedError
                );

        // Dismisses the popup on pause or when the banner turns invisible, and stops for good once
        // unity becomes false, since only unity projects create the popup.
        onPause.map(Banner::nullActivity)
                .mergeWith(bannerVisibleState.filter(Banner::negateBooleanV))
                .takeUntil(unity.filter(Banner::negateUnity))
                .filter(Banner::popupNotNull)
                .filter(Banner::popupShowing)
                .subscribe(
                        Banner::dismissPopup,
                        Banner::propagateDismissError
                );

        Rx.subscribe("ad_enabled")
                .subscribe(Banner::showSubstrateOnMap);

        // Only changes of the disable flag act, on the main thread: disabling drops the listed
        // subscriptions and enabling creates them again.
        statusAdDisable
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(Banner::onDisableChanged)
                .subscribe(
                        Banner::logDisableStatus
                );


    }

    static Object nullActivity(Activity i) { return null; }

    static Boolean negateBooleanV(Boolean v) { return !v; }

    static Boolean negateUnity(Boolean isUnity) { return !isUnity; }

    /**
     * The null check must run before popupShowing, which dereferences popupWindow.
     */
    static Boolean popupNotNull(Object x) { return popupWindow != null; }

    static Boolean popupShowing(Object x) { return popupWindow.isShowing(); }

    static void dismissPopup(Object a) { popupWindow.dismiss(); }

    static void propagateDismissError(Throwable e) { throw new OnErrorNotImplementedException(e); }

    /**
     * Enables ads, shows the substrate and sets bannerVisibleState straight to true, apart from
     * the combineLatest path.
     */
    static void showSubstrateOnMap(Map x) {
            statusAdDisable.onNext(false);
            if (substrate != null) {
                substrate.setVisibility(View.VISIBLE);
            }
            bannerVisibleState.onNext(true);
    }

    static void onDisableChanged(Boolean isDisable) {
        if (isDisable) {
            disableSubscribers();
        } else {
            initSubscribers();
        }
    }

    static void logDisableStatus(Boolean isDisable) {
        Logger.d(TAG, "Status isDisable " + isDisable);
    }

    /**
     * Called only from the disable-flag pipeline in init, after the three streams used here have
     * been assigned.
     */
    static void initSubscribers() {
        Subscription loadedSdkSubscription = loadedSdk.subscribe(
                Banner::setSdkFromLoaded,
                Banner::propagateLoadedError
        );

        Subscription bannerFailFallbackSubscription = bannerFailFallback.subscribe(
                Banner::publishFailId,
                Banner::propagateFailError
        );

        // Observable.timer is cold, so each enable starts a fresh countdown.
        Subscription timerSubstrateRemoveSubscription = timerRemoveSubstrate.subscribe(
                Banner::publishSubstrateRemove,
                Banner::propagateRemoveError
        );
        listSubscription.add(loadedSdkSubscription);
        listSubscription.add(bannerFailFallbackSubscription);
        listSubscription.add(timerSubstrateRemoveSubscription);

    }

    static void setSdkFromLoaded(String s) { sdk.onNext(s); }

    static void propagateLoadedError(Throwable e) {
        throw new OnErrorNotImplementedException(e);
    }

    /**
     * The fallback chain yields an event name, which is published under the Banner@Fail tag.
     */
    static void publishFailId(String id) {
        Rx.publish(id, "Banner@Fail");
    }

    static void propagateFailError(Throwable e) { throw new OnErrorNotImplementedException(e); }

    static void publishSubstrateRemove(Long x) {
        Rx.publish("substrate_remove", TAG);
    }

    static void propagateRemoveError(Throwable e) { throw new OnErrorNotImplementedException(e); }

    /**
     * Each subscription is unsubscribed as it passes; takeLast(1) logs once, and logs nothing for
     * an empty list. Clearing lets the next enable start from an empty list.
     */
    static void disableSubscribers() {
        Observable.from(listSubscription)
                .doOnNext(Banner::unsubscribeEach)
                .takeLast(1)
                .subscribe(Banner::logUnsubscribe);
        listSubscription.clear();
    }

    static void unsubscribeEach(Subscription subscription) {
        subscription.unsubscribe();
    }

    static void logUnsubscribe(Subscription subscription) {
        Logger.d(TAG, " unsubscribe");
    }

    /**
     * Phones always get 320x50 dp. Tablets get 728x90 dp and become non-standard, unless the
     * screen is narrower than 728 dp in pixels, or it is landscape and at most 1.34 times that
     * width; for example 1000/728 gives about 1.37, so such a landscape tablet keeps 728x90.
     * standardBanner only ever goes from true to false here.
     */
    static void calcBannerType(Context context) {
        final int BANNER_WIDTH_DIPS = 728;
        final int BANNER_HEIGHT_DIPS = 90;
        final int SMALL_BANNER_WIDTH_DIPS = 320;
        final int SMALL_BANNER_HEIGHT_DIPS = 50;
        final double BILLBOARD_DEPLOYING_MULTIPLIER = 1.34;

        bannerWidthPixel = Dips.dipsToIntPixels(BANNER_WIDTH_DIPS, context);
        bannerHeightPixel = Dips.dipsToIntPixels(BANNER_HEIGHT_DIPS, context);

        if (DeviceInfo.isTablet(context)) {
            boolean widthConstraint = DeviceInfo.getScreenWidth(context) < bannerWidthPixel;

            boolean landscapeOrientation =
                    DeviceInfo.getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE;

            boolean lessWidthThanMultiplier =
                    ((double) DeviceInfo.getScreenWidth(context) / bannerWidthPixel) <= BILLBOARD_DEPLOYING_MULTIPLIER;

            // The && binds tighter than ||, so a narrow screen shrinks the banner in any
            // orientation, while the ratio test applies only in landscape.
            if (lessWidthThanMultiplier && landscapeOrientation || widthConstraint) {
                bannerWidthPixel = Dips.dipsToIntPixels(SMALL_BANNER_WIDTH_DIPS, context);
                bannerHeightPixel = Dips.dipsToIntPixels(SMALL_BANNER_HEIGHT_DIPS, context);
            } else {
                standardBanner.onNext(false);
            }
        } else {
            bannerWidthPixel = Dips.dipsToIntPixels(SMALL_BANNER_WIDTH_DIPS, context);
            bannerHeightPixel = Dips.dipsToIntPixels(SMALL_BANNER_HEIGHT_DIPS, context);
        }

        // Published after every calculation so that listeners learn the size class.
        Rx.publish(
                "is_standard_banner_type",
                TAG,
                standardBanner.getValue()
        );
    }

    /**
     * Reads a snapshot of the config at call time and emits each entry of the named array whose
     * name equals the activity's full class name, publishing banner_visible true for each match.
     * Any error, including from a malformed entry, ends the stream empty.
     */
    private static Observable<JSONObject> parseAdSdkConfig(String arrayName, Activity activity) {
        return Observable.just(adSdkConfigJson.getValue())
                .filter(Banner::isNotNullJson)
                .map(jo -> optArray(arrayName, jo))
                .filter(Banner::isNotNullArray)
                .flatMap(Banner::rangeOfArray)
                .filter(jo -> matchesActivityClass(activity, jo))
                .doOnNext(Banner::publishIncludedClass)
                .onErrorResumeNext(Observable.empty());
    }

    static Boolean isNotNullJson(JSONObject jo) { return jo != null; }

    static JSONArray optArray(String arrayName, JSONObject jo) {
        return jo.optJSONArray(arrayName);
    }

    static Boolean isNotNullArray(JSONArray ja) { return ja != null; }

    static Observable<JSONObject> rangeOfArray(JSONArray ja) {
        return Observable.range(0, ja.length()).map(ja::optJSONObject);
    }

    static Boolean matchesActivityClass(Activity activity, JSONObject jo) {
        return jo.optString("name") != null
                && jo.optString("name").equals(activity.getClass().getName());
    }

    static void publishIncludedClass(JSONObject jo) {
        Rx.publish("banner_visible", "Banner@IncludedClass", true);
    }

    /**
     * The chain is synchronous, so makeUp's setPositions has run before it goes on. An entry
     * missing x or y yields nothing from zip, and when nothing is left the AdInstance positions
     * are used; with several matches the last pair set wins.
     */
    private static Observable<Pair<Substrate.HPosition, Substrate.VPosition>> getBannerPosition(Activity activity) {
        return parseAdSdkConfig("included_classes", activity)
                .map(Banner::optBannerPosition)
                .filter(Banner::isNotNullPosition)
                .concatMap(Banner::zipXY)
                .defaultIfEmpty(Pair.create(
                        Substrate.HPosition.detectPosition(AdInstance.getInstance(activity).horizontalBannerPosition()),
                        Substrate.VPosition.detectPosition(AdInstance.getInstance(activity).verticalBannerPosition())
                ));
    }

    static JSONObject optBannerPosition(JSONObject jo) {
        return jo.optJSONObject("banner_position");
    }

    static Boolean isNotNullPosition(JSONObject jo) { return jo != null; }

    static Observable<Pair<Substrate.HPosition, Substrate.VPosition>> zipXY(JSONObject jo) {
        return Observable.zip(
                Observable.just(jo.optString("x", null)).filter(Banner::isNotNullX).map(Substrate.HPosition::detectPosition),
                Observable.just(jo.optString("y", null)).filter(Banner::isNotNullY).map(Substrate.VPosition::detectPosition),
                Pair::create
        );
    }

    static Boolean isNotNullX(String x) { return x != null; }

    static Boolean isNotNullY(String y) { return y != null; }

    /**
     * Order matters: adInstance and positions first, then a new substrate, the published sizes in
     * dp, its container, and finally the cross. Both later helpers and the unity branch depend on
     * the earlier steps.
     */
    static void makeUp(Activity context) {
        adInstance = AdInstance.getInstance(context);

        getBannerPosition(context).subscribe(
                Banner::setPositions,
                Banner::propagateMakeUpError
        );

        substrate = new Substrate(context);
        Views.removeFromParent(substrate);

        Rx.publish(
                "banner_height",
                TAG,
                "value",
                Dips.pixelsToIntDips(bannerHeightPixel, context)
        );

        Rx.publish(
                "banner_width",
                TAG,
                "value",
                Dips.pixelsToIntDips(bannerWidthPixel, context)
        );


        if (unity.getValue()) {
            // Integer math: 50*3/7 is 21 dp and 90*3/7 is 38 dp. At density 1 a 320x50 banner
            // gives a 362x71 popup, one cross on each side and one above.
            int crossSize = Dips.dipsToIntPixels((standardBanner.getValue() ? 50 : 90) * 3 / 7, context);

            int popupWidth = bannerWidthPixel + crossSize * 2;
            int popupHeight = bannerHeightPixel + crossSize;

            popupWindow = new PopupWindow(popupWidth, popupHeight);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setContentView(substrate);
        } else {
            // Outside unity projects, the substrate goes straight into the activity content and no
            // popup exists.
            context.addContentView(substrate, substrate.generateDefaultLayoutParams());
        }

        bannerCross = new ImageView(context);
        // The drawable is null when cross.png cannot be opened or decoded.
        bannerCross.setImageDrawable(loadDrawableFromAssets(context));
        bannerCross.setOnClickListener(Banner::onCrossClicked);
    }

    static void setPositions(Pair pair) {
        hPosition = (Substrate.HPosition) pair.first;
        vPosition = (Substrate.VPosition) pair.second;
    }

    static void propagateMakeUpError(Throwable e) { throw new OnErrorNotImplementedException(e); }

    /**
     * Logs the click, publishes cross_clicked and then calls Event.showInnerInApp.
     */
    static void onCrossClicked(View view) {
        Logger.i(TAG, "Cross clicked");
        Rx.publish("cross_clicked", TAG);
        Event.showInnerInApp();
    }

    /**
     * Returns null on any open or decode failure; the finally block closes the stream in every
     * case and ignores close errors.
     */
    private static Drawable loadDrawableFromAssets(Context context) {
        final String CROSS_ASSET_NAME = "cross.png";

        Drawable resultDrawable = null;
        InputStream imageStream = null;

        try {
            imageStream = context.getAssets().open(CROSS_ASSET_NAME);
            resultDrawable = Drawable.createFromStream(imageStream, null);
        } catch (Exception e) {
            return resultDrawable;
        } finally {
            try {
                if (imageStream != null) {
                    imageStream.close();
                }
            } catch (Exception e) {
            }
        }

        return resultDrawable;
    }

    /**
     * Detaches the view from any old parent, since addView throws for a view that already has one.
     */
    private static void setView(View view) {
        Views.removeFromParent(view);

        substrate.addView(view, hPosition, vPosition);
    }

    /**
     * The file is read on the io scheduler and parsed on the main thread; a missing key gives
     * true, and read or parse errors go to the caller's error handler.
     */
    static Observable<Boolean> getDefaultCrossPositionFromAmProject(Activity context) {
        return Observable.fromCallable(() -> readAmProject(context))
                .map(it -> fallbackConfigScheme(context, it))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(Banner::parseJsonString)
                .map(Banner::readDefaultClosePosition);
    }

    static String readAmProject(Activity context) throws Exception {
        return AssetsUtils.getAllFileData(context, "am_project.txt");
    }

    /**
     * An empty am_project.txt falls back to config_scheme.txt.
     */
    static String fallbackConfigScheme(Activity context, String s) {
        return s.isEmpty() ?
                AssetsUtils.getAllFileData(context, "config_scheme.txt") : s;
    }

    static Observable<JSONObject> parseJsonString(String s) {
        return Observable.fromCallable(() -> newJsonObject(s));
    }

    static JSONObject newJsonObject(String s) throws Exception {
        return new JSONObject(s);
    }

    static Boolean readDefaultClosePosition(JSONObject jo) {
        return jo.optBoolean(DEFAULT_CLOSE_BUTTON_POSITION, REGLAMENT_DEFAULT_CLOSE_BUTTON_POSITION);
    }

    static String readAmProjectFile(Activity context) throws Exception {
        return AssetsUtils.getAllFileData(context, "am_project.txt");
    }

    static Boolean bannerVisibleForView(View e) { return bannerVisibleState.getValue(); }

    static Boolean bannerVisibleForActivity(Activity i) {
        return bannerVisibleState.getValue();
    }

    static Activity activityFromView(View i, Activity context) { return context; }

    static Pair pairWithAttached(Activity a) { return Pair.create(a, "OnAttached"); }

    static Boolean bannerVisibleForTick(Long i) {
        return bannerVisibleState.getValue();
    }

    /**
     * refreshRate is read at each banner_shown, so a new rate applies from the next cycle; a pause
     * cancels the pending timer.
     */
    static Observable<Long> timerForRefresh(Map i) {
        return Observable.timer(refreshRate, TimeUnit.MILLISECONDS)
                .takeUntil(onPause);
    }

    static void publishScheduledShow(Long i) {
        Rx.publish("show_banner", "Banner@Scheduled");
    }

    static void propagateScheduledError(Throwable e) { throw new OnErrorNotImplementedException(e); }

    static void setRefreshRate(Integer r) {
        refreshRate = r;
    }

    static void propagateRefreshError(Throwable e) { throw new OnErrorNotImplementedException(e); }

    static Object mapValue(Map m) { return m.get("value"); }

    /**
     * The publisher name is used as the event tag, with the resolved promo id and ad type as
     * payload.
     */
    static void publishBannerShown(String sdk) {
        Rx.publish(
                "banner_shown",
                sdk,
                "promo_id",
                promo_id.getValue(),
                "ad_type",
                ad_type.getValue()
        );
    }

    static void propagateBannerShownError(Throwable e) { throw new OnErrorNotImplementedException(e); }

    static void publishBannerLoad(Activity context) {
        Rx.publish(BANNER_LOAD, TAG, "Activity", context);
    }

    static void propagateLoadError(Throwable e) { throw new OnErrorNotImplementedException(e); }

    static void publishBannerEnableOnCreate(Activity i) {
        Rx.publish(
                BANNER_ENABLE,
                "Banner@OnCreate",
                "value",
                standardBanner.getValue()
        );
    }

    static void setVisibleFromProject(Activity activity) {
        setBannerVisibleFromAmProject(activity);
    }

    /**
     * The flags are cleared first so visibility filters block new work. Then the popup is
     * dismissed, the substrate emptied and hidden, zero sizes published, and banner_disable sent,
     * which also hides banner and cross.
     */
    static void disableAdOnMap(Map x) {
        statusAdDisable.onNext(true);
        bannerVisibleState.onNext(false);

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        if (substrate != null) {
            substrate.removeAllViews();
            substrate.setVisibility(View.INVISIBLE);
        }

        Rx.publish("banner_height", TAG, "value", 0);
        Rx.publish("banner_width", TAG, "value", 0);

        Rx.publish(BANNER_DISABLE, TAG);
    }

    /**
     * Needs makeUp's substrate and a stored banner view. The published sizes come from the
     * banner's layout params, converted to dp.
     */
    static void applyBannerToActivity(Activity context) {
        substrate.removeAllViews();

        setView(bannerView.getValue());

        addCrossBanner(context);

        RelativeLayout.LayoutParams bannerLP = (RelativeLayout.LayoutParams)bannerView.getValue().getLayoutParams();
        Rx.publish(
                "banner_height",
                TAG,
                "value",
                Dips.pixelsToIntDips(bannerLP.height, context)
        );

        Rx.publish(
                "banner_width",
                TAG,
                "value",
                Dips.pixelsToIntDips(bannerLP.width, context)
        );
    }

    static String sdkForView(View i, Activity _i) { return sdk.getValue(); }

    static Activity activityFromMap(Map i, Activity context) { return context;}

    static Activity activityFromVoid(Void i, Activity context) { return context; }

    static void setBannerView(View view) { bannerView.onNext(view); }

    static Pair pairVisible(Activity activity) { return Pair.create(activity, "Visible"); }

    static Pair pairPauseResume(Activity activity) { return Pair.create(activity, "Pause|Resume"); }

    /**
     * doOnNext ignores nullActivity's return value, so both groups emit the activity unchanged.
     */
    static Observable<Activity> pauseResumeGroup(
            GroupedObservable<Boolean, Activity>
                    observable) {
        if (!observable.getKey())
            return observable.doOnNext(Banner::nullActivity);

        return observable;
    }

    static Boolean sameAsSubstrateContext(Activity ar) {
        return ar == substrate.getContext();
    }

    static Boolean sameActivityAsResume(Activity ap, Activity ar) {
        return ar == ap;
    }

    static Boolean sameActivityAsAd(Activity ap, Activity ad) { return ad == ap; }

    /**
     * After activity ap pauses, waits for that same activity to resume, giving up if it is
     * destroyed first. The first resume is delayed 500 ms and then tagged Pause|Resume.
     */
    static Observable<Pair> resumeStreamFor(Activity ap) {
        return onResume.takeUntil(onDestroy.filter(ad -> sameActivityAsAd(ap, ad)))
                .filter(ar -> sameActivityAsResume(ap, ar))
                .groupBy(Banner::sameAsSubstrateContext)
                .concatMap(Banner::pauseResumeGroup)
                .take(1)
                .delay(500, TimeUnit.MILLISECONDS)
                .map(Banner::pairPauseResume);
    }

    static void propagateDisableError(Throwable e) { throw new OnErrorNotImplementedException(e); }

    static Activity activityFromBoolean(Boolean isUnity, Activity activity) { return activity;}

    static Boolean bannerVisibleForPair(Pair x) { return bannerVisibleState.getValue(); }

    /**
     * Only unity projects have a popup; the activity's window flags are copied to the content
     * view's system UI visibility before it is shown at the combined gravity with no offset.
     */
    static void showPopupForPair(Pair pair) {
        if (unity.getValue() && !popupWindow.isShowing()) {
            popupWindow.getContentView()
                    .setSystemUiVisibility(((Activity) pair.first).getWindow().getAttributes().flags);
            popupWindow.showAtLocation(
                    ((Activity) pair.first).getWindow().getDecorView().getRootView(),
                    gravityHorizontal() | gravityVertical(),
                    0,
                    0
            );
        }
    }

    /**
     * If the activity is listed in excluded_classes, the pair is dropped and banner_visible false
     * is published; otherwise the pair passes on.
     */
    static Observable<Pair> excludedClassCheck(Pair pair) {
        return parseAdSdkConfig("excluded_classes", (Activity) pair.first)
                .isEmpty()
                .concatMap(isEmpty -> excludedClassResult(pair, isEmpty));
    }

    static Observable<Pair> excludedClassResult(Pair pair, Boolean isEmpty) {
        if (isEmpty) {
            return Observable.just(pair);
        } else {
            return Observable.<Pair>empty()
                    .doOnCompleted(Banner::publishExcludedHidden);
        }
    }

    static void publishExcludedHidden() {
        Rx.publish(
                "banner_visible",
                "Banner@ExcludedClass",
                "value",
                false
        );
    }

    static void publishShowBannerPair(Pair pair) {
        Rx.publish(
                "show_banner",
                "Banner@" + pair.second
        );
    }

    static void propagateExcludedError(Throwable e) { throw new OnErrorNotImplementedException(e); }

    static Boolean passThroughHas(Boolean has) { return has; }

    /**
     * Hard promo is chosen only when the regular promo is unavailable and hard promo is available.
     * With both false, or with promo true, show_promo_banner is chosen.
     */
    static String selectPromoEvent(Map v) {
        return !promoAvailable.getValue() & hardPromoBannerAvailable.getValue()
                 ? "show_hard_promo_banner"
                 : "show_promo_banner";
    }

    static void publishHasNotBannerSdk(String event) {
        Rx.publish(event, "Banner@HasNotBannerSDK");
    }

    static void propagateHasNotSdkError(Throwable e) { throw new OnErrorNotImplementedException(e); }

    /**
     * Emits at most once, ERROR_TIMEOUT after a load, unless banner_loaded or banner_failed comes
     * first.
     */
    static Observable<Long> intervalAfterLoad(Map x) {
        return Observable.interval(ERROR_TIMEOUT, TimeUnit.MILLISECONDS)
                .takeUntil(Rx.subscribe("banner_loaded"))
                .takeUntil(Rx.subscribe("banner_failed"))
                .doOnNext(Banner::logWaitAfterLoad)
                .take(1);
    }

    static void logWaitAfterLoad(Long z) { Logger.d(TAG, "15 sec waiting after load banner"); }

    static Boolean bannerVisibleValue(Object i) { return bannerVisibleState.getValue(); }

    static Boolean promoAvailableValue(Object i) { return promoAvailable.getValue(); }

    /**
     * Groups are keyed by promoAvailable at emission time. A true key sends show_promo_banner. For
     * a false key, hardPromoBannerAvailable is read once when the group is created: true sends
     * show_hard_promo_banner, false sends show_banner after ERROR_TIMEOUT.
     */
    static Observable<String> selectByGroupKey(GroupedObservable<Boolean, Object> go) {
        return go.getKey()
                ? go.map(Banner::promoEventName)
                : hardPromoBannerAvailable.getValue()
                        ? go.map(Banner::hardPromoEventName)
                        : go.delay(ERROR_TIMEOUT, TimeUnit.MILLISECONDS)
                                .map(Banner::showBannerEventName);
    }

    static String promoEventName(Object i) { return "show_promo_banner"; }

    static String hardPromoEventName(Object i) { return "show_hard_promo_banner"; }

    static String showBannerEventName(Object i) { return "show_banner"; }

    /**
     * Pairs the first view from the three loaded streams with the first publisher. The publisher
     * inner is replaced by the stored hard promo id, promo by the stored promo id, and any other
     * name is kept as the promo id.
     */
    static Observable<View> zipPromoStreams(Map e) {
        return Observable.zip(
                Observable.merge(
                        hardPromoBannerLoaded.doOnNext(Banner::setHardPromoId).map(Banner::viewFromHardPromo).cast(View.class),
                        promoBannerLoaded.doOnNext(Banner::setPromoId).map(Banner::viewFromPromo).cast(View.class),
                        bannerLoaded
                ).take(1),
                bannerPublisher.take(1)
                        .doOnNext(Banner::setSdk)
                        .map(Banner::resolveHardPromoId)
                        .map(Banner::resolvePromoId)
                        .doOnNext(Banner::setPromoIdState),
                Banner::firstView
        );
    }

    static void setHardPromoId(Map m) {
        hardPromoBannerId.onNext((String) m.get("promo_id"));
    }

    static Object viewFromHardPromo(Map m) { return m.get("view"); }

    static void setPromoId(Map m) {
        promoBannerId.onNext((String) m.get("promo_id"));
    }

    static Object viewFromPromo(Map m) { return m.get("view"); }

    static void setSdk(String firstPublisher) { sdk.onNext(firstPublisher); }

    static String resolveHardPromoId(String promoId) {
        return promoId.equals("inner") ? hardPromoBannerId.getValue() : promoId;
    }

    static String resolvePromoId(String promoId) {
        return promoId.equals("promo") ? promoBannerId.getValue() : promoId;
    }

    static void setPromoIdState(String promoId) {
        promo_id.onNext(promoId);
    }

    static View firstView(View v, String l) { return v; }

    static void publishBannerVisible(Boolean bv) { Rx.publish("banner_visible", TAG, "value", bv); }

    /**
     * Non-short-circuit & gives the same result as && for two Booleans: visible on start and not
     * disabled.
     */
    static Boolean combineVisibleAndDisable(Boolean isVisibleOnStart, Boolean isDisable) {
        return isVisibleOnStart & !isDisable;
    }

    /**
     * Reads the project file off the main thread and waits for the first disable status before
     * publishing. The result feeds banner_visible, which combineLatest in init turns into
     * bannerVisibleState.
     */
    private static void setBannerVisibleFromAmProject(Activity context) {
        Observable.fromCallable(() ->
                readAmProjectFile(context))
                .map(it -> fallbackConfigSchemeForVisible(context, it))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(Banner::jsonObservableVisible)
                .map(Banner::readBannerVisible)
                .zipWith(statusAdDisable.take(1), Banner::combineVisibleAndDisable)
                .subscribe(Banner::publishBannerVisible);
    }

    static String fallbackConfigSchemeForVisible(Activity context, String s) {
        return s.isEmpty() ? AssetsUtils.getAllFileData(context, "config_scheme.txt") : s;
    }

    static JSONObject parseJsonVisible(String s) throws Exception {
        return new JSONObject(s);
    }

    static Observable<JSONObject> jsonObservableVisible(String s) {
        return Observable.fromCallable(() -> parseJsonVisible(s));
    }

    /**
     * A missing banner_visible key counts as visible.
     */
    static Boolean readBannerVisible(JSONObject jo) {
        return jo.optBoolean("banner_visible", true);
    }
}
