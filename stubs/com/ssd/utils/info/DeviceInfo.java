package com.ssd.utils.info;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Stand-in for the ssd utils DeviceInfo: screen facts read from the context's resources.
 */
public class DeviceInfo {

    /**
     * The screen width in pixels for the current orientation.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * True when the smallest screen width is at least 600 dp.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * One of Configuration.ORIENTATION_PORTRAIT / ORIENTATION_LANDSCAPE.
     */
    public static int getOrientation(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return config.orientation;
    }
}
