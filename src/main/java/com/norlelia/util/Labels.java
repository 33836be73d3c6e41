package com.norlelia.util;

/**
 * Values handed from one screen to the next: the chosen category and the video to play.
 */
public final class Labels {

    /** The chosen category's cid. */
    public static int selectedCategoryId;

    /** The chosen category's name, the title of its video list. */
    public static String selectedCategoryName;

    /** The id of the video that the play screen shows. */
    public static String selectedItemId;

    private Labels() {
    }
}
