package com.taldalin.minecraftletsplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import videoapi.VideoApiServer;

@RunWith(RobolectricTestRunner.class)
public class VideoListsTest {

    private VideoApiServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        App.langCatId = "2";
    }

    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // The footer counts in the adapter's count, so footers are subtracted to leave only video
        // rows.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.text_title)).getText().toString());
        }
        return titles;
    }

    static View footer(ListView list) {
        // Relies on the footer being the adapter's last position.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    private void pagesThrough(int drawerEntry, int listTitle, String... expected) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 0 stands for no drawer tap, which leaves the screen on the default Latest list.
        if (drawerEntry != 0) {
            main.findViewById(drawerEntry).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        final ListView list = main.findViewById(R.id.lsv_latest);
        // More than one item means at least one video row has arrived besides the footer.
        Host.waitFor(() -> list.getAdapter().getCount() > 1);
        assertEquals(main.getString(listTitle), ((android.support.v7.widget.Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        List<String> firstPage = titles(list);
        assertEquals(5, firstPage.size());
        assertEquals(expected[0], firstPage.get(0));
        assertEquals(View.VISIBLE, footer(list).getVisibility());

        // a pull while offline keeps the list and its paging: Load More still brings page 2
        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = manager.getActiveNetworkInfo();
        // A null active network makes the pull see the device as offline; the saved network info
        // is restored straight after.
        shadowOf(manager).setActiveNetworkInfo(null);
        Host.pull((android.support.v4.widget.SwipeRefreshLayout) main.findViewById(R.id.swipeToRefresh));
        shadowOf(manager).setActiveNetworkInfo(online);
        assertEquals(firstPage, titles(list));
        footer(list).performClick();
        // 8 rows are the first page's 5 plus 3 from page 2. Page 2 is the last page, so the footer
        // is hidden.
        Host.waitFor(() -> titles(list).size() == 8);
        assertEquals(firstPage, titles(list).subList(0, 5));
        assertEquals(expected[1], titles(list).get(5));
        assertEquals(View.GONE, footer(list).getVisibility());

        Host.pull((android.support.v4.widget.SwipeRefreshLayout) main.findViewById(R.id.swipeToRefresh));
        Host.tap(list);
        // The online pull replaces the list with page 1 only, and the footer shows again.
        Host.waitFor(() -> titles(list).size() == 5);
        assertEquals(firstPage, titles(list));
        assertEquals(View.VISIBLE, footer(list).getVisibility());
    }

    @Test
    public void latestListsTheNewestFirstAndLoadMoreAppendsTheNextPage() throws Exception {
        pagesThrough(0, R.string.menu_latest, "Village rebuild", "First night survival");
        assertTrue(server.requests.contains("http://videos.example/api/minecraft.php?latest&catid=2&page=2"));
    }

    @Test
    public void mostViewedListsTheMostViewedFirstAndLoadMoreAppendsTheNextPage() throws Exception {
        pagesThrough(R.id.textView_popular, R.string.menu_popular, "First night survival", "Castle build, part 2");
        assertTrue(server.requests.contains("http://videos.example/api/minecraft.php?most_viewed&catid=2&page=2"));
    }

    @Test
    public void offlineShowsTheAlertWithoutARequest() {
        // This activity is only created, without running setup, to reach the ConnectivityManager
        // before any activity is set up.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        int before = server.requests.size();
        // The activity set up here is the one that meets the offline state and shows the alert.
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(main.getString(R.string.inet_error_text),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // An unchanged request count shows that nothing was sent while offline.
        assertEquals(before, server.requests.size());
    }
}
