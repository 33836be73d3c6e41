/*
 * Wraps an integer, parsed from a slash-separated status or given directly; two instances are
 * equal when their integers match.
 */
package com.norlelia.play;

public final class PlayIndex {

    private int value;

    public PlayIndex(String rawStatus) {
        // Only the part before the first slash is read, so "3/12" gives 3.
        this.value = Integer.parseInt(rawStatus.split("/")[0]);
    }

    public PlayIndex(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public boolean equals(Object p) {
        if (!(p instanceof PlayIndex)) {
            return false;
        }
        PlayIndex other = (PlayIndex) p;
        return other.value == value;
    }

}
