package com.taldalin.minecraftletsplay;

import android.app.Activity;
import android.content.Context;

import com.norlelia.util.IntPair;
import com.startapp.android.publish.adsCommon.StartAppAd;

/**
 * Shows the ad once the static IntPair.openedSinceAd, shared by all instances, reaches videosPerAd,
 * then resets it.
 */
final class AdHelper {  
	
	private StartAppAd ad;

	AdHelper(Activity activity) {
		Context ctx = activity.getApplicationContext();
		this.ad = new StartAppAd(ctx);
	}

    final void countAndShowAd() {
		IntPair.openedSinceAd++;
		
        if (IntPair.openedSinceAd >= IntPair.videosPerAd) {
			ad.showAd();
			IntPair.openedSinceAd = 0;
        }
    }

}
