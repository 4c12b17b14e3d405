package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import app.util2.AppContext;
import app.util2.ResourceUtils;

/**
 * Digests for cache keys and folder names, plus a few facts about the installed app.
 */
public class HashUtil {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of text.
     */
    public static String md5(String text) {
        // text must not be null. Using the UTF-8 bytes keeps the hash the same whatever the device
        // charset.
        return md5Hex(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Cache key for text (its MD5).
     */
    public static String hash(String text) {
        // This gives the same value as md5 and hashString, so keys made through any of them match.
        return md5(text);
    }

    /**
     * Folder name for text (its MD5).
     */
    public static String hashString(String text) {
        return md5(text);
    }

    private static String md5Hex(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // b & 0xff stops a negative byte from sign-extending, and %02x pads to two digits,
                // so -1 becomes "ff" and the result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is one of the digests every Java platform must offer.
            throw new IllegalStateException(e);
        }
    }

    /**
     * MD5 of the app's first signing certificate, "" when it cannot be read.
     */
    public static String signature() {
        Context context = AppContext.getContext();
        try {
            // GET_SIGNATURES fills info.signatures. Only the first certificate is hashed.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            return md5Hex(info.signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The version name of the app, "" when it cannot be read.
     */
    public static String getAppVersion() {
        Context context = AppContext.getContext();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * True when this app's process is the one in the foreground.
     */
    public static boolean isForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // A null list means no processes are reported, and gives false like an empty one.
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly as the package counts; a process with a suffixed name
            // is passed over.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * This is the same lookup as getDrawableId.
     */
    public static int getResId(String name) {
        return ResourceUtils.getDrawableId(name);
    }

    public static int getDrawableId(String name) {
        return ResourceUtils.getDrawableId(name);
    }
}
