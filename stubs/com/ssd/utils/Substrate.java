package com.ssd.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.Locale;

/**
 * Stand-in for the ssd utils Substrate: a full-size RelativeLayout that places each child at a
 * horizontal and a vertical position (left/center/right, top/center/bottom).
 */
public class Substrate extends RelativeLayout {

    public enum HPosition {
        LEFT, CENTER, RIGHT;

        /**
         * The position named by s, ignoring case; CENTER for anything else.
         */
        public static HPosition detectPosition(String s) {
            for (HPosition p : values()) {
                if (p.toString().equals(normalize(s))) {
                    return p;
                }
            }
            return CENTER;
        }

        @Override
        public String toString() {
            return name().toLowerCase(Locale.US);
        }
    }

    public enum VPosition {
        TOP, CENTER, BOTTOM;

        /**
         * The position named by s, ignoring case; BOTTOM for anything else.
         */
        public static VPosition detectPosition(String s) {
            for (VPosition p : values()) {
                if (p.toString().equals(normalize(s))) {
                    return p;
                }
            }
            return BOTTOM;
        }

        @Override
        public String toString() {
            return name().toLowerCase(Locale.US);
        }
    }

    public Substrate(Context context) {
        super(context);
    }

    /**
     * Adds the view at the given position, keeping the width and height of its current layout
     * params (wrap_content when it has none).
     */
    public void addView(View view, HPosition hPosition, VPosition vPosition) {
        ViewGroup.LayoutParams old = view.getLayoutParams();
        LayoutParams lp = old == null
                ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                : new LayoutParams(old.width, old.height);
        switch (hPosition) {
            case LEFT:
                lp.addRule(ALIGN_PARENT_LEFT);
                break;
            case RIGHT:
                lp.addRule(ALIGN_PARENT_RIGHT);
                break;
            default:
                lp.addRule(CENTER_HORIZONTAL);
                break;
        }
        switch (vPosition) {
            case TOP:
                lp.addRule(ALIGN_PARENT_TOP);
                break;
            case CENTER:
                lp.addRule(CENTER_VERTICAL);
                break;
            default:
                lp.addRule(ALIGN_PARENT_BOTTOM);
                break;
        }
        addView(view, lp);
    }

    /**
     * Match-parent params, so the substrate covers the content area it is added to.
     */
    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private static String normalize(String s) {
        return s == null ? "" : s.trim().toLowerCase(Locale.US);
    }
}
