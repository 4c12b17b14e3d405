package app.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates shown in the user's language: a Chinese pattern when the app's language is Chinese, an
 * English one otherwise.
 */
public class DateUtils {

    private static final String SERVER_TIME = "yyyy-MM-dd HH:mm:ss";

    private static boolean isChinese(Context context) {
        return "zh".equals(MultiLanguageUtils.getCurrentLocale(context).getLanguage());
    }

    private static Locale locale(Context context) {
        return isChinese(context) ? Locale.CHINESE : Locale.ENGLISH;
    }

    /**
     * Formats millis with zhPattern when the app's language is Chinese, else with enPattern.
     */
    public static String formatDate(Context context, long millis, String zhPattern, String enPattern) {
        boolean zh = isChinese(context);
        // The pattern and the locale follow the same language test, so month and weekday names
        // match the pattern.
        return new SimpleDateFormat(zh ? zhPattern : enPattern, zh ? Locale.CHINESE : Locale.ENGLISH).format(new Date(millis));
    }

    /**
     * Millis of text read with pattern, 0 when it cannot be read.
     */
    public static long parseTime(String text, String pattern) {
        if (text == null) {
            return 0;
        }
        try {
            // Locale.US reads digits and month names the same on every device. Only a
            // ParseException becomes 0; an invalid pattern throws.
            return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Full weekday name of a date given as text in pattern ("星期一", "Monday").
     */
    public static String getWeekday(Context context, String date, String pattern) {
        // An unreadable date parses to 0, which names the weekday of millis 0 in the device's time
        // zone.
        return new SimpleDateFormat("EEEE", locale(context)).format(new Date(parseTime(date, pattern)));
    }

    /**
     * Short weekday name of millis ("周一", "Mon").
     */
    public static String getWeekdayName(Context context, long millis) {
        return new SimpleDateFormat("EEE", locale(context)).format(new Date(millis));
    }

    /**
     * How long ago a server time ("yyyy-MM-dd HH:mm:ss") was: just now, minutes, hours or days
     * ago, and the date itself from 30 days on. Text that is no such time is returned as it is.
     */
    public static String formatRelativeTime(Context context, String createdAt) {
        if (createdAt == null) {
            return "";
        }
        long time;
        try {
            // The text carries no zone, so it is read in the device's default time zone.
            time = new SimpleDateFormat(SERVER_TIME, Locale.US).parse(createdAt).getTime();
        } catch (ParseException e) {
            return createdAt;
        }
        boolean zh = isChinese(context);
        // A time ahead of the device clock counts as 0 minutes and reads as just now.
        long minutes = Math.max(0, System.currentTimeMillis() - time) / 60000L;
        if (minutes < 1) {
            return zh ? "刚刚" : "just now";
        }
        if (minutes < 60) {
            return zh ? minutes + "分钟前" : minutes + (minutes == 1 ? " minute ago" : " minutes ago");
        }
        // Each step rounds down, so 119 minutes is 1 hour and 47 hours is 1 day.
        long hours = minutes / 60;
        if (hours < 24) {
            return zh ? hours + "小时前" : hours + (hours == 1 ? " hour ago" : " hours ago");
        }
        long days = hours / 24;
        // Days are 24-hour spans, not calendar days: 29 days and 23 hours still reads as 29 days
        // ago.
        if (days < 30) {
            return zh ? days + "天前" : days + (days == 1 ? " day ago" : " days ago");
        }
        return formatDate(context, time, "yyyy年MM月dd日", "MMM. dd, yyyy");
    }
}
