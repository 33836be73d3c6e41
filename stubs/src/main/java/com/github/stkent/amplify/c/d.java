/*
 * Stand-in for the amplify rating library (not served): the prompt's events.
 */
package com.github.stkent.amplify.c;

public enum d implements com.github.stkent.amplify.c.a.d {
    PROMPT_SHOWN,
    PROMPT_DISMISSED
}
