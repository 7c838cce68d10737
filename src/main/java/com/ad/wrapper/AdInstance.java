/*
 * Starts the library once per process and turns activity lifecycle changes into bus events. The
 * first getInstance builds the single instance and reads the app config from assets. It then
 * creates three modules, initialises the static components and publishes the configuration events,
 * and only after that registers lifecycle and configuration callbacks on the Application.
 * currentActivity follows the last created or resumed activity, and GDPR reads it. Activity
 * results go to each module in turn, and the banner and cross-promo getters read appJson with
 * fixed defaults.
 */
package com.ad.wrapper;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.ad.crosspromo.CacheCrossPromo;
import com.ad.hardpromo.HardPromo;
import com.ad.vungle.VungleAdapter;
import com.ad.wrapper.analytic.SessionManager;
import com.ssd.utils.AssetsUtils;
import com.ssd.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start of the library: the host's main activity calls getInstance(this) in onCreate and
 * hands on onActivityResult. The first call wires every module to the bus once and publishes
 * the app's configuration; the activity lifecycle is then published for every activity.
 */
public class AdInstance {

    private static final String TAG = "AdInstance";
    /**
     * volatile lets the unsynchronised first check in getInstance see a fully built instance
     * published by another thread.
     */
    private static volatile AdInstance instance;

    public Activity currentActivity;
    private final List<Wrapper> modules = new ArrayList<>();
    private final JSONObject appJson;

    /**
     * Double-checked locking: the activity argument is used only on the first call, so later calls
     * may pass null, as GDPR does.
     */
    public static AdInstance getInstance(Activity activity) {
        if (instance == null) {
            synchronized (AdInstance.class) {
                if (instance == null) {
                    instance = new AdInstance(activity);
                    // instance is assigned before start runs, so code reached from start's
                    // publishes that calls getInstance gets this object rather than building a
                    // second one (the lock is reentrant on the same thread).
                    instance.start(activity);
                }
            }
        }
        return instance;
    }

    private AdInstance(Activity activity) {
        currentActivity = activity;
        // am_project.txt falls back to config_scheme.txt when it is empty, as AdManager and Banner read it
        appJson = parseJson(Banner.fallbackConfigScheme(activity, AssetsUtils.getAllFileData(activity, "am_project.txt")));
    }

    private void start(Activity activity) {
        modules.add(new CacheCrossPromo());
        modules.add(new HardPromo());
        modules.add(new VungleAdapter());

        // The components are set up before anything is published: the bus is a PublishSubject,
        // which delivers only to subscribers present at the time of onNext.
        AdManager.init();
        Banner.init();
        Share.init();
        SessionManager.init();
        RewardedVideo.getInstance(this).start();

        Rx.publish("app_json", TAG, appJson);
        String adSdkConfig = AssetsUtils.getAllFileData(activity, "ad_sdk_config.txt");
        // An empty ad_sdk_config.txt publishes nothing, while non-empty invalid JSON still
        // publishes an empty object through parseJson.
        if (!adSdkConfig.isEmpty()) {
            Rx.publish("ad_sdk_config_json", TAG, parseJson(adSdkConfig));
        }

        // These callbacks are registered after the current activity's onCreate has already run,
        // which is why publishCreated is called for it by hand below.
        Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new LifecycleCallbacks());
        application.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                Rx.publish("on_configuration_changed", TAG, newConfig);
            }

            @Override
            public void onLowMemory() {
            }
        });

        publishCreated(activity);
        Rx.publish("ad_enabled", TAG);
    }

    /**
     * Invalid text is logged and becomes an empty object, so every getter then returns its
     * default.
     */
    private static JSONObject parseJson(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            Logger.e(TAG, "config is not valid JSON: " + e.getMessage());
            return new JSONObject();
        }
    }

    private void publishCreated(Activity activity) {
        currentActivity = activity;
        // The attach event comes later than onCreate, once the decor view is in a window.
        activity.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                Rx.publish("activity_on_attached_to_window", TAG, activity);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        Rx.publish("activity_on_create", TAG, activity);
    }

    public boolean enableCross() {
        // A missing key or a non-boolean value gives false.
        return appJson.optBoolean("enable_cross", false);
    }

    /**
     * For example, {"banner_position":{"x":"left"}} gives "left" here and "bottom" from
     * verticalBannerPosition; without banner_position the result is "center".
     */
    public String horizontalBannerPosition() {
        JSONObject position = appJson.optJSONObject("banner_position");
        return position == null ? "center" : position.optString("x", "center");
    }

    public String verticalBannerPosition() {
        JSONObject position = appJson.optJSONObject("banner_position");
        return position == null ? "bottom" : position.optString("y", "bottom");
    }

    /**
     * Modules receive the result in insertion order: CacheCrossPromo, HardPromo, then
     * VungleAdapter.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (Wrapper module : modules) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    private class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            publishCreated(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Updated before the event is published, so subscribers to activity_on_resume that
            // read currentActivity see the resumed activity.
            currentActivity = activity;
            Rx.publish("activity_on_resume", TAG, activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Rx.publish("activity_on_pause", TAG, activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Rx.publish("activity_on_stop", TAG, activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Rx.publish("activity_on_destroy", TAG, activity);
        }
    }
}
