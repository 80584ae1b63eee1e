package com.startobj.util.log;

import android.util.Log;

/**
 * Replacement for the startobj utility library: logs shown when debugging is on or the call asks.
 */
public class SOLogUtil {

    public static boolean mDebug = false;

    public static void i(String tag, String msg, boolean show) {
        if (mDebug || show) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg, boolean show) {
        if (mDebug || show) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg, boolean show) {
        if (mDebug || show) {
            Log.e(tag, msg);
        }
    }
}
