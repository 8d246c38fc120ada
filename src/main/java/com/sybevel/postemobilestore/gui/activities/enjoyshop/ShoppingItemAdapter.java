/*
 * Adapts a list of ServiceCategory items to rows of enjoy_shop_shopping_item that show each
 * category's name and, when a banner path is present, its banner image. The image is loaded
 * through the Universal Image Loader singleton. Rows are recycled through a holder kept in the
 * view's tag. The list is held by reference, so the count and the items follow whatever the
 * caller's list contains.
 */
package com.sybevel.postemobilestore.gui.activities.enjoyshop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.service.ServerEndpoints;
import com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.response.ServiceCategory;

import java.util.List;

/**
 * ShoppingItemAdapter class.
 * It shows main categories images.
 */
public class ShoppingItemAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied.
     */
    private List<ServiceCategory> items;

    public ShoppingItemAdapter(Context context, List<ServiceCategory> items) {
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ShoppingItemViewHolder holder;

        // Without a recycled view, a new row is inflated and its holder is stored in the tag; a
        // recycled view gives its holder back through getTag.
        if (convertView == null) {
            holder = new ShoppingItemViewHolder();
            convertView = inflater.inflate(R.layout.enjoy_shop_shopping_item, null, false);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.shopping_item);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ShoppingItemViewHolder) convertView.getTag();
        }

        holder.titleView.setText(items.get(position).getName());
        // A null banner path skips the image request entirely.
        if (items.get(position).getBannerImage() != null) {
            // Built by plain concatenation of the server base URL, the fixed static-resources path
            // and the banner path, with no separator added. A banner path of "/a.png" gives base +
            // "/applicationStoreResources/staticresources/a.png".
            String imgUrl = ServerEndpoints.getInstance(context).getHttpUrl() + "/applicationStoreResources/staticresources" +
                    items.get(position).getBannerImage();
            // The loader fetches the image asynchronously and places it in this row's ImageView.
            ImageLoader.getInstance().displayImage(imgUrl, holder.imageView);
        }
        return convertView;
    }

    class ShoppingItemViewHolder {
        RelativeLayout itemLayout;
        TextView titleView;
        ImageView imageView;
    }
}
