/*
 * Collects static helpers: amount formatting, reading an asset text file, reading and updating the
 * stored user bean, and building spans that style the first match of a target inside some text.
 * The user helpers all load the bean saved under "user_info_bean" through SpUtils. The two setters
 * read that bean, change one field and write it back, so they have an effect only after a bean has
 * been saved. The span builders share the same input checks and return an empty span when input is
 * missing or the target is absent.
 */
package app.dialog2;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

import com.google.gson.Gson;
import com.valmevik.module_main.bean.EditWhiteListBean;
import com.valmevik.module_main.bean.UserBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.List;

import app.util.Logger;
import app.prefs.SpUtils;

/**
 * Android 工具包
 */
public class AppHelper {

    /**
     * Treats the int as cents and divides by 100 with BigDecimal, which gives an exact decimal
     * string: 1234 gives "12.34", 150 gives "1.5", 100 gives "1" and -5 gives "-0.05".
     */
    public static String formatAmount(int in) {
        String rmb = String.valueOf(in);
        if (!rmb.matches("\\-?[0-9]+")) {
            return String.valueOf(in);
        } else {
            BigDecimal inBig = BigDecimal.valueOf(in);
            BigDecimal bigDecimal = inBig.divide(new BigDecimal(100));
            rmb = bigDecimal.toString();
            return rmb;
        }
    }


    /**
     * 读取本地 JSON
     */
    public static String readAssetText(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        try {
            AssetManager asset = context.getAssets(); // 获得assets资源管理器
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    asset.open(fileName))); // 使用IO流读取json文件内容
            String line;
            // Lines are appended without separators, so line breaks vanish, which suits JSON text.
            // Any IOException, including a missing asset, yields "" rather than partial text.
            while ((line = bf.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return builder.toString();
    }

    /**
     * Returns 5 unless a saved white list and a user bean both exist, the list contains the user's
     * id, and the stored json_version is not 0; in that case the stored version wins. Example:
     * list ["42"] with version 7 gives 7 for user id "42" and 5 for user id "9". Malformed JSON is
     * caught and also leaves 5.
     */
    public static int getWhiteListVersion() {
        String temp = SpUtils.getString("editWhiteList", "");
        int jsonVersion = 5;
        UserBean userBean = (UserBean) SpUtils.getObject("user_info_bean");
        if (!TextUtils.isEmpty(temp) && userBean != null) {
            try {
                EditWhiteListBean editWhiteListBean = new Gson().fromJson(temp, EditWhiteListBean.class);
                List<String> whiteLists = editWhiteListBean.getWhite_lists();
                int version = editWhiteListBean.getJson_version();
                if (whiteLists != null && whiteLists.size() > 0) {
                    if (whiteLists.contains(userBean.getId()) && version != 0) {
                        jsonVersion = version;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonVersion;
    }

    /**
     * Returns "" when no bean is stored or reading it throws; otherwise it returns whatever id the
     * bean holds.
     */
    public static String getCurrentUserId() {
        String id = "";
        try {
            UserBean userBean = (UserBean) SpUtils.getObject("user_info_bean");
            if (userBean != null) {
                id = userBean.getId();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }


    public static void noOp() {

    }

    /**
     * An empty id never matches, even when the stored bean's id is also empty.
     */
    public static boolean isCurrentUser(String userId) {
        if (TextUtils.isEmpty(userId)) return false;

        try {
            UserBean userBean = (UserBean) SpUtils.getObject("user_info_bean");
            if (userBean != null) {
                return userId.equals(userBean.getId());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Defaults to false when no bean is stored or reading it fails.
     */
    public static boolean isVip() {
        boolean result = false;
        try {
            UserBean userBean = (UserBean) SpUtils.getObject("user_info_bean");
            if (userBean != null) {
                result = userBean.isIs_vip();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    // 局部染色
    public static Spannable buildColorSpan(String content, String target, String color) {
        // When any check fails the result is an empty span, not the original text, so the caller
        // shows nothing. The colour must start with "#" and is parsed by Color.parseColor, which
        // throws on a malformed value such as "#12".
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(target) || TextUtils.isEmpty(color) || !color.startsWith("#")) {
            return new SpannableString("");
        }
        if (!content.contains(target)) {
            return new SpannableString("");
        }
        Spannable spannable = new SpannableString(content);
        // Only the first occurrence of target is styled; later ones stay plain. Example: content
        // "Total 99 yuan" with target "99" gives start 6 and end 8.
        int start = content.indexOf(target);
        int end = start + target.length();
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * textSize goes to AbsoluteSizeSpan, which reads it as pixels; only the first match is
     * resized.
     */
    public static Spannable buildSizeSpan(String content, String target, int textSize) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(target)) {
            return new SpannableString("");
        }
        if (!content.contains(target)) {
            return new SpannableString("");
        }
        Spannable spannable = new SpannableString(content);
        int start = content.indexOf(target);
        int end = start + target.length();
        spannable.setSpan(new AbsoluteSizeSpan(textSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Applies both spans over the same first-match range, with the same colour rule as
     * buildColorSpan.
     */
    public static Spannable buildColorAndSizeSpan(String content, String target, int textSize, String color) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(target) || TextUtils.isEmpty(color) || !color.startsWith("#")) {
            return new SpannableString("");
        }
        if (!content.contains(target)) {
            return new SpannableString("");
        }
        Spannable spannable = new SpannableString(content);
        int start = content.indexOf(target);
        int end = start + target.length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(color));
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize);
        spannable.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Strikes through the first match only, with the same empty-result rules as the other
     * builders.
     */
    public static Spannable buildStrikethroughSpan(String content, String target) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(target)) {
            return new SpannableString("");
        }
        if (!content.contains(target)) {
            return new SpannableString("");
        }
        Spannable spannable = new SpannableString(content);
        int start = content.indexOf(target);
        int end = start + target.length();
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        spannable.setSpan(strikethroughSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Reads the stored bean, sets is_vip and saves the bean back. If no bean is stored, the access
     * on it throws and the catch drops the change, so nothing is written. The log line runs before
     * the update and shows both the new and the old value.
     */
    public static void setVip(boolean vip) {
        try {
            UserBean userBean = (UserBean) SpUtils.getObject("user_info_bean");
            Logger.error("setVip vip = " + vip + "; UserBean isVip = " + userBean.isIs_vip());
            userBean.setIs_vip(vip);
            SpUtils.putObject("user_info_bean", userBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the same read-modify-write as setVip for the expiry string; with no stored bean,
     * nothing is saved.
     */
    public static void setVipExpired(String expired) {
        try {
            UserBean userBean = (UserBean) SpUtils.getObject("user_info_bean");
            userBean.setVip_expired(expired);
            SpUtils.putObject("user_info_bean", userBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
