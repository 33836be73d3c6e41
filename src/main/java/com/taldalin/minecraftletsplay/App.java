/*
 * Initializes process-wide services when the application starts, and exposes two static values
 * read from default preferences: consentStatus and langCatId. onCreate sets up push notifications,
 * replaces the SERIF typeface with a bundled Roboto font, and configures rating prompts. On the
 * first run it also picks langCatId from the device locale list and saves it, so later starts only
 * read it back. isEuCountry is a standalone helper that classifies the user by the mobile network
 * country code.
 */
package com.taldalin.minecraftletsplay;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.github.stkent.amplify.feedback.DefaultEmailFeedbackCollector;
import com.github.stkent.amplify.feedback.GooglePlayStoreFeedbackCollector;
import com.github.stkent.amplify.tracking.Amplify;
import com.onesignal.OneSignal;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class App extends Application {

    /**
     * Zero when the "consent_status" key has never been written; filled once per process in
     * onCreate.
     */
    public static int consentStatus;
    /**
     * Null only until onCreate finishes; after the first run it comes straight from the
     * "LangCatId" preference.
     */
    public static String langCatId;

    @Override
    public void onCreate() {
        super.onCreate();

        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

        Context context = this.getApplicationContext();
        try {
            // -- This code replaces the global VM font
            // -- with the font you located in the assets folder
            final Typeface customFont = Typeface.createFromAsset(context.getAssets(), "myfonts/Roboto-Regular.ttf");

            // Reflection overwrites the static Typeface.SERIF field, so any view asking for serif
            // renders the bundled font; if the asset or field is missing, the exception is
            // swallowed and only logged.
            final Field customFontField = Typeface.class.getDeclaredField("SERIF");
            customFontField.setAccessible(true);
            customFontField.set(null, customFont);
            // --
        } catch (Exception e) {
            Log.d("font matters : ", "Can not set custom font " + "myfonts/Roboto-Regular.ttf" + " instead of " + "SERIF");
        }

        // amplify library rating implementation
        Amplify.initSharedInstance(this)
                .setPositiveFeedbackCollectors(new GooglePlayStoreFeedbackCollector())
                .setCriticalFeedbackCollectors(new DefaultEmailFeedbackCollector("feedback@mail.example"))
                .applyAllDefaultRules();


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        consentStatus = prefs.getInt("consent_status", 0);

        langCatId = prefs.getString("LangCatId", null);

        // Set default supported language when app starts
        if (langCatId == null) {
            android.support.v4.os.LocaleListCompat locales = android.support.v4.os.LocaleListCompat.getDefault();
            // Several language codes share the same id, e.g. "uk" and "be" map to the same
            // category id as "ru".
            Map<String, String> langIds = new HashMap<String, String>();
            langIds.put("ru", "1");
            langIds.put("en", "2");
            langIds.put("es", "3");
            langIds.put("pt", "4");
            langIds.put("pl", "5");
            langIds.put("uk", "1");
            langIds.put("lt", "1");
            langIds.put("lv", "1");
            langIds.put("et", "1");
            langIds.put("be", "1");
            langIds.put("kk", "1");

            // Fallback when no preferred locale matches; locales are scanned in the user's
            // preference order and the first hit wins, e.g. [de, uk] skips "de" and yields "1".
            langCatId = langIds.get("en");

            for (int i = 0; i < locales.size(); i++) {
                String tmp = locales.get(i).getLanguage();
                if (langIds.containsKey(tmp)) {
                    langCatId = langIds.get(tmp);
                    break;
                }
            }

            // Set langcatId default value (1, 2, 3, 4, 5 etc)
            prefs.edit().putString("LangCatId", langCatId).apply();
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, before onCreate, so classes in secondary dex files can be
        // resolved.
        android.support.multidex.MultiDex.install(this);
    }

    /**
     * Returns true when no TelephonyManager is available or the network country ISO is empty;
     * otherwise it returns whether the lowercase code is in the list, e.g. "de" gives true and
     * "us" gives false.
     */
    public static boolean isEuCountry(Context context) {
        boolean is_eu_user = true;

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (tm != null) {
            String[] eu_countries_codeset = {"at", "be", "bg", "hr", "cz", "cy", "dk", "ee", "fi", "fr", "de", "gr", "hu", "is", "ie", "it", "lv", "li", "lt", "lu", "mt", "nl", "no", "pl", "pt", "ro", "sk", "si", "es", "se", "gb"};
            String countryCodeValue;
            countryCodeValue = tm.getNetworkCountryIso();
            if (countryCodeValue != null && TextUtils.isEmpty(countryCodeValue)) {
                is_eu_user = true;
            } else {
                is_eu_user = Arrays.asList(eu_countries_codeset).contains(countryCodeValue);
            }
        }

        return is_eu_user;
    }
}
