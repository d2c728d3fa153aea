/*
 * In debug mode, swaps a context's locale to US English unless its first locale is already
 * English; outside debug mode the context comes back unchanged. Example: a debug device set to
 * fr-FR gets a new context built from a copy of its configuration with en-US, while en-GB is
 * returned as is because only the language is compared.
 */
package com.syvano.core;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import androidx.core.os.LocaleListCompat;

import java.util.Locale;

import android.os.LocaleList;

class LocaleContextHelper {
    private static final boolean isNougatOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    /**
     * Always true, so the new context comes from createConfigurationContext and the original
     * resources stay untouched.
     */
    private static final boolean useLocaleConfiguration = true;

    static Context wrapContext(Context context) {
        return wrapContextIfEnabled(context, BaseApplication.isDebugMode());
    }

    static Context wrapContextIfEnabled(Context context, boolean isDebug) {
        if (!isDebug) return context;

        // Checking the language.
        Locale activeLocale;
        // Only the first locale in the list decides; a language reported as "system" falls back to
        // the JVM default below.
        if (isNougatOrLater) activeLocale = LocaleListCompat.wrap(context.getResources().getConfiguration().getLocales()).get(0);
        else activeLocale = context.getResources().getConfiguration().locale;

        // Check for system locale.
        activeLocale = activeLocale.getLanguage().equals("system") ? Locale.getDefault() : activeLocale;

        // Checking if the language is English.
        if (activeLocale.getLanguage().equals(Locale.US.getLanguage())) return context;

        // Creating a new configuration.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        if (useLocaleConfiguration) {
            // Setting the locale.
            if (isNougatOrLater) {
                WindowUtils.init();
                configuration.setLocales(new LocaleList(Locale.US));
            } else {
                configuration.locale = Locale.US;
            }

            // Apply changes.
            context = context.createConfigurationContext(configuration);
        } else {
            // Setting the locale.
            configuration.locale = Locale.US;

            // Updating the configuration.
            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        }

        // Returning the context.
        return context;
    }
}
