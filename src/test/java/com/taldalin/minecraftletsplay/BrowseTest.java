/*
 * Drives the category list, one category's paged video list and the search screen under
 * Robolectric against the local video API server from Host. The tests check what is listed, which
 * request URLs go out and which screen opens next. The app's answers arrive on the main looper, so
 * each check waits with Host.waitFor, which idles that looper until the condition holds.
 */
package com.taldalin.minecraftletsplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norlelia.util.Labels;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import videoapi.VideoApiServer;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    private VideoApiServer server;

    @Before
    public void setUp() throws Exception {
        // Host.server starts the server once per run and resets the app's shared request queue, so
        // each test starts without requests left over from the previous one.
        server = Host.server();
        // The language category id set here is the catid that search requests carry, as catid=2 in
        // the expected URL below.
        App.langCatId = "2";
    }

    @Test
    public void categoriesListTheServersAndATapOpensThatCategoryPaged() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.textView_cat).performClick();
        // Idling the main looper lets the work posted by the click run before the list is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        final ListView categories = main.findViewById(R.id.lsv_allphotos);
        // The server serves three categories; row 1 is "Building", whose cid is 2.
        Host.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 3);
        View building = categories.getAdapter().getView(1, null, categories);
        assertEquals("Building", ((TextView) building.findViewById(R.id.txt_allvideos_categty)).getText().toString());

        // The click stores the cid in Labels before starting CategoryItem, and the next screen is
        // built from the captured intent, so it reads that label.
        categories.performItemClick(building, 1, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryItem.class.getName(), next.getComponent().getClassName());
        assertEquals(2, Labels.selectedCategoryId);
        CategoryItem category = Robolectric.buildActivity(CategoryItem.class, next).setup().get();
        final ListView videos = category.findViewById(R.id.lsv_cat_item);
        // The first page holds five videos; the footer loads the next page, which adds a sixth,
        // and then hides because there is nothing more to load.
        Host.waitFor(() -> VideoListsTest.titles(videos).size() == 5);
        assertEquals("Building", ((Toolbar) category.findViewById(R.id.toolbar)).getTitle());
        assertEquals("Village rebuild", VideoListsTest.titles(videos).get(0));
        VideoListsTest.footer(videos).performClick();
        Host.waitFor(() -> VideoListsTest.titles(videos).size() == 6);
        assertEquals("Castle build, part 1", VideoListsTest.titles(videos).get(5));
        assertEquals(View.GONE, VideoListsTest.footer(videos).getVisibility());

        // Position 5 is the sixth row, video id "1", which becomes the selected item before the
        // play screen starts.
        videos.performItemClick(null, 5, 5);
        assertEquals("1", Labels.selectedItemId);
        assertEquals(PlayActivity.class.getName(), shadowOf(category).getNextStartedActivity().getComponent().getClassName());

        // A pull reloads from the first page, so after a tap on the first row during the reload
        // the list is back to five rows.
        Host.pull((SwipeRefreshLayout) category.findViewById(R.id.swipeToRefresh));
        Host.tap(videos);
        Host.waitFor(() -> VideoListsTest.titles(videos).size() == 5);
    }

    /**
     * Submits the query through the toolbar's SearchView as a user pressing enter would,
     * optionally taps the first row while results load, and returns once the progress bar is no
     * longer visible.
     */
    private static ListView search(SearchActivity activity, String query, boolean tapRowMeanwhile) throws Exception {
        SearchView box = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
        box.setQuery(query, true);
        final ListView results = activity.findViewById(R.id.lsv_cat_item);
        if (tapRowMeanwhile) {
            Host.tap(results);
        }
        // The progress bar leaving VISIBLE marks that the results have arrived.
        Host.waitFor(() -> activity.findViewById(R.id.progressBar1).getVisibility() != View.VISIBLE);
        return results;
    }

    private static ListView search(SearchActivity activity, String query) throws Exception {
        return search(activity, query, false);
    }

    @Test
    public void aSubmittedQueryListsTheMatchingVideos() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView results = search(activity, "castle build");
        assertEquals(Arrays.asList("Castle build, part 2", "Castle build, part 1"), VideoListsTest.titles(results));
        // The space in the query is sent as "+", with the language category 2 and page 1.
        assertTrue(server.requests.contains("http://videos.example/api/minecraft.php?search=castle+build&catid=2&page=1"));
    }

    @Test
    public void aPullBeforeAnyQueryDoesNothing() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SwipeRefreshLayout layout = activity.findViewById(R.id.swipeToRefresh);
        // Refreshing is switched on first, so the test can see the pull switch it off without
        // sending any request.
        layout.setRefreshing(true);
        int before = server.requests.size();
        Host.pull(layout);
        assertEquals(before, server.requests.size());
        assertEquals(false, layout.isRefreshing());
    }

    @Test
    public void searchPagesRoundUpSoOnlyARemainderAddsAPage() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView exact = search(activity, "l");
        // "l" matches exactly one page of five, so the footer stays hidden; "e" matches more than
        // five, so the first five show with the footer visible for the rest.
        assertEquals(5, VideoListsTest.titles(exact).size());
        assertEquals(View.GONE, VideoListsTest.footer(exact).getVisibility());
        ListView more = search(activity, "e", true);
        assertEquals(5, VideoListsTest.titles(more).size());
        assertEquals(View.VISIBLE, VideoListsTest.footer(more).getVisibility());
    }
}
