/*
 * Adapts ServiceCategory items to grid cells of subcat_grid_item that show only a square image. A
 * cell with an image path gets its image from the server through the Universal Image Loader. A
 * cell without one gets the banner_shopping drawable as its background. Recycled cells keep their
 * holder in the view tag, so each branch resets what the other branch may have left on the reused
 * ImageView.
 */
package com.sybevel.postemobilestore.gui.activities.enjoyshop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.service.ServerEndpoints;
import com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.response.ServiceCategory;

import java.util.List;

/**
 * SubCategoryAdapter class.
 * It shows service categories images.
 */
public class SubCategoryAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, so removeItem also changes the caller's list.
     */
    private List<ServiceCategory> items;

    public SubCategoryAdapter(Context context, List<ServiceCategory> items) {
        this.context = context;
        this.items = items;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All positions report id 0.
        return 0;
    }

    /**
     * Removes the item from the shared list without notifying anyone; the caller must call
     * notifyDataSetChanged for the grid to refresh. A position out of range makes List.remove
     * throw.
     */
    public void removeItem(int position) {
        items.remove(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SubCategoryViewHolder holder;

        if (convertView == null) {
            holder = new SubCategoryViewHolder();
            convertView = inflater.inflate(R.layout.subcat_grid_item, null, false);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_cat);
            convertView.setTag(holder);
        } else {
            holder = (SubCategoryViewHolder) convertView.getTag();
        }

        if (items.get(position).getSquareImage() != null) {
            // Resource id 0 clears a placeholder background that a recycled cell may still carry
            // from the else branch.
            holder.iconView.setBackgroundResource(0);
            // The URL is the base URL, then the static-resources path, then the square image path,
            // concatenated with no separator.
            ImageLoader.getInstance().displayImage(
                    ServerEndpoints.getInstance(context).getHttpUrl() +
                            "/applicationStoreResources/staticresources" +
                            items.get(position).getSquareImage(),
                    holder.iconView
            );
        } else {
            // Cancels any load still pending for this reused ImageView, so a late image cannot
            // land on a cell that should show the placeholder.
            ImageLoader.getInstance().cancelDisplayTask(holder.iconView);
            // Clears the image from an earlier bind so the background drawable is visible.
            holder.iconView.setImageDrawable(null);
            holder.iconView.setBackgroundResource(R.drawable.banner_shopping);
        }

        return convertView;
    }

    class SubCategoryViewHolder {
        ImageView iconView;
    }
}
