/*
 * A text holder that adds nothing; its string goes straight up.
 */
package com.norlelia.play;

public final class PlayTextOne extends PlayTextBase {

    public PlayTextOne(String text) {
        super(text);
    }

}
