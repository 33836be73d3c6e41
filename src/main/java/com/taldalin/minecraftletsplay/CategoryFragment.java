/*
 * Shows the video categories fetched from the server and opens the category screen for a tapped
 * row. onCreateView wires the list and swipe-to-refresh, then calls loadCategories. When the
 * network is up, loadCategories empties categories and starts a CategoryLoadTask, which fetches
 * the JSON off the main thread and, in onPostExecute, parses it into categories and sets a new
 * CategoryListAdapter. A tap copies the category's cid and name into static Labels fields, starts
 * CategoryItem and counts toward an ad through AdHelper. The search menu item opens SearchActivity
 * instead of expanding.
 */
package com.taldalin.minecraftletsplay;

import android.content.Intent;
import android.os.AsyncTask;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.norlelia.adapter.CategoryListAdapter;
import com.norlelia.util.AlertHelper;
import com.norlelia.util.Labels;
import com.norlelia.util.NetworkHelper;
import com.norlelia.video.Category;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CategoryFragment extends Fragment {	

	ListView listView;
	/**
	 * Parallel lists filled from categories after each load; the matching arrays below are
	 * refreshed from them with toArray.
	 */
	ArrayList<String> ids, names, thumbnails;
	String[] idArray, nameArray, thumbnailArray;
	ProgressBar progressBar;
	SwipeRefreshLayout refreshLayout;
	List<Category> categories;
	CategoryListAdapter adapter;
	private Category selectedCategory;
    AdHelper adManager;
	private AlertHelper dialogHelper = new AlertHelper();

    @Override
	public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		adManager = new AdHelper(getActivity());
	}

	
	@Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_categories, container, false);
		listView = (ListView) view.findViewById(R.id.lsv_allphotos);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);
		// This same list object is handed to each new CategoryListAdapter and is cleared by
		// loadCategories before each fetch.
		categories = new ArrayList<Category>();

        setHasOptionsMenu(true);
		ids = new ArrayList<String>();
		thumbnails = new ArrayList<String>();
		names = new ArrayList<String>();
		// Zero-length arrays: toArray returns a new array sized to the list when the one passed in
		// is too small, so these grow on the first load.
		idArray = new String[ids.size()];
		nameArray = new String[names.size()];
		thumbnailArray = new String[thumbnails.size()];

		listView.setOnItemClickListener(
			new AdapterView.OnItemClickListener() {
					public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
						// position indexes categories directly, since the adapter is built over
						// that list and no header or footer is added here.
						selectedCategory = categories.get(position);
						// The cid and the name travel through static Labels fields, so they
						// are set before the next screen starts.
						Labels.selectedCategoryId = selectedCategory.getCid();
						Labels.selectedCategoryName = selectedCategory.getName();
						Intent cat_item  = new Intent (getActivity(), CategoryItem.class);
						startActivity (cat_item);
						adManager.countAndShowAd();
					}
         	}
        );
	
		refreshLayout.setOnRefreshListener(                                
			new SwipeRefreshLayout.OnRefreshListener() {
		        @Override
	    	    public void onRefresh() {
					loadCategories();
	    	    }
	    	}             
		);

		loadCategories();

        return view; 
		
    }
	
	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_search, menu);
		final MenuItem searchMenuItem = menu.findItem(R.id.search);
		searchMenuItem.setOnActionExpandListener(
			new MenuItem.OnActionExpandListener() {
				@Override
				public boolean onMenuItemActionExpand(MenuItem menuItem) {
					Intent intent = new Intent(getActivity(), SearchActivity.class);
            		startActivity(intent);
					// Returning false keeps the search view from expanding here, since the search
					// runs in SearchActivity instead.
					return false;
				}  
			
				@Override
				public boolean onMenuItemActionCollapse(MenuItem menuItem) {
					return true;
				}
			}
		);


	}

	private void loadCategories() {
		// Without a network no task starts, so the refresh spinner is stopped here and an alert is
		// shown; categories keeps its old rows.
		if(NetworkHelper.isNetworkConnected(this.getActivity())) {
		    categories.clear();
		    new CategoryLoadTask().execute("http://videos.example/api/minecraft.php?cat_list");
		} else {
			refreshLayout.setRefreshing(false);
			dialogHelper.showAlert(this.getActivity(), this.getString(R.string.no_internet_title), this.getString(R.string.inet_error_text), false);
		}
	}

	final class CategoryLoadTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... args) {
	
			// Runs off the main thread; onPostExecute treats a null or empty result as no
			// connection.
			return NetworkHelper.fetchUrl(args[0]);
		}
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress bar stays visible and the list stays hidden until onPostExecute
			// reverses both.
			progressBar.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		
		@Override
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			// The user may have left the screen before the answer came.
			if (!isAdded()) return;
			progressBar.setVisibility(View.INVISIBLE);
			refreshLayout.setRefreshing(false);
			listView.setVisibility(View.VISIBLE);

			// A null or empty body shows a toast and leaves the current adapter as it was.
			if (json == null || json.length() == 0) {
				Toast.makeText (
					getActivity(), 
					getString(R.string.no_internet_title), 
					Toast.LENGTH_LONG
				).show();
			}
			else {
				try { 
					JSONObject jsonObject = new JSONObject(json);
					// Expects an object whose HD_VIDEO array holds one object per category, each
					// with category_name, cid and category_image_thumb.
					JSONArray array = jsonObject.getJSONArray("HD_VIDEO");
	
					for(int i = 0; i < array.length(); i++) {			
						JSONObject e = array.getJSONObject(i);
						Category category = new Category();
						category.setName(e.getString("category_name"));
						category.setCid(e.getInt("cid"));
						category.setThumbnail(e.getString("category_image_thumb"));
						categories.add(category);						
					}
				
				} catch (JSONException e) {
					// A missing or malformed field stops parsing at that entry, but the categories
					// already added are kept and still shown.
					e.printStackTrace();
				}
				for(int i=0; i < categories.size(); i++ )
				{
					selectedCategory = categories.get(i);
					ids.add(String.valueOf(selectedCategory.getCid()));
					// Each toArray reuses its array when it is large enough and otherwise returns
					// a new one of the list's size.
					idArray = ids.toArray(idArray);
					names.add(selectedCategory.getName());
					nameArray = names.toArray(nameArray);
					thumbnails.add(selectedCategory.getThumbnail());
					thumbnailArray = thumbnails.toArray(thumbnailArray);

				}

				// A new adapter is made on every load, over the same categories list.
				adapter = new CategoryListAdapter(getActivity(),R.layout.item_allvideos_lsv, categories);
				listView.setAdapter(adapter);
			
			}
	   	}
	}
}
