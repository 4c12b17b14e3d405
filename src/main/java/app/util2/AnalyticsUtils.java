/*
 * Offers three event-logging entry points taking a name, a value or a parameter map; every body is
 * empty, so calls return without recording.
 */
package app.util2;

import java.util.Map;

/**
 * 统计分析工具类
 */
public class AnalyticsUtils {

    public static void logEvent(String event) {
    }


    public static void logEventWithValue(String event, String value) {
    }


    public static void logEventWithParams(String event, Map<String, String> params) {
    }
}
