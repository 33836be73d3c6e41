/*
 * Stand-in for the amplify rating library (not served): a feedback collector, which the prompt
 * runs when the user answers it.
 */
package com.github.stkent.amplify.feedback;

import android.content.Context;

public interface IFeedbackCollector {

    void collect(Context context);
}
