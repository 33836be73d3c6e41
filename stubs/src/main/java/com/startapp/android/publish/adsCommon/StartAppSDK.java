/*
 * Stand-in for the StartApp ad SDK's entry point (the ad service is not rebuilt here): it keeps
 * the app id and the user's consent and logs them, with no network.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public final class StartAppSDK {

    static final String TAG = "StartAppStandIn";

    private StartAppSDK() {
    }

    public static void init(Context context, String appId, boolean returnAds) {
        Log.i(TAG, "init " + appId + " returnAds=" + returnAds);
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
        Log.i(TAG, "consent " + consentType + "=" + enabled + " at " + timestamp);
    }
}
