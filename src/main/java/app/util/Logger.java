/*
 * Thin wrapper over android.util.Log that puts one fixed tag on every message and drops all output
 * while enabled is false.
 */
package app.util;

import android.util.Log;

public class Logger {
    public static final String TAG = "ValmeVik:";

    public static boolean enabled = true;

    public static void info(String msg) {
        if (enabled)
            Log.i(TAG, msg + "");
    }

    public static void debug(String msg) {
        if (enabled)
            Log.d(TAG,  msg + "");
    }

    public static void error(String msg) {
        if (enabled)
            Log.e(TAG,  msg + "");
    }
}
