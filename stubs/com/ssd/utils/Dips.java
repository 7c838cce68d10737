package com.ssd.utils;

import android.content.Context;

/**
 * Stand-in for the ssd utils Dips helper: converts between dips and pixels with the display
 * density, rounding to the nearest int.
 */
public class Dips {

    public static int dipsToIntPixels(float dips, Context context) {
        return Math.round(dips * density(context));
    }

    public static int pixelsToIntDips(float pixels, Context context) {
        return Math.round(pixels / density(context));
    }

    private static float density(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
