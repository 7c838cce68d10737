package com.ssd.ssdconfigsparser;

import android.content.Context;

import com.ssd.utils.AssetsUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ssd BuildsParser: reads the app's inner id from the app config asset
 * am_project.txt (config_scheme.txt when that is empty), key inner_id.
 */
public class BuildsParser {
    private final Context context;

    private BuildsParser(Context context) {
        this.context = context;
    }

    /**
     * A parser over the given context's assets; the config is read on each call, so nothing is
     * cached between apps.
     */
    public static BuildsParser getInstance(Context context) {
        return new BuildsParser(context);
    }

    /**
     * The inner_id value as a string, or "" when the config or the key is missing.
     */
    public String getInnerId() {
        String config = AssetsUtils.getAllFileData(context, "am_project.txt");
        if (config.isEmpty()) {
            config = AssetsUtils.getAllFileData(context, "config_scheme.txt");
        }
        try {
            return new JSONObject(config).optString("inner_id", "");
        } catch (JSONException e) {
            return "";
        }
    }
}
