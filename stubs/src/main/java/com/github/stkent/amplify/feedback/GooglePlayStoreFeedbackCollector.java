/*
 * Stand-in for the amplify rating library (not served): the positive feedback collector, which
 * opens the app's page in the store.
 */
package com.github.stkent.amplify.feedback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class GooglePlayStoreFeedbackCollector implements IFeedbackCollector {

    @Override
    public void collect(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName())));
    }
}
