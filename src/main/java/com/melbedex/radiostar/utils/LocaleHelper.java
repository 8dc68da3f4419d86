/*
 * setLocale changes both the JVM default locale and the resources' configuration in place, then
 * returns the same context; onAttach just reapplies the language of the default locale.
 */
package com.melbedex.radiostar.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Makes the app's resources resolve in the language given, whatever the device's setting.
 */
public class LocaleHelper {
    /**
     * Applies the language last set, which setLocale made the default.
     */
    public static Context onAttach(Context context) {
        return setLocale(context, Locale.getDefault().getLanguage());
    }

    public static Context setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Updates these resources directly, so the returned context is the one passed in, already
        // set to the new language.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
