/*
 * Stand-in for the amplify rating library (not served): the shared prompt manager. It keeps the
 * feedback collectors and, once c() applies its rule, prompts only until the user has answered
 * once, which it keeps in the app's default preferences.
 */
package com.github.stkent.amplify.c;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.github.stkent.amplify.a.d;
import com.github.stkent.amplify.prompt.DefaultLayoutPromptView;

public final class a_2 {

    static final String ANSWERED = "amplify_prompt_answered";

    private static a_2 shared;

    private final SharedPreferences preferences;
    private d[] positiveCollectors = new d[0];
    private d[] criticalCollectors = new d[0];
    private boolean untilAnswered;

    private a_2(Application application) {
        preferences = PreferenceManager.getDefaultSharedPreferences(application);
    }

    /** Sets up the shared instance. */
    public static a_2 a(Application application) {
        shared = new a_2(application);
        return shared;
    }

    /** The shared instance. */
    public static a_2 b() {
        return shared;
    }

    /** The collectors run when the user enjoys the app. */
    public a_2 a(d... collectors) {
        positiveCollectors = collectors;
        return this;
    }

    /** The collectors run when the user does not. */
    public a_2 b(d... collectors) {
        criticalCollectors = collectors;
        return this;
    }

    /** Applies the rule: prompt until the user has answered once. */
    public a_2 c() {
        untilAnswered = true;
        return this;
    }

    /** Shows the prompt in the view when the rule allows it. */
    public void a(final DefaultLayoutPromptView promptView) {
        if (untilAnswered && preferences.getBoolean(ANSWERED, false)) {
            return;
        }
        promptView.show(new DefaultLayoutPromptView.Answer() {
            @Override
            public void answered(boolean enjoys) {
                preferences.edit().putBoolean(ANSWERED, true).apply();
                for (d collector : enjoys ? positiveCollectors : criticalCollectors) {
                    collector.collect(promptView.getContext());
                }
            }
        });
    }
}
