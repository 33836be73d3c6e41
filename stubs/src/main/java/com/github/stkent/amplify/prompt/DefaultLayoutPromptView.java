/*
 * Stand-in for the amplify rating library (not served): the prompt view. It asks whether the user
 * enjoys the app, hands the answer on, and tells its listeners PROMPT_SHOWN when it shows and
 * PROMPT_DISMISSED once answered.
 */
package com.github.stkent.amplify.prompt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.stkent.amplify.tracking.PromptViewEvent;
import com.github.stkent.amplify.tracking.interfaces.IEventListener;

import java.util.ArrayList;
import java.util.List;

public final class DefaultLayoutPromptView extends LinearLayout {

    /** Receives the user's answer. */
    public interface Answer {
        void answered(boolean enjoys);
    }

    private final List<IEventListener> listeners = new ArrayList<>();

    public DefaultLayoutPromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addPromptEventListener(IEventListener listener) {
        listeners.add(listener);
    }

    public void show(final Answer answer) {
        removeAllViews();
        TextView question = new TextView(getContext());
        question.setText("Enjoying this app?");
        addView(question);
        addView(button("Yes", true, answer));
        addView(button("No", false, answer));
        setVisibility(VISIBLE);
        notifyListeners(PromptViewEvent.PROMPT_SHOWN);
    }

    private Button button(String text, final boolean enjoys, final Answer answer) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After one tap this stub hides the view and hands on the answer, whereas the
                // amplify prompt first asks a follow-up question about rating the app or giving
                // feedback.
                setVisibility(GONE);
                answer.answered(enjoys);
                notifyListeners(PromptViewEvent.PROMPT_DISMISSED);
            }
        });
        return button;
    }

    private void notifyListeners(PromptViewEvent event) {
        for (IEventListener listener : listeners) {
            listener.notifyEventTriggered(event);
        }
    }
}
