package app.util2;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

import app.prefs.SpUtils;

/**
 * The device id sent with every request: ANDROID_ID, or where that is missing or the known shared
 * value of broken devices, a random UUID made once and kept in the preferences.
 */
public class DeviceIdUtils {
    public static final String KEY_DEVICE_UUID = "device_uuid";
    public static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    /**
     * Returns ANDROID_ID when usable, else a UUID that later calls read back from the preferences.
     */
    public static String getDeviceId(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            androidId = null;
        }
        // A null, empty or shared ANDROID_ID cannot tell devices apart, so those fall through to
        // the stored UUID.
        if (!TextUtils.isEmpty(androidId) && !BROKEN_ANDROID_ID.equals(androidId)) {
            return androidId;
        }
        // Sets up SpUtils on first use so this works before anything else has done it.
        if (!SpUtils.isInitialized()) {
            SpUtils.init(context);
        }
        String uuid = SpUtils.getString(KEY_DEVICE_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            // Dashes removed, so the id is 32 hex characters.
            uuid = UUID.randomUUID().toString().replace("-", "");
            SpUtils.put(KEY_DEVICE_UUID, uuid);
        }
        return uuid;
    }
}
