/*
 * Stand-in for the amplify rating library (not served): an event of the prompt.
 */
package com.github.stkent.amplify.c.a;

public interface d {
}
