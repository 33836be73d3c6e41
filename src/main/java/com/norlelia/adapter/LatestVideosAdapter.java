/*
 * Binds video items to ListView rows showing a thumbnail, title, duration, category and view
 * count, and asks for more items as the user scrolls toward the end. Each getView call first
 * checks the load-more condition against the position drawn in the previous call, then reuses or
 * inflates the row and fills it. Loading more is done by simulating a click on the button given to
 * the constructor, so that button's listener decides how the list grows.
 */
package com.norlelia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norlelia.video.VideoItem;
import com.taldalin.minecraftletsplay.R;

import java.util.ArrayList;
import java.util.List;

public final class LatestVideosAdapter extends ArrayAdapter<VideoItem> {

    private VideoItem currentItem;
    private ArrayList<VideoItem> allItems;
    private int layoutResId;
    private List<VideoItem> items;
    private Button button;
    /**
     * Position drawn by the previous getView call; comparing against it tells forward scrolling
     * from backward, and starting at 0 means position 0 never counts as moving forward.
     */
    private int lastPosition = 0;
    private Activity activity;

    public LatestVideosAdapter(Activity activity, Button button, final int layoutResId,
                               final List<VideoItem> feedItems) {
        super(activity, R.layout.item_latest_lsv, feedItems);
        this.activity = activity;
        this.layoutResId = R.layout.item_latest_lsv;
        this.items = feedItems;

        this.allItems = new ArrayList<VideoItem>();
        this.allItems.addAll(this.items);
        this.button = button;
    }

    @Override
    public final View getView(final int position, View view, final ViewGroup parent) {
        /**
         * Trigger the load more button click when scrolling forward
         * to the fifth item from the end
         */
        if (this.getCount() - 5 == position
                && this.lastPosition < position) {
            // With 20 items the click fires when position 15 is drawn after a lower position;
            // drawing 15 again while scrolling back up from 16 does not fire. With fewer than 5
            // items getCount() - 5 is negative and never matches, and with exactly 5 the target is
            // position 0, which the starting lastPosition of 0 blocks.
            this.button.callOnClick();
        }
        // Updated on every call, including rows that return unfilled below, so the next comparison
        // always uses the latest drawn position.
        this.lastPosition = position;

        LatestViewHolder holder;
        if (view == null) {
            final LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(this.layoutResId, null);

            holder = new LatestViewHolder();
            view.setTag(holder);
        } else {
            holder = (LatestViewHolder) view.getTag();
        }

        // A position past the end of the list returns the row unfilled, keeping a recycled view's
        // old content.
        if ((this.items == null) || ((position + 1) > this.items.size()))
            return view;

        this.currentItem = this.items.get(position);
        holder.thumbnail = (ImageView) view.findViewById(R.id.image);
        holder.titleView = (TextView) view.findViewById(R.id.text_title);
        holder.timeView = (TextView) view.findViewById(R.id.text_time);
        holder.categoryView = (TextView) view.findViewById(R.id.text_cat);
        holder.viewsView = (TextView) view.findViewById(R.id.text_view);

        // Local and server_url sources both load getVideoThumbnail(); youtube builds the hqdefault
        // thumbnail address from the video id. Any other source type leaves whatever image a
        // recycled row already showed.
        if (this.currentItem.getVideoType().equals("local")) {
            Picasso.with(this.activity)
                    .load(this.currentItem.getVideoThumbnail())
                    .into(holder.thumbnail);
        } else if (this.currentItem.getVideoType().equals("server_url")) {
            Picasso.with(this.activity)
                    .load(this.currentItem.getVideoThumbnail())
                    .into(holder.thumbnail);
        } else if (this.currentItem.getVideoType().equals("youtube")) {
            // fit() and centerCrop() scale the YouTube image to the view's bounds and crop the
            // overflow; the other two branches leave scaling to the image view.
            Picasso.with(this.activity)
                    .load("http://img.youtube.com/vi/" + this.currentItem.getVideoId() + "/hqdefault.jpg")
                    .fit()
                    .centerCrop()
                    .into(holder.thumbnail);
        }

        holder.titleView.setText(this.currentItem.getVideoTitle());
        holder.timeView.setText(this.currentItem.getVideoDuration());
        holder.categoryView.setText(this.currentItem.getCategoryName());
        holder.viewsView.setText(this.currentItem.getTotalViews());

        return view;
    }

    public final class LatestViewHolder {
        public ImageView thumbnail;
        public TextView titleView;
        public TextView timeView;
        public TextView categoryView;
        public TextView viewsView;
    }
}
