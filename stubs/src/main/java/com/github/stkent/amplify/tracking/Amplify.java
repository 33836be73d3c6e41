/*
 * Stand-in for the amplify rating library (not served): the shared prompt manager. It keeps the
 * feedback collectors and, once applyAllDefaultRules() applies its rule, prompts only until the
 * user has answered once, which it keeps in the app's default preferences.
 */
package com.github.stkent.amplify.tracking;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.github.stkent.amplify.feedback.IFeedbackCollector;
import com.github.stkent.amplify.prompt.DefaultLayoutPromptView;

public final class Amplify {

    static final String ANSWERED = "amplify_prompt_answered";

    private static Amplify shared;

    private final SharedPreferences preferences;
    private IFeedbackCollector[] positiveCollectors = new IFeedbackCollector[0];
    private IFeedbackCollector[] criticalCollectors = new IFeedbackCollector[0];
    private boolean untilAnswered;

    private Amplify(Application application) {
        preferences = PreferenceManager.getDefaultSharedPreferences(application);
    }

    /** Sets up the shared instance. */
    public static Amplify initSharedInstance(Application application) {
        shared = new Amplify(application);
        return shared;
    }

    /** The shared instance. */
    public static Amplify getSharedInstance() {
        return shared;
    }

    /** The collectors run when the user enjoys the app. */
    public Amplify setPositiveFeedbackCollectors(IFeedbackCollector... collectors) {
        positiveCollectors = collectors;
        return this;
    }

    /** The collectors run when the user does not. */
    public Amplify setCriticalFeedbackCollectors(IFeedbackCollector... collectors) {
        criticalCollectors = collectors;
        return this;
    }

    /** Applies the rule: prompt until the user has answered once. */
    public Amplify applyAllDefaultRules() {
        untilAnswered = true;
        return this;
    }

    /** Shows the prompt in the view when the rule allows it. */
    public void promptIfReady(final DefaultLayoutPromptView promptView) {
        if (untilAnswered && preferences.getBoolean(ANSWERED, false)) {
            return;
        }
        promptView.show(new DefaultLayoutPromptView.Answer() {
            @Override
            public void answered(boolean enjoys) {
                preferences.edit().putBoolean(ANSWERED, true).apply();
                for (IFeedbackCollector collector : enjoys ? positiveCollectors : criticalCollectors) {
                    collector.collect(promptView.getContext());
                }
            }
        });
    }
}
