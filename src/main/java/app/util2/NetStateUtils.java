package app.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state from ConnectivityManager.
 */
public class NetStateUtils {

    /**
     * True when a network is connected or connecting.
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * True when a network is connected and can carry data.
     */
    public static boolean isAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Stricter than isConnected: a network that is only connecting does not count.
        return info != null && info.isAvailable() && info.isConnected();
    }

    /**
     * Null when the context, the service or an active network is missing; both checks then report
     * false.
     */
    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
