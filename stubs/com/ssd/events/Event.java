package com.ssd.events;

import com.ssd.utils.Logger;

/**
 * Stand-in for the ssd events Event: showInnerInApp stands for the in-app purchase screen. It
 * answers "not paid": nothing is bought and ads stay on (ad_disabled is never published).
 */
public class Event {
    private static final String TAG = "Event";

    public static void showInnerInApp() {
        Logger.i(TAG, "in-app purchase stand-in: not paid, ads stay on");
    }
}
