/*
 * Holds a text string set once by the constructor, shared by subclasses.
 */
package com.norlelia.play;

public abstract class PlayTextBase {

    private String text;

    public PlayTextBase(String t) {
        text = t;
    }

    public String getText() {
        return text;
    }

}
