/*
 * Another text holder that passes its string unchanged to the base.
 */
package com.norlelia.play;

public final class PlayTextThree extends PlayTextBase {

    public PlayTextThree(String text) {
        super(text);
    }

}
