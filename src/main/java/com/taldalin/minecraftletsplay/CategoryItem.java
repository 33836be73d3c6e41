/*
 * Shows a paged list of videos for the category stored in Labels. Each page is fetched as JSON on
 * a background AsyncTask, and the parsed VideoItems are appended to a shared list that backs the
 * adapter. loadItems restarts from page 1, while the footer button requests the next page until
 * currentPage reaches totalPages, which onPostExecute recomputes from the server's item count.
 * Tapping a row records its id in Labels and opens PlayActivity; the search menu item opens
 * SearchActivity instead of expanding.
 */
package com.taldalin.minecraftletsplay;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.norlelia.adapter.LatestVideosAdapter;
import com.norlelia.util.AlertHelper;
import com.norlelia.util.Labels;
import com.norlelia.util.NetworkHelper;
import com.norlelia.video.VideoItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the videos of one category, page by page.
 */
public class CategoryItem extends AppCompatActivity {
    /**
     * Created in onCreate and asked to count, and possibly show, an ad after each video is opened.
     */
    AdHelper adManager;
    //Lets declare all the layout contents
    SwipeRefreshLayout swipeRefresh;
    /**
     * The adapter is built over this exact list, so it must be changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    List<VideoItem> items;
    //Lets declare some global variables that we are going to use here in our Category Detail
    ProgressBar progressBar;
    /**
     * Parsed from the numofitem string resource; it must be a non-zero number or the page-count
     * division fails.
     */
    public int itemsPerPage;
    LatestVideosAdapter itemAdapter;
    /**
     * Parallel per-field lists, each appended in onPostExecute with one entry per item.
     */
    ArrayList<String> titles, durations, descriptions, dates, likes, dislikes, thumbnails, links, itemIds;
    /**
     * These start as zero-length arrays; List.toArray returns a new array when the one passed in
     * is too small, so each array is reassigned after every add.
     */
    String[] titleArray, descriptionArray, itemIdArray, durationArray, dateArray, likeArray, dislikeArray, thumbnailArray, linkArray;
    private ListView listView;
    private Button loadMoreButton;
    private Toolbar toolbar;
    private VideoItem currentItem;
    private AlertHelper errorDialog = new AlertHelper();
    private NetworkHelper downloader;
    private NetworkHelper windowHelper;
    private int loading = 0;
    /**
     * 1-based number of the last requested page; it is bumped before a load-more request and
     * rolled back when the response is empty.
     */
    int currentPage = 1;
    /**
     * Zero until the first successful response, which makes the load-more check treat the list as
     * already complete.
     */
    private int totalPages;
    int videoCount = 0;
    /**
     * Taken from the "num" field of the last parsed element; an empty page leaves the previous
     * value in place.
     */
    int totalItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_item_grid);
        adManager = new AdHelper(this);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(Labels.selectedCategoryName);// Setting title of the activity
        setSupportActionBar(toolbar);

        // back button implementation
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Status bar colouring needs Lollipop, so older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
        }

        //Setting RTL layout
        windowHelper = new NetworkHelper(this);
        windowHelper.applyRtlLayout(getWindow());

        listView = findViewById(R.id.lsv_cat_item);
        progressBar = findViewById(R.id.progressBar1);
        swipeRefresh = findViewById(R.id.swipeToRefresh);
        items = new ArrayList<VideoItem>();
        // Added as a list footer so it scrolls with the rows; it stays hidden until a response
        // shows that more pages exist.
        loadMoreButton = new Button(this);
        loadMoreButton.setText(getString(R.string.loadmore));
        loadMoreButton.setBackgroundResource(R.drawable.loadmore_border);
        loadMoreButton.setTextColor(getResources().getColor(R.color.white));
        loadMoreButton.setVisibility(View.GONE);
        itemsPerPage = Integer.parseInt(getString(R.string.numofitem));
        listView.addFooterView(loadMoreButton);

        titles = new ArrayList<String>();
        descriptions = new ArrayList<String>();
        itemIds = new ArrayList<String>();
        durations = new ArrayList<String>();
        likes = new ArrayList<String>();
        dates = new ArrayList<String>();
        dislikes = new ArrayList<String>();
        thumbnails = new ArrayList<String>();
        links = new ArrayList<String>();
        titleArray = new String[titles.size()];
        descriptionArray = new String[descriptions.size()];
        itemIdArray = new String[itemIds.size()];
        durationArray = new String[durations.size()];
        likeArray = new String[likes.size()];
        dateArray = new String[dates.size()];
        dislikeArray = new String[dislikes.size()];
        thumbnailArray = new String[thumbnails.size()];
        linkArray = new String[links.size()];

        downloader = new NetworkHelper(this.getApplicationContext());

        // The adapter receives the footer button as well as the shared items list.
        itemAdapter = new LatestVideosAdapter(CategoryItem.this, loadMoreButton, R.layout.item_latest_lsv, items);
        listView.setAdapter(itemAdapter);
        loadItems();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parentView, View v, final int position, long id) {
                currentItem = items.get(position);
                // save item id for play activity
                Labels.selectedItemId = currentItem.getItemId();
                Intent i = new Intent(getApplicationContext(), PlayActivity.class);
                startActivity(i);
                adManager.countAndShowAd();
            }
        });

        loadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Guards against repeated taps once the last page has loaded; e.g. with totalPages
                // 5 and currentPage 5, the button is hidden and no request is made.
                if (currentPage >= totalPages) {
                    loadMoreButton.setVisibility(View.GONE);
                    return;
                }
                // Incremented before the request; onPostExecute uses this value to decide whether
                // the button is visible, and decrements it if the response is empty.
                currentPage++;
                new ItemLoader().execute(new String[]{"http://videos.example/api/minecraft.php?cat_id=" + Labels.selectedCategoryId + "&page=" + currentPage});
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh discards the loaded pages and starts over from page 1.
                loadItems();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        menu.findItem(R.id.search).setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                Intent startSearch = new Intent(CategoryItem.this, SearchActivity.class);
                startActivity(startSearch);
                // Returning false cancels the expansion, so the search item only launches
                // SearchActivity.
                return false;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar up arrow enabled in onCreate behaves like Back.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);

        }
    }

    /* Load all items in this category */
    private void loadItems() {
        // When offline, nothing is cleared: the list keeps its current rows, and only the refresh
        // spinner is stopped before the alert is shown.
        if (NetworkHelper.isNetworkConnected(this)) {
            // Cleared and redrawn before the request so stale rows don't stay on screen while page
            // 1 loads.
            items.clear();
            itemAdapter.notifyDataSetChanged();
            currentPage = 1;
            new ItemLoader().execute(new String[]{"http://videos.example/api/minecraft.php?cat_id=" + Labels.selectedCategoryId + "&page=" + currentPage});
        } else {
            swipeRefresh.setRefreshing(false);
            errorDialog.showAlert(this, getString(R.string.no_internet_title), getString(R.string.inet_error_text), false);
        }
    }

    /**
     * Fetches the given URL off the UI thread, then on the UI thread appends the parsed page to
     * items, recomputes totalPages and updates the footer button.
     */
    final class ItemLoader extends AsyncTask<String, Void, String> {

        // can use UI thread here
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        // automatically done on worker thread (separate from UI thread)
        @Override
        protected String doInBackground(String... params) {
            // Only the first URL is fetched.
            return NetworkHelper.fetchUrl(params[0]);
        }

        @Override
        protected void onPostExecute(String datacached) {
            super.onPostExecute(datacached);
            // Both loading indicators are reset first so they stop whatever the outcome.
            progressBar.setVisibility(View.INVISIBLE);
            swipeRefresh.setRefreshing(false);

            if (datacached == null || datacached.length() == 0) {
                Toast.makeText(CategoryItem.this, getString(R.string.no_internet_title), Toast.LENGTH_LONG).show();
                // Undoes the increment from a load-more tap so the same page is requested next
                // time; e.g. a failed page 3 returns currentPage to 2.
                currentPage--;

            } else {

                try {

                    JSONObject mainJsonObject = new JSONObject(datacached);
                    // Expects a top-level object with an "HD_VIDEO" array; a parse error is
                    // printed, and any items added before it stay in the list.
                    JSONArray latest = mainJsonObject.getJSONArray("HD_VIDEO");
                    videoCount = latest.length();

                    for (int i = 0; i < latest.length(); i++) {
                        JSONObject jsonObject = latest.getJSONObject(i);
                        VideoItem item = new VideoItem(jsonObject);

                        // Every element carries the category total, so overwriting it for each
                        // element leaves the last element's value.
                        totalItems = Integer.parseInt(jsonObject.getString("num"));
                        items.add(item);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Walks the whole items list, not just the new page, and appends each item's
                // fields to the parallel lists.
                for (int i = 0; i < items.size(); i++) {

                    currentItem = items.get(i);
                    titles.add(currentItem.getVideoId());
                    titleArray = titles.toArray(titleArray);
                    descriptions.add(currentItem.getCategoryName());
                    descriptionArray = descriptions.toArray(descriptionArray);
                    itemIds.add(String.valueOf(currentItem.getItemId()));
                    itemIdArray = itemIds.toArray(itemIdArray);
                    durations.add(String.valueOf(currentItem.getCatId()));
                    durationArray = durations.toArray(durationArray);

                    dates.add(String.valueOf(currentItem.getVideoUrl()));
                    dateArray = dates.toArray(dateArray);

                    likes.add(String.valueOf(currentItem.getVideoTitle()));
                    likeArray = likes.toArray(likeArray);
                    dislikes.add(String.valueOf(currentItem.getVideoDuration()));
                    dislikeArray = dislikes.toArray(dislikeArray);
                    thumbnails.add(currentItem.getVideoDescription());
                    thumbnailArray = thumbnails.toArray(thumbnailArray);
                    links.add(currentItem.getVideoThumbnail());
                    linkArray = links.toArray(linkArray);


                }

                // Ceiling division: e.g. totalItems 45 and itemsPerPage 10 give 45 % 10 = 5, so 4
                // + 1 = 5 pages; 40 gives exactly 4.
                totalPages = (totalItems % itemsPerPage == 0) ? (totalItems / itemsPerPage) : (totalItems / itemsPerPage) + 1;

                itemAdapter.notifyDataSetChanged();
                // The button is visible only while pages remain after the current one.
                if (currentPage >= totalPages) {
                    loadMoreButton.setVisibility(View.GONE);
                } else {
                    loadMoreButton.setVisibility(View.VISIBLE);
                }


            }

        }
    }

}
