/*
 * Reports network state using the context held by AppContext: the active network info, its type
 * name, and connected and available checks delegated to NetStateUtils.
 */
package app.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * Throwing here blocks instances, so the class is used only through its static methods.
     */
    public NetworkUtils() {
        throw new UnsupportedOperationException("cannot be instantiated!");
    }

    public static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager systemService = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // ConnectivityManager returns null when no network is active, so callers must handle null.
        return systemService.getActiveNetworkInfo();
    }

    public static String getActiveNetworkTypeName() {
        String netWorkType = "未知";
        //得到连接管理器对象
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取活动网络信息
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A type name such as "WIFI" or "MOBILE" is returned only for a connected network;
        // otherwise the method returns the fixed fallback label.
        if (networkInfo != null && networkInfo.isConnected()) {
            return networkInfo.getTypeName();
        }
        return netWorkType;
    }

    /**
     * 检测手机是否连接
     */
    public static boolean isNetworkConnected() {
        return NetStateUtils.isConnected(AppContext.getContext());
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable() {
        return NetStateUtils.isAvailable(AppContext.getContext());
    }

}
