package app.util2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The distribution channel, from the manifest's application meta-data "CHANNEL".
 */
public class ChannelUtils {
    public static final String META_CHANNEL = "CHANNEL";

    /**
     * An empty string when the manifest names no channel.
     */
    public static String getChannelName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // String.valueOf is used because a number in the manifest comes out of the Bundle as
            // an Integer, not a String.
            if (metaData != null && metaData.get(META_CHANNEL) != null) {
                return String.valueOf(metaData.get(META_CHANNEL));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The method then falls through to the empty string.
            e.printStackTrace();
        }
        return "";
    }
}
