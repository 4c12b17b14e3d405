package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import app.util2.AppContext;

/**
 * The installed app's version code and name, read from the package manager.
 */
public class DownloadedFile {

    /**
     * This returns null when the package manager fails or no context has been set yet, and every
     * failure is logged.
     */
    public static PackageInfo packageInfo() {
        Context context = AppContext.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            Logger.error("package info: " + e);
            return null;
        }
    }

    /**
     * 0 when the package cannot be read.
     */
    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        // 0 marks a package that cannot be read, so it never matches a real version code.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }
}
