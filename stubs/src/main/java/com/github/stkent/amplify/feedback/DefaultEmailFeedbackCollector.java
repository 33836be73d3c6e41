/*
 * Stand-in for the amplify rating library (not served): the critical feedback collector, which
 * starts an email to the given address.
 */
package com.github.stkent.amplify.feedback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class DefaultEmailFeedbackCollector implements IFeedbackCollector {

    private final String address;

    public DefaultEmailFeedbackCollector(String address) {
        this.address = address;
    }

    @Override
    public void collect(Context context) {
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address))
                .putExtra(Intent.EXTRA_SUBJECT, "Feedback"));
    }
}
