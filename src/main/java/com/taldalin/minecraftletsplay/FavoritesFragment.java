/*
 * Lists the videos saved as favorites, filters them from the search box and opens the play screen
 * for a tapped row. Favorites are read from FavoritesDatabase in onCreateView and again in
 * onResume, each time into a new SearchableVideoAdapter, and a message shows when none are stored.
 * The shared DatabaseManager.INSTANCE is initialised in onCreateView and closed in onPause and
 * onDestroyView if it is still open. A tap stores the video's id in Labels.selectedItemId, starts
 * PlayActivity and counts toward an ad through AdHelper.
 */
package com.taldalin.minecraftletsplay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlelia.adapter.SearchableVideoAdapter;
import com.norlelia.database.Favorite;
import com.norlelia.database.FavoritesDatabase;
import com.norlelia.util.Labels;

import java.util.List;
import java.util.Locale;

public final class FavoritesFragment extends Fragment { 

	AdHelper adManager;
	
	private TextView emptyView;
	private FavoritesDatabase favoriteStore;
	private FavoritesDatabase.DatabaseManager favoriteStoreHolder;
	SearchableVideoAdapter favoritesAdapter;
	List<Favorite> favorites;
	private ListView favoritesList;
	Favorite selectedFavorite;


    @Override
	public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		adManager = new AdHelper(getActivity());
	}
	
	@Override
    public final View onCreateView(LayoutInflater inflater, 
        ViewGroup container,
		Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        setHasOptionsMenu(true);
        getActivity().setTitle(FavoritesFragment.this.getString(R.string.menu_favorite));
	
		favoritesList = (ListView) view.findViewById(R.id.lsv_favorite);

		emptyView = (TextView) view.findViewById(R.id.textView1);
		
		
		favoriteStore = new FavoritesDatabase(getActivity());
		// INSTANCE is a single shared object, so the init here and the close calls below all act
		// on that one object.
		favoriteStoreHolder = FavoritesDatabase.DatabaseManager.INSTANCE;
		favoriteStoreHolder.init(getActivity());

		emptyView = (TextView) view.findViewById(R.id.textView1);
		
		favoriteStore = new FavoritesDatabase(getActivity());
		favoriteStoreHolder = FavoritesDatabase.DatabaseManager.INSTANCE;
		favoriteStoreHolder.init(getActivity());  

		favorites = favoriteStore.getFavorites();

		favoritesAdapter = new SearchableVideoAdapter (
			getActivity(),
			R.layout.item_latest_lsv,
			favorites
		);

		favoritesList.setAdapter(
			favoritesAdapter
		);

		/*
		These two fallowing line displays a text message if the look up result is empty
		*/

		if (favorites.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.INVISIBLE);
		}
		
		favoritesList.setOnItemClickListener(
			new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
					// Reads the row from favorites, the list last loaded in onCreateView or
					// onResume.
					selectedFavorite = favorites.get(position);
					// The video's id goes through the static Labels.selectedItemId, so it is set
					// before the play screen starts.
					Labels.selectedItemId = selectedFavorite.getId();
					Intent playIntent  = new Intent (getActivity(), PlayActivity.class);
					startActivity (playIntent);
					adManager.countAndShowAd();
				}	
         	}
		);
			
		return view; 
		
    }

	@Override
	public final void onDestroyView() {
		// The isClosed check avoids a second close, because onPause has usually closed it already
		// before the view is destroyed.
		if (!favoriteStoreHolder.isClosed()) {
			favoriteStoreHolder.close();
		}

		super.onDestroyView();
	}

	@Override
	public final void onPause() {
		super.onPause();
		if (!favoriteStoreHolder.isClosed()) {
			favoriteStoreHolder.close();
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Reloads on every resume, so favorites added or removed on another screen show on return.
		// This also runs right after onCreateView, so the first display loads the list twice.
		favorites = favoriteStore.getFavorites();

		favoritesAdapter = new SearchableVideoAdapter (
			getActivity(),
			R.layout.item_latest_lsv,
			favorites
		);

		favoritesList.setAdapter(
			favoritesAdapter
		);

		if (favorites.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.INVISIBLE);
		}
		
	}

	@Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_search, menu);
        final SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
		final MenuItem searchMenuItem = menu.findItem(R.id.search);
		
        searchMenuItem.setOnActionExpandListener(
			new MenuItem.OnActionExpandListener() {
				@Override
				public boolean onMenuItemActionExpand(MenuItem menuItem) {
					return true;
				}        
				@Override
				public boolean onMenuItemActionCollapse(MenuItem menuItem) {
					// Clears the typed query without submitting it when the search box collapses.
					searchView.setQuery("", false);
					return true;
				}
			}
		);
		
        searchView.setOnQueryTextListener(
			new SearchView.OnQueryTextListener() {
		        @Override
		        public boolean onQueryTextChange(String s) {
		            // The text is lowercased with the default locale before filtering, and the
		            // null check skips filtering while no adapter is set.
		            s = s.toLowerCase(Locale.getDefault());
		            if (favoritesAdapter != null) {
		            	favoritesAdapter.filter(s);
		            }
		            // Returning false leaves the search view's default handling of text changes in
		            // place.
		            return false;
		        }
		       
		         
		        @Override
		        public boolean onQueryTextSubmit(String s) {
		            	// Submitting does nothing extra here, because filtering already happens as
		            	// the text changes.
		            	return false;
		        }
		    }
		);
    }



}
