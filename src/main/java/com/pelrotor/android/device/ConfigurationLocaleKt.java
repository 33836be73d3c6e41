/*
 * Returns a configuration's primary locale, picking the field that the running Android version
 * provides.
 */
package com.pelrotor.android.device;

import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public final class ConfigurationLocaleKt {
    public static final Locale getLocale(@NotNull Configuration configuration) {
        Locale locale;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N the configuration holds a locale list, and index 0 is its
            // highest-priority entry.
            locale = configuration.getLocales().get(0);
        } else {
            locale = configuration.locale;
        }

        return locale;
    }
}
