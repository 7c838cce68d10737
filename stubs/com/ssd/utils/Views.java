package com.ssd.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the ssd utils Views helper.
 */
public class Views {

    /**
     * Detaches the view from its parent, if it has one.
     */
    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
