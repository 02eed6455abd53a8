package com.project.aimotech.basiclib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

/**
 * The app language. The chosen index is 0 to follow the system, 1 for simplified Chinese, 2 for
 * traditional Chinese and 3 for English. It is kept in preferences through the Context passed in,
 * because this runs before LibraryKit.init (Application.attachBaseContext).
 */
public class LocalManageUtil {

    private static final String FILE_NAME = "M110";
    private static final String KEY_SELECT_LANGUAGE = "select_language";
    private static final String KEY_SYSTEM_LANGUAGE = "system_language";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static int getSelectLanguageIndex(Context context) {
        return getPreferences(context).getInt(KEY_SELECT_LANGUAGE, 0);
    }

    /**
     * Saves the choice and applies it to the application at once. Activities take it up when
     * they are created again (setLocal in attachBaseContext).
     */
    public static void saveSelectLanguage(Context context, int select) {
        getPreferences(context).edit().putInt(KEY_SELECT_LANGUAGE, select).apply();
        setApplicationLanguage(context);
    }

    /**
     * Remembers the language the system is set to, which index 0 follows.
     */
    public static void saveSystemCurrentLanguage(Context context) {
        getPreferences(context).edit().putString(KEY_SYSTEM_LANGUAGE, getSystemLocale().toLanguageTag()).apply();
    }

    /**
     * The locale of the chosen index; for 0 the saved system language.
     */
    private static Locale getSetLanguageLocale(Context context) {
        switch (getSelectLanguageIndex(context)) {
            case 1:
                return Locale.SIMPLIFIED_CHINESE;
            case 2:
                return Locale.TRADITIONAL_CHINESE;
            case 3:
                return Locale.ENGLISH;
            default:
                String tag = getPreferences(context).getString(KEY_SYSTEM_LANGUAGE, null);
                return tag != null ? Locale.forLanguageTag(tag) : getSystemLocale();
        }
    }

    /**
     * The system's own configuration, which the app's language settings do not change.
     */
    private static Locale getSystemLocale() {
        Configuration config = Resources.getSystem().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return config.getLocales().get(0);
        }
        return config.locale;
    }

    private static void setLocale(Configuration config, Locale locale) {
        config.setLocale(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocales(new LocaleList(locale));
        }
    }

    /**
     * Returns a Context with the chosen language, to be used as the base context (e.g.
     * super.attachBaseContext(LocalManageUtil.setLocal(base))). The Context given is not changed.
     */
    public static Context setLocal(Context context) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        setLocale(config, getSetLanguageLocale(context));
        return context.createConfigurationContext(config);
    }

    /**
     * Applies the chosen language to the application's resources and to the default Locale.
     */
    public static void setApplicationLanguage(Context context) {
        Locale locale = getSetLanguageLocale(context);
        Resources resources = context.getApplicationContext().getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        setLocale(config, locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        Locale.setDefault(locale);
    }

    /**
     * After a configuration change the system language may be another one, and the application's
     * resources are back on the system's; both are taken up again.
     */
    public static void onConfigurationChanged(Context context) {
        saveSystemCurrentLanguage(context);
        setApplicationLanguage(context);
    }
}
