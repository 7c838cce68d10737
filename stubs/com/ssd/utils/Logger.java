package com.ssd.utils;

import android.util.Log;

/**
 * Stand-in for the ssd utils Logger: each level writes the message to android.util.Log under the
 * given tag. A Throwable message is logged with its stack trace.
 */
public class Logger {

    public static void d(String tag, Object msg) {
        Log.d(tag, text(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, text(msg));
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, text(msg));
    }

    public static void v(String tag, Object msg) {
        Log.v(tag, text(msg));
    }

    public static void w(String tag, Object msg) {
        Log.w(tag, text(msg));
    }

    private static String text(Object msg) {
        if (msg instanceof Throwable) {
            return msg + "\n" + Log.getStackTraceString((Throwable) msg);
        }
        return String.valueOf(msg);
    }
}
