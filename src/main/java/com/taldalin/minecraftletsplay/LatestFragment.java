/*
 * Shows a paged list of the videos that the API's "latest" listing returns for the current
 * category, with a Load More footer button and swipe-to-refresh. onCreateView builds the views and
 * loads page 1; loadPage checks the network, fetches one page asynchronously, and its callback
 * appends the items, recomputes totalPages and shows or hides the button. currentPage is the
 * shared page counter: the button advances it, refresh resets it to 1 (which empties the list),
 * and goBackPage rewinds it after a failed or skipped load. Tapping a video stores its id in
 * Labels.selectedItemId and opens PlayActivity; expanding the search menu item opens
 * SearchActivity.
 */
package com.taldalin.minecraftletsplay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.norlelia.util.Labels;
import com.norlelia.util.NetworkHelper;
import com.norlelia.video.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * ItemList Fragment
 */
public final class LatestFragment extends Fragment {

    /**
     * Every loaded page is appended here; loadPage empties it only when page 1 is requested.
     */
    List<VideoItem> items;
    com.norlelia.adapter.LatestVideosAdapter adapter;
    /**
     * Last item read, set both by item clicks and by the loop in the load callback.
     */
    private VideoItem selectedItem;
    /**
     * Parallel string lists filled from items by the load callback, one entry per item visited.
     */
    ArrayList<String> titles;
    ArrayList<String> descriptions;
    ArrayList<String> ids;
    ArrayList<String> counts;
    ArrayList<String> ratings;
    ArrayList<String> dates;
    ArrayList<String> thumbnails;
    ArrayList<String> tags;
    ArrayList<String> authors;
    private com.norlelia.util.AlertHelper dialogHelper = new com.norlelia.util.AlertHelper();
    private int initialFlag = 0;
    /**
     * Each array is refreshed from its list with toArray after every append, so it matches its
     * list's contents.
     */
    String[] titleArray;
    String[] descriptionArray;
    String[] idArray;
    String[] countArray;
    String[] ratingArray;
    String[] dateArray;
    String[] thumbnailArray;
    String[] tagArray;
    String[] authorArray;
    private NetworkHelper networkChecker;
    private Button loadMoreButton;
    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * 1-based number of the last page requested; the Load More button, swipe refresh and
     * goBackPage all change it.
     */
    int currentPage = 1;
    /**
     * Pages available, derived from totalItems and itemsPerPage after each successful load; it
     * starts at 0.
     */
    private int totalPages;
    /**
     * Total item count reported by the API for the whole listing, not just the loaded pages.
     */
    int totalItems;
    /**
     * Page size read from a string resource; it must be a positive integer, since it divides the
     * page counts.
     */
    public int itemsPerPage;
    private ListView listView;
    /**
     * Created in onActivityCreated, which runs after onCreateView, but it is only used on item
     * clicks, which come later.
     */
    AdHelper adHelper;

