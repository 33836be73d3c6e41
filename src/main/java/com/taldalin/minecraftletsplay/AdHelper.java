package com.taldalin.minecraftletsplay;

import android.app.Activity;
import android.content.Context;

import com.norlelia.util.IntPair;
import com.startapp.android.publish.adsCommon.StartAppAd;

/**
 * Shows the ad once the static IntPair.firstValue, shared by all instances, reaches secondValue,
 * then resets it.
 */
final class AdHelper {  
	
	private StartAppAd ad;

	AdHelper(Activity activity) {
		Context ctx = activity.getApplicationContext();
		this.ad = new StartAppAd(ctx);
	}

    final void countAndShowAd() {
		IntPair.firstValue++;
		
        if (IntPair.firstValue >= IntPair.secondValue) {
			ad.showAd();
			IntPair.firstValue = 0;
        }
    }

}
