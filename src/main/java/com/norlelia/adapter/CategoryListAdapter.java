/*
 * Turns a list of categories into ListView rows. When the list passes in no recycled view, getView
 * inflates a new row and stores a CategoryViewHolder in its tag; otherwise it takes the holder
 * from the recycled row's tag. Either way it fills the name and image on every bind. The list
 * given to the constructor is also handed to the base ArrayAdapter, which counts it, so rows
 * follow changes made to that list.
 */
package com.norlelia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norlelia.video.Category;
import com.squareup.picasso.Picasso;
import com.taldalin.minecraftletsplay.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a ListView of categories; each row shows the category's name and a round image
 * loaded from its thumbnail address.
 */
public final class CategoryListAdapter extends ArrayAdapter<Category> {

    /**
     * Holds the item from the most recent getView call and is overwritten on every bind, so it
     * belongs to no particular row.
     */
    private Category currentItem;
    private Activity activity;
    private int layoutResId;
    private List<Category> items;

    private ArrayList<Category> allItems;

    public CategoryListAdapter(Activity activity, final int layoutResId, final List<Category> items) {
        super(activity, R.layout.item_allvideos_lsv, items);
        this.activity = activity;
        this.layoutResId = R.layout.item_allvideos_lsv;
        this.items = items;

        allItems = new ArrayList<Category>();
        allItems.addAll(this.items);
    }

    @Override
    public final View getView(int position, View view, final ViewGroup parent) {
        CategoryViewHolder holder;
        if (view == null) {
            final LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(this.layoutResId, null);

            holder = new CategoryViewHolder();
            view.setTag(holder);
        } else {
            holder = (CategoryViewHolder) view.getTag();
        }

        // A position past the end of the list returns the row unfilled, so a recycled view keeps
        // its previous content; with 3 items, position 3 gives 3 + 1 > 3 and stops here.
        if ((items == null) || ((position + 1) > items.size()))
            return view;

        this.currentItem = items.get(position);

        holder.titleView = (TextView) view.findViewById(R.id.txt_allvideos_categty);
        holder.imageView = (CircleImageView) view.findViewById(R.id.img_cat);

        holder.titleView.setText(this.currentItem.getName().toString());
        // Picasso fetches the thumbnail in the background and sets it on the circular view when it
        // arrives.
        Picasso.with(this.activity).load(this.currentItem.getThumbnail().toString()).into(holder.imageView);

        return view;
    }

    public final class CategoryViewHolder {
        public TextView titleView;
        public CircleImageView imageView;
    }
}
