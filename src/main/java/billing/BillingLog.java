/*
 * Holds a process-wide debug switch, off by default, and writes messages at error level under one
 * tag only while that switch is on.
 */
package billing;

import android.util.Log;

public class BillingLog {

    public static final String TAG = "Billing";

    public static boolean debugEnabled = false;

    public static void setDebugEnabled(boolean enabled) {
        BillingLog.debugEnabled = enabled;
    }

    public static void log(String msg) {
        if (!debugEnabled)
            return;
        Log.e(TAG, msg);
    }

}
