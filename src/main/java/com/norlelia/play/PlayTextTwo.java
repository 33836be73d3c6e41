/*
 * A text holder with no own state, relying wholly on its base.
 */
package com.norlelia.play;

public final class PlayTextTwo extends PlayTextBase {

    public PlayTextTwo(String text) {
        super(text);
    }

}
