package app.util2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import app.dialog2.AppHelper;

/**
 * Small helpers for numbers, versions, permissions and opening other apps.
 */
public class CommonUtils {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static float roundToOneDecimal(float value) {
        // This rounds half up at one decimal: 2.25 gives 2.3, and -2.25 gives -2.2.
        return Math.round(value * 10f) / 10f;
    }

    /**
     * False when content of this JSON version is newer than this app may open; the newest version
     * it may open is AppHelper.getWhiteListVersion(), the one the editor stamps on what it saves.
     */
    public static boolean checkJsonVersion(int jsonVersion) {
        // A version equal to the limit still opens.
        return jsonVersion <= AppHelper.getWhiteListVersion();
    }

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens this app's page in the system settings.
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * Opens this app in the store app, or in the browser when no store app is there.
     */
    public static void openAppMarket(Context context) {
        String packageName = context.getPackageName();
        // The market: link needs an installed store app. When nothing handles it, startActivity
        // returns false and the web page opens instead.
        if (!startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)))) {
            startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Copies text to the clipboard and opens WeChat, where the user pastes it.
     */
    public static void openWeChatWithText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
        // This is null when WeChat is not installed, and the text is then only copied.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
        if (intent != null) {
            startActivity(context, intent);
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens QQ on the page that joins the group of this key.
     */
    public static void openQqQrScan(Context context, String key) {
        // Only the key is encoded; the rest is a fixed, already encoded url parameter.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + Uri.encode(key)));
        // Without QQ, nothing opens and no error is shown.
        startActivity(context, intent);
    }

    /**
     * Chinese numerals for 0..9999, e.g. 1 一, 10 十, 12 十二, 20 二十, 105 一百零五; other numbers
     * stay in digits.
     */
    public static String numberToChinese(int number) {
        String[] digits = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        String[] units = {"", "十", "百", "千"};
        // Zero is handled here because the loop skips zero digits and would produce nothing.
        if (number == 0) {
            return digits[0];
        }
        if (number < 0 || number > 9999) {
            return String.valueOf(number);
        }
        String text = String.valueOf(number);
        StringBuilder sb = new StringBuilder();
        boolean pendingZero = false;
        for (int i = 0; i < text.length(); i++) {
            int digit = text.charAt(i) - '0';
            // unit is the power of ten of this digit, so in 105 the 1 has unit 2 (百).
            int unit = text.length() - 1 - i;
            if (digit == 0) {
                // A run of zeros is written as one 零, and only when a non-zero digit follows: 1005
                // gives 一千零五, and 100 gives 一百.
                pendingZero = sb.length() > 0;
                continue;
            }
            if (pendingZero) {
                sb.append(digits[0]);
                pendingZero = false;
            }
            // 10..19 read 十, 十一 … rather than 一十, 一十一.
            if (!(digit == 1 && unit == 1 && sb.length() == 0)) {
                sb.append(digits[digit]);
            }
            sb.append(units[unit]);
        }
        return sb.toString();
    }

    private static boolean startActivity(Context context, Intent intent) {
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Only ActivityNotFoundException becomes false, which callers use to try a fallback.
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
