/*
 * Searches videos by a typed query and shows the results page by page, with a load-more button as
 * the list footer. A submit URL-encodes the query, empties results, sets page to 1 and calls
 * fetchResultsPage, which asks VideoItem.fetchVideoPage for that page. On success the items are
 * appended, pageCount is derived from the reported total and pageSize, and the footer shows only
 * while pages remain. Load-more, swipe-to-refresh and submit share one network check, and each
 * offline or failed request calls revertPage so that page matches what results holds.
 */
package com.taldalin.minecraftletsplay;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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

import com.android.volley.VolleyError;
import com.norlelia.adapter.LatestVideosAdapter;
import com.norlelia.util.AlertHelper;
import com.norlelia.util.Labels;
import com.norlelia.util.NetworkHelper;
import com.norlelia.video.VideoItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends android.support.v7.app.AppCompatActivity {


	private NetworkHelper windowHelper;
	private Toolbar toolbar;
	private NetworkHelper appContextHelper;

	private AlertHelper dialogHelper = new AlertHelper();
	private int offset = 0;
	List<VideoItem> results;
	LatestVideosAdapter resultsAdapter;
	VideoItem selectedItem;
	/**
	 * Holds the URL-encoded query; it stays empty until the first submit, which is how onRefresh
	 * tells that no search has run yet.
	 */
	String query = "";
	ArrayList<String> titles, subtitles, itemIds, viewCounts;
	ArrayList<String> durations, likeCounts, dislikeCounts, links, imageLinks;
	String[] titleArray, subtitleArray, itemIdArray, viewCountArray;
	String[] durationArray, likeCountArray, dislikeCountArray, linkArray, imageLinkArray;
	ProgressBar progressBar;
	SwipeRefreshLayout refreshLayout;
	int totalResults;
	Button loadMoreButton;
	/**
	 * page is the last page requested, counted from 1; pageCount starts at 0 and is recomputed
	 * from totalResults after each successful response.
	 */
	int page = 1;
	int pageCount;
	public int pageSize;
	AdHelper adManager;
	private ListView resultsList;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_item_grid);
		
		adManager = new AdHelper(this);
		
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.title_search_activity));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
		}

		windowHelper = new NetworkHelper(this);
		windowHelper.applyRtlLayout(getWindow());
	
		resultsList = (ListView) findViewById(R.id.lsv_cat_item);

		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
		results = new ArrayList<VideoItem>();

		// The button is built in code and added below as the list footer, so it sits after the
		// last result; it stays hidden until a response shows that more pages remain.
		loadMoreButton = new Button(this);
		loadMoreButton.setText(this.getString(R.string.loadmore));
		loadMoreButton.setBackgroundResource(R.drawable.loadmore_border);
		loadMoreButton.setTextColor(getResources().getColor(R.color.white));
		loadMoreButton.setVisibility(View.GONE);
		
		// Must hold a whole number, or parseInt throws; pageCount and revertPage divide by it, so
		// it must also be above zero.
		pageSize = Integer.parseInt(this.getString(R.string.numofitem));
		
		resultsList.addFooterView(loadMoreButton);

		titles = new ArrayList<String>();
		subtitles = new ArrayList<String>();
		itemIds = new ArrayList<String>();
		viewCounts = new ArrayList<String>();
		durations = new ArrayList<String>();
		likeCounts = new ArrayList<String>();
		dislikeCounts = new ArrayList<String>();
		links = new ArrayList<String>();
		imageLinks = new ArrayList<String>();

		titleArray = new String[titles.size()];
		subtitleArray = new String[subtitles.size()];
		itemIdArray = new String[itemIds.size()];
		viewCountArray = new String[viewCounts.size()];
		durationArray = new String[durations.size()];
		likeCountArray = new String[likeCounts.size()];
		dislikeCountArray = new String[dislikeCounts.size()];
		linkArray = new String[links.size()];
		imageLinkArray = new String[imageLinks.size()];
		
		appContextHelper = new NetworkHelper(getApplicationContext());

		// The adapter gets the load-more button as well as results, and results is only cleared or
		// appended to in place, so notifyDataSetChanged is enough to refresh it.
		resultsAdapter = new LatestVideosAdapter(
			this,
			loadMoreButton,
			R.layout.item_latest_lsv,
			results
		);
		
		resultsList.setAdapter(resultsAdapter);

		resultsList.setOnItemClickListener(
			new AdapterView.OnItemClickListener() {
				public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
					// The footer button has no item behind it
					if (position >= results.size()) {
						return;
					}
					selectedItem = results.get(position);
					// The chosen id travels through the static Labels.selectedItemId rather than an
					// Intent extra, so it must be set before startActivity.
					Labels.selectedItemId = selectedItem.getItemId();
					Intent playIntent  = new Intent (getApplicationContext(), PlayActivity.class);
					startActivity (playIntent);
					adManager.countAndShowAd();
				}
         	}
        );

		loadMoreButton.setOnClickListener(
			new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// On the last page a tap only hides the button and makes no request.
					if (page >= pageCount) {
						loadMoreButton.setVisibility(View.GONE);
						return;
					}

					// page is advanced before the request so that fetchResultsPage asks for the
					// next page; on failure, revertPage winds it back.
					page++;
					if(NetworkHelper.isNetworkConnected(SearchActivity.this)) {
						// This is true only when page was 0 before the increment, which revertPage
						// sets when results is empty; results is then emptied so page 1 starts
						// fresh.
						if (page == 1) {
							results.clear();
						}

						fetchResultsPage();
					} else {
						revertPage();
						refreshLayout.setRefreshing(false);
						progressBar.setVisibility(View.INVISIBLE);
						showToast(getString(R.string.no_internet_title));
						dialogHelper.showAlert(SearchActivity.this, getString(R.string.no_internet_title), getString(R.string.inet_error_text), false);
					}
				}
			}
		);

		refreshLayout.setOnRefreshListener(
			new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// With no query yet there is nothing to reload, so the spinner just stops.
					if (TextUtils.isEmpty(query)) {
						refreshLayout.setRefreshing(false);
						return;
					}
					// A refresh restarts at page 1 and empties the list, telling the adapter at
					// once, before the new items arrive.
					page = 1;
					if(NetworkHelper.isNetworkConnected(SearchActivity.this)) {
						if (page == 1) {
							results.clear();
							resultsAdapter.notifyDataSetChanged();
						}
						fetchResultsPage();
					} else {
						revertPage();
						refreshLayout.setRefreshing(false);
						progressBar.setVisibility(View.INVISIBLE);
						showToast(getString(R.string.no_internet_title));
						dialogHelper.showAlert(SearchActivity.this, getString(R.string.no_internet_title), getString(R.string.inet_error_text), false);
					}
				}
			}             
		);

    }

	void fetchResultsPage() {
		// The query was URL-encoded on submit and goes into the URL as it is, together with
		// App.langCatId and page.
		VideoItem.fetchVideoPage(
			SearchActivity.this,
			"http://videos.example/api/minecraft.php?search="+query+"&catid="+App.langCatId+"&page="+page,
			new VideoItem.VideoPageListener() {
				@Override
				public void onPageLoaded(List<VideoItem> items, int count, VolleyError error) {
					progressBar.setVisibility(View.INVISIBLE);
					refreshLayout.setRefreshing(false);

					if (error == null) {
						// on success
						totalResults = count;
						// New items are appended, so pages build up in results in the order they
						// arrive.
						results.addAll(items);
						// Walks the whole results list and adds each item's fields to the parallel
						// string lists; each toArray reuses its array when it is large enough and
						// otherwise returns a new one.
						for(int i=0; i < results.size(); i++ )
						{
							selectedItem = results.get(i);
							titles.add(selectedItem.getVideoId());
							titleArray = titles.toArray(titleArray);
							subtitles.add(selectedItem.getCategoryName());
							subtitleArray = subtitles.toArray(subtitleArray);
							itemIds.add(String.valueOf(selectedItem.getItemId()));
							itemIdArray = itemIds.toArray(itemIdArray);
							viewCounts.add(String.valueOf(selectedItem.getCatId()));
							viewCountArray = viewCounts.toArray(viewCountArray);
							durations.add(String.valueOf(selectedItem.getVideoUrl()));
							durationArray = durations.toArray(durationArray);
							likeCounts.add(String.valueOf(selectedItem.getVideoTitle()));
							likeCountArray = likeCounts.toArray(likeCountArray);
							dislikeCounts.add(String.valueOf(selectedItem.getVideoDuration()));
							dislikeCountArray = dislikeCounts.toArray(dislikeCountArray);
							links.add(selectedItem.getVideoDescription());
							linkArray = links.toArray(linkArray);
							imageLinks.add(selectedItem.getVideoThumbnail());
							imageLinkArray = imageLinks.toArray(imageLinkArray);
						}
						
						int noMore;
						// pageCount is totalResults divided by pageSize, rounded up. With 25
						// results and a pageSize of 10, 25 % 10 is 5, so noMore is 1 and pageCount
						// is 2 + 1 = 3; with 20 results it is exactly 2.
						if (totalResults % pageSize != 0) {
							noMore = 1;
						} else {
							noMore = 0;
						}						
						pageCount = (totalResults / pageSize) + noMore;
						resultsAdapter.notifyDataSetChanged();

						// Check if end of the results list
						if (page >= pageCount) {
							// Hide the load more button
							loadMoreButton.setVisibility(View.GONE);
						} else {
							loadMoreButton.setVisibility(View.VISIBLE);
						}
					} else {
						// An error adds nothing, so page goes back to the last page that results
						// holds.
						showToast(getString(R.string.no_internet_title));
						revertPage();
					}
				}
			}
		);
	}	

	public final void showToast(String message) {
		Toast.makeText (
			this, 
			message, 
			Toast.LENGTH_LONG
		).show();
	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_search, menu);
		final android.support.v7.widget.SearchView mSearchView = (android.support.v7.widget.SearchView) menu.findItem(R.id.search).getActionView();
		final MenuItem searchMenuItem = menu.findItem(R.id.search);
		// Opens the search box as soon as the menu is built, so the screen starts ready for
		// typing.
		searchMenuItem.expandActionView();
		searchMenuItem.setOnActionExpandListener(
			new MenuItem.OnActionExpandListener() {
				@Override
				public boolean onMenuItemActionExpand(MenuItem menuItem) {
					return true;
				}
	
				@Override
				public boolean onMenuItemActionCollapse(MenuItem menuItem) {
					// Collapsing the search box closes the whole screen.
					finish();
					return true;
				}
			}
		);

		mSearchView.setOnQueryTextListener(
			new android.support.v7.widget.SearchView.OnQueryTextListener() {
				public boolean onQueryTextSubmit(String q) {
						progressBar.setVisibility(View.VISIBLE);
						// A new search drops the old results and shows an empty list until the
						// first page arrives.
						results.clear();
						resultsAdapter.notifyDataSetChanged();
						page = 1;
						try {
							// UTF-8 is a charset every Java platform must support, so this
							// exception is not expected; query changes only when encoding
							// succeeds.
							query = URLEncoder.encode(q, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						if(NetworkHelper.isNetworkConnected(SearchActivity.this)) {
							if (page == 1) {
								results.clear();
							}
							fetchResultsPage();
						} else {
							revertPage();
							refreshLayout.setRefreshing(false);
							progressBar.setVisibility(View.INVISIBLE);
							showToast(getString(R.string.no_internet_title));
							dialogHelper.showAlert(SearchActivity.this, getString(R.string.no_internet_title), getString(R.string.inet_error_text), false);
						}

				return true;
				}

				public boolean onQueryTextChange(String newText) {
					return true;
				}
			}
		);
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * After a request that could not run or came back with an error, which added no page, sets page
	 * back to the last page that results holds (rounded up, as pageCount is).
	 */
	final void revertPage() {
		// Rounds up: with 25 results and a pageSize of 10, (25 + 9) / 10 = 3. With no results,
		// page becomes 0, and the next load-more tap raises it to 1.
		page = (results.size() + pageSize - 1) / pageSize;
	}

}
