/*
 * Stand-in for the amplify rating library (not served): a listener to the prompt's events.
 */
package com.github.stkent.amplify.c.a;

public interface f {

    void a(d event);
}
