package com.norlelia.util;

/**
 * The ad counter: videos opened since the last ad, and after how many opened videos one shows.
 */
public final class IntPair {

    public static int openedSinceAd = 0;

    public static int videosPerAd = 3;

    private IntPair() {
    }
}
