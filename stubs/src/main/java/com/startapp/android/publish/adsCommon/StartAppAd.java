/*
 * Stand-in for the StartApp ad SDK's interstitial (the ad service is not rebuilt here): showAd
 * shows no ad and fetches nothing; it writes a log line, so each ad the app asks for can be seen.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public final class StartAppAd {

    public StartAppAd(Context context) {
    }

    public boolean showAd() {
        Log.i(StartAppSDK.TAG, "showAd");
        return true;
    }
}
