/*
 * Stand-in for the amplify rating library (not served): the prompt's events.
 */
package com.github.stkent.amplify.tracking;

import com.github.stkent.amplify.tracking.interfaces.IEvent;

public enum PromptViewEvent implements IEvent {
    PROMPT_SHOWN,
    PROMPT_DISMISSED
}