    public LatestFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adHelper = new AdHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_latest,
                container, false);

        // Without this, onCreateOptionsMenu is never called and the search item does not appear.
        this.setHasOptionsMenu(true);

        listView = (ListView) rootView.findViewById(R.id.lsv_latest);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeToRefresh);

        // Built in code and hidden until a load shows that more pages remain.
        loadMoreButton = new Button(getActivity());
        loadMoreButton.setText(getString(R.string.loadmore));
        loadMoreButton.setBackgroundResource(R.drawable.loadmore_border);
        loadMoreButton.setTextColor(getActivity().getResources().getColor(R.color.white));
        loadMoreButton.setVisibility(View.GONE);

        // Integer.parseInt throws if the resource is not a plain integer.
        itemsPerPage = Integer.parseInt(getString(R.string.numofitem));

        // Adding Load More button to lisview at bottom
        listView.addFooterView(loadMoreButton);

        loadMoreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Guards against requesting a page past the end; hiding the button stops further
                // taps.
                if (currentPage >= totalPages) {
                    loadMoreButton.setVisibility(View.GONE);
                } else {
                    // The counter moves ahead before the request; if the load fails, goBackPage
                    // pulls it back.
                    currentPage += 1;
                    loadPage(currentPage);
                }
            }
        });


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 1 makes loadPage clear the list, so a refresh reloads from the start.
                currentPage = 1;
                loadPage(currentPage);
            }

        });

        // items must exist before the adapter is built and before loadPage runs, since both use
        // it.
        items = new ArrayList<>();
        titles = new ArrayList<>();
        descriptions = new ArrayList<>();
        counts = new ArrayList<>();
        ids = new ArrayList<>();
        dates = new ArrayList<>();
        ratings = new ArrayList<>();
        thumbnails = new ArrayList<>();
        tags = new ArrayList<>();
        authors = new ArrayList<>();
        // All arrays start with length 0 because their lists are empty; toArray returns a larger
        // array once a list outgrows it.
        titleArray = new String[titles.size()];
        descriptionArray = new String[descriptions.size()];
        idArray = new String[ids.size()];
        countArray = new String[counts.size()];
        ratingArray = new String[ratings.size()];
        dateArray = new String[dates.size()];
        thumbnailArray = new String[thumbnails.size()];
        tagArray = new String[tags.size()];
        authorArray = new String[authors.size()];

        networkChecker = new NetworkHelper(getActivity());
        // loadPage changes items and then calls notifyDataSetChanged on this adapter to redraw the
        // list.
        adapter = new com.norlelia.adapter.LatestVideosAdapter(getActivity(), loadMoreButton, R.layout.item_latest_lsv, items);
        // The footer was added before this call because older ListView versions accept footers
        // only before setAdapter.
        listView.setAdapter(adapter);

        currentPage = 1;
        // The first page loads as soon as the view is built.
        loadPage(currentPage);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // Positions at or past items.size() belong to the footer button, so the tap is
                // ignored.
                if (position >= items.size()) {
                    return;
                }
                selectedItem = items.get(position);
                // PlayActivity gets no extras; the chosen id is passed through this static field.
                Labels.selectedItemId = selectedItem.getItemId();
                Intent myIntent = new Intent(getActivity(), PlayActivity.class);

                startActivity(myIntent);
                adHelper.countAndShowAd();
            }
        });

        return rootView;
    }

    // Show toast
    public void showToast(String msg) {
        Toast t = Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
        t.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_search, menu);

        final MenuItem actionItem = menu.findItem(R.id.search);
        // Expanding the search action opens SearchActivity instead of an inline search field.
        actionItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {

                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);

                // Returning false stops the action view from expanding, so nothing stays open here
                // when SearchActivity returns.
                return false;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Returning true lets the item collapse normally.
                return true;
            }
        });
    }

    /**
     * Load a specific page of video items via API
     *
     * @param page integer
     */
    private void loadPage(int page) {

        /**
         * Check network connection
         */

        if (NetworkHelper.isNetworkConnected(getActivity())) {

            // Only page 1 empties the list; any other page is appended to what is already shown.
            if (page == 1) {
                // clear items to get ready to insert from page 1
                items.clear();
                adapter.notifyDataSetChanged();
            }

            // The bare "latest" flag picks the listing, and App.langCatId limits it to one category.
            String url = "http://videos.example/api/minecraft.php?latest" + "&catid=" + App.langCatId + "&page=" + page;

            // The request runs asynchronously; the listener later gets either the page's items and
            // the total count or a non-null error.
            VideoItem.fetchVideoPage(getActivity(), url, new VideoItem.VideoPageListener() {
                @Override
                public void onPageLoaded(List<VideoItem> loadedItems, int totalCount, VolleyError error) {
                    // The user may have left the screen before the answer came.
                    if (!isAdded()) return;

                    // stop progress bar
                    progressBar.setVisibility(View.INVISIBLE);
                    // stop refresh visual cue
                    swipeRefreshLayout.setRefreshing(false);

                    // A null error means success; otherwise the list stays as it was and the page
                    // counter is rewound.
                    if (error == null) {
                        // success
                        totalItems = totalCount;   // global variable for use by Fragment
                        // The new page is appended after the earlier pages, keeping items in page
                        // order.
                        items.addAll(loadedItems);

                        // The loop visits every item in items, earlier pages included, so after a
                        // load holding 20 items each string list gains 20 entries.
                        for (int i = 0; i < items.size(); i++) {
                            // Do something here, such as get the item at position i
                            selectedItem = items.get(i);
                            titles.add(selectedItem.getVideoId());
                            titleArray = titles.toArray(titleArray);

                            descriptions.add(selectedItem.getCategoryName());
                            descriptionArray = descriptions.toArray(descriptionArray);

                            ids.add(String.valueOf(selectedItem.getItemId()));
                            idArray = ids.toArray(idArray);

                            counts.add(String.valueOf(selectedItem.getCatId()));
                            countArray = counts.toArray(countArray);

                            ratings.add(String.valueOf(selectedItem.getVideoUrl()));
                            ratingArray = ratings.toArray(ratingArray);

                            dates.add(String.valueOf(selectedItem.getVideoTitle()));
                            dateArray = dates.toArray(dateArray);

                            thumbnails.add(String.valueOf(selectedItem.getVideoDuration()));
                            thumbnailArray = thumbnails.toArray(thumbnailArray);

                            tags.add(selectedItem.getVideoDescription());
                            tagArray = tags.toArray(tagArray);

                            authors.add(selectedItem.getVideoThumbnail());
                            authorArray = authors.toArray(authorArray);

                        }
                        // Ceiling division: 45 items at 10 per page gives 45 % 10 = 5, so 45 / 10
                        // + 1 = 5 pages; 40 items give exactly 4.
                        totalPages = totalItems % itemsPerPage == 0
                                ? totalItems / itemsPerPage
                                : totalItems / itemsPerPage + 1;

                        adapter.notifyDataSetChanged();

                        // if current page >= total pages, don't show load more
                        if (currentPage >= totalPages) loadMoreButton.setVisibility(View.GONE);
                        else loadMoreButton.setVisibility(View.VISIBLE);

                    } else {
                        // Error handler
                        showToast(getString(R.string.no_internet_title));
                        // Pulls currentPage back to the last page that items actually holds.
                        goBackPage();
                    }
                }
            });

        } else {
            // No request is made, so the spinner and refresh cue are stopped here, and the user
            // gets both a toast and a dialog.
            goBackPage();
            progressBar.setVisibility(View.INVISIBLE);
            swipeRefreshLayout.setRefreshing(false);
            showToast(getString(R.string.no_internet_title));
            dialogHelper.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.inet_error_text), false);
        }

    }

    /**
     * When error, return global counter to last page
     */
    private void goBackPage() {
        // Only called after a failed or skipped load, which added no page, so the counter goes back
        // to the last page that items holds (rounded up, as totalPages is).
        currentPage = (items.size() + itemsPerPage - 1) / itemsPerPage;
    }
}
