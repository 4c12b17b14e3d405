/*
 * Debug and error logging under one tag, controlled by a global DEBUG switch.
 */
package sticker;

import android.util.Log;

public class StickerLog {
    public static String TAG = "sticker";
    public static boolean DEBUG = true;

    public static void logDebug(String msg) {
        if (DEBUG) {
            // Prefixing "" turns a null msg into "null" before it is passed to Log.
            Log.d(TAG, "" + msg);
        }
    }

    public static void logError(String msg) {
        if (DEBUG) {
            Log.e(TAG, "" + msg);
        }
    }

    public static void setDebug(boolean isDebug){
        DEBUG = isDebug;
    }
}
