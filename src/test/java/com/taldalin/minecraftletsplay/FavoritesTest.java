/*
 * Covers favourites from three sides: the play screen's star menu item, the main screen's
 * favourites list with its search filter and empty text, and FavoritesDatabase called directly.
 * The test's store is a helper on the application context, the same database the screens write to,
 * so its reads see what the screens saved.
 */
package com.taldalin.minecraftletsplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.norlelia.database.Favorite;
import com.norlelia.database.FavoritesDatabase;
import com.norlelia.util.Labels;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    private FavoritesDatabase store;

    @Before
    public void setUp() throws Exception {
        // Starts the server once and resets the shared request queue; the returned server is not
        // needed here.
        Host.server();
        store = new FavoritesDatabase(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theStarAddsThenRemovesTheFavorite() throws Exception {
        // PlayTest.open shows video "3" loaded, so the first star click saves it and the second
        // removes it, each with its own toast.
        PlayActivity play = PlayTest.open("3");
        shadowOf(play).clickMenuItem(R.id.menu_fav);
        assertEquals(play.getString(R.string.add_favorite_msg), ShadowToast.getTextOfLatestToast());
        assertEquals("First night survival", store.getFavoriteById("3").get(0).getTitle());

        shadowOf(play).clickMenuItem(R.id.menu_fav);
        assertEquals(play.getString(R.string.remove_favorite_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(store.getFavoriteById("3").isEmpty());
    }

    @Test
    public void theStarKeepsNothingBeforeTheVideoHasLoaded() {
        // With no active network the video never loads, and the star must then save nothing.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Labels.selectedItemId = "3";
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class).setup().get();
        shadowOf(play).clickMenuItem(R.id.menu_fav);
        assertTrue(store.getFavoriteById("3").isEmpty());
    }

    @Test
    public void theFavoritesScreenListsFiltersAndShowsItsEmptyText() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.textView_fav).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no favourites saved, the empty text is visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.textView1).getVisibility());

        // Saving "3" and then "1" makes the list show "3" first, following the store's rowid
        // order.
        for (String id : new String[]{"3", "1"}) {
            PlayActivity play = PlayTest.open(id);
            shadowOf(play).clickMenuItem(R.id.menu_fav);
        }
        // A new main screen is built so the favourites list is read again from the store.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.textView_fav).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.findViewById(R.id.lsv_favorite);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.textView1).getVisibility());
        assertEquals(Arrays.asList("First night survival", "Castle build, part 1"), VideoListsTest.titles(list));

        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
        // The filter ignores case: "CASTLE" keeps only "Castle build, part 1", and an empty query
        // brings both rows back.
        search.setQuery("CASTLE", false);
        assertEquals(Arrays.asList("Castle build, part 1"), VideoListsTest.titles(list));
        search.setQuery("", false);
        assertEquals(2, VideoListsTest.titles(list).size());
    }

    @Test
    public void theStoreAddsFindsAndRemovesByVideoId() {
        Favorite saved = new Favorite(
                "7", "Ocean monument raid", "img", "21:00", "Adventure", "youtube", "3100", "yt7");
        store.addFavorite(saved);
        // The second add of the same id replaces the row, so the count stays at 1.
        store.addFavorite(saved);
        assertEquals(1, store.getFavorites().size());
        Favorite found = store.getFavoriteById("7").get(0);
        assertEquals(Arrays.asList("7", "yt7", "Ocean monument raid", "21:00", "img", "youtube", "3100"),
                Arrays.asList(found.getId(), found.getYoutubeId(), found.getTitle(), found.getDuration(),
                        found.getImageUrl(), found.getSourceType(), found.getHits()));
        // An id that was never saved gives an empty list, not an exception.
        assertTrue(store.getFavoriteById("8").isEmpty());
        // Removal matches on id alone, so a Favorite holding only "7" removes the saved row.
        store.removeFavorite(new Favorite("7"));
        assertTrue(store.getFavorites().isEmpty());
    }
}
