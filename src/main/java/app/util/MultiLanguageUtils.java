/*
 * Keeps the app's UI language in step with a saved choice. init registers activity callbacks that,
 * as each activity is created, apply the language saved in SpUtils. When nothing is saved, English
 * is applied unless the system's first locale is Chinese. setLocale saves the language, compares
 * it with the current resource locale and, only if it differs, rewrites the Configuration and
 * pushes it into the Resources. SpUtils must be initialised before setLocale runs; init takes care
 * of this.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import java.util.Locale;

import app.prefs.SpUtils;

public class MultiLanguageUtils {
    public static final String LANGUAGE_ZH = "zh";

    public static final String LANGUAGE_EN = "en";

    public static final String LANGUAGE_SETTING_KEY = "multi_language_setting";

    /**
     * Throws on every construction, so the class is used only through its static methods.
     */
    public MultiLanguageUtils() {
        throw new RuntimeException("MultiLanguage is not new");
    }

    public static boolean setLanguage(Context context, String language) {
        if (TextUtils.isEmpty(language)) {
            return false;
        }
        // An empty country part means only the language is set, e.g. "en".
        return setLocale(context, new Locale(language, ""));
    }

    public static boolean setLocale(Context context, Locale locale) {
        // The choice is saved before the comparison, so it persists even when the method returns
        // false.
        SpUtils.put(LANGUAGE_SETTING_KEY, locale.getLanguage());

        // Only language codes are compared, so a locale that differs from the current one only in
        // country returns false and is not applied.
        if (locale.getLanguage().equals(getCurrentLocale(context).getLanguage())) {
            return false;
        }

        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        updateConfiguration(context, locale, configuration);

        // This in-place update is what changes later string lookups on this context; the context
        // made inside updateConfiguration is never used.
        resources.updateConfiguration(configuration, metrics);

        Logger.error(getCurrentLocale(context).getLanguage());
        return true;
    }

    public static Locale getCurrentLocale(Context context) {
        Locale locale;
        // On API 24 and later the first entry of the locale list is taken as the current locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        return locale;
    }

    public static LocaleListCompat getSystemLocales() {
        return ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
    }

    public static void init(Application testApplication) {
        if (!SpUtils.isInitialized()) {
            SpUtils.init(testApplication);
        }

        testApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                String save = SpUtils.get(LANGUAGE_SETTING_KEY, "");
                if (TextUtils.isEmpty(save)) {
                    // With nothing saved and a Chinese system locale, nothing is changed and the
                    // activity keeps the system language.
                    if (!LANGUAGE_ZH.equals(getSystemLocales().get(0).getLanguage())) {
                        setLanguage(activity, LANGUAGE_EN);
                    }
                } else {
                    setLanguage(activity, save);
                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    public static void updateConfiguration(Context context, Locale locale, Configuration configuration){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            configuration.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            configuration.setLocales(localeList);
            context.createConfigurationContext(configuration);
        }else {
            configuration.setLocale(locale);
        }
    }

}
