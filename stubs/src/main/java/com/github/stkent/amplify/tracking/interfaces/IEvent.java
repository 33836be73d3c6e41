/*
 * Stand-in for the amplify rating library (not served): an event of the prompt.
 */
package com.github.stkent.amplify.tracking.interfaces;

public interface IEvent {
}
