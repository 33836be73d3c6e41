/*
 * Stand-in for the amplify rating library (not served): a listener to the prompt's events.
 */
package com.github.stkent.amplify.tracking.interfaces;

public interface IEventListener {

    void notifyEventTriggered(IEvent event);
}
