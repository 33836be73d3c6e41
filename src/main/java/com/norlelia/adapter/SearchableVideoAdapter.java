/*
 * Shows saved favorites as ListView rows and narrows them by title through filter. The constructor
 * copies the given list into allItems. filter clears the shared list and refills it from that
 * copy, then calls notifyDataSetChanged so getView redraws from the new contents. Because the list
 * passed in is also the one the base adapter counts, filter changes the caller's list as well.
 */
package com.norlelia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelia.database.Favorite;
import com.squareup.picasso.Picasso;
import com.taldalin.minecraftletsplay.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class SearchableVideoAdapter extends ArrayAdapter<Favorite> {

    private Favorite currentItem;
    private Activity activity;
    private int layoutResId;
    private List<Favorite> items;

    /**
     * Snapshot taken at construction. filter always rebuilds from it, so items added to the shared
     * list afterwards are gone after the next filter call.
     */
    private ArrayList<Favorite> allItems;

    public SearchableVideoAdapter(Activity activity, final int layoutResId, final List<Favorite> items) {
        super(activity, R.layout.item_latest_lsv, items);
        this.activity = activity;
        this.layoutResId = R.layout.item_latest_lsv;
        this.items = items;
        this.allItems = new ArrayList<Favorite>();
        this.allItems.addAll(this.items);
    }

    @Override
    public final View getView(int position, View view, final ViewGroup parent) {
        VideoViewHolder holder;
        if (view == null) {
            final LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(this.layoutResId, null);

            holder = new VideoViewHolder();
            view.setTag(holder);
        } else {
            holder = (VideoViewHolder) view.getTag();
        }

        // A position past the end of the list returns the row unfilled, keeping a recycled view's
        // old content.
        if ((items == null) || ((position + 1) > items.size())) {
            return view;
        }

        this.currentItem = items.get(position);
        holder.thumbnail = (ImageView) view.findViewById(R.id.image);
        holder.titleView = (TextView) view.findViewById(R.id.text_title);
        holder.timeView = (TextView) view.findViewById(R.id.text_time);
        holder.categoryView = (TextView) view.findViewById(R.id.text_cat);
        holder.viewsView = (TextView) view.findViewById(R.id.text_view);

        // Any source type other than the three handled here leaves a recycled row's old thumbnail in
        // place.
        if (this.currentItem.getSourceType().equals("local")) {
            Picasso.with(this.activity)
                    .load(this.currentItem.getImageUrl().toString())
                    .into(holder.thumbnail);
        } else if (this.currentItem.getSourceType().equals("server_url")) {
            Picasso.with(this.activity)
                    .load(this.currentItem.getImageUrl())
                    .into(holder.thumbnail);
        } else if (this.currentItem.getSourceType().equals("youtube")) {
            // YouTube rows build the hqdefault image address from the video id, then scale it to
            // the view's bounds and crop the rest.
            Picasso.with(this.activity)
                    .load("http://img.youtube.com/vi/" + this.currentItem.getYoutubeId().toString() + "/hqdefault.jpg")
                    .fit()
                    .centerCrop()
                    .into(holder.thumbnail);
        }

        holder.titleView.setText(this.currentItem.getTitle().toString());
        holder.timeView.setText(this.currentItem.getDuration().toString());
        // The category field shows the duration, the same value as the time field.
        holder.categoryView.setText(this.currentItem.getDuration().toString());
        holder.viewsView.setText(this.currentItem.getHits().toString());
        return view;
    }

    public final class VideoViewHolder {
        public ImageView thumbnail;
        public TextView titleView;
        public TextView timeView;
        public TextView categoryView;
        public TextView viewsView;
    }

    // Keeps only the items whose title contains the query, ignoring case
    public final void filter(final String text) {
        // Lowering both sides with the default locale lets a query "Craft" match a title
        // "Minecraft Castle".
        final String query = text.toLowerCase(Locale.getDefault());
        items.clear();
        // An empty query restores the whole snapshot in its original order.
        if (query.length() == 0) {
            items.addAll(allItems);
        } else {
            for (Favorite favorite : allItems) {
                if (favorite.getTitle().toLowerCase(Locale.getDefault()).contains(query)) {
                    items.add(favorite);
                }
            }
        }
        // This makes the ListView call getView again for the new contents; without it the rows
        // would keep showing the old items.
        notifyDataSetChanged();
    }
}
