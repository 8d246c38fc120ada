/*
 * Favourite row that shows a text and an image loaded from a URL, and draws it greyed out when the
 * item is disabled. Enabled state is fixed at construction. Outside FavSelectionActivity every
 * item is enabled; inside it the data must be a HomeItem and its isEnabled flag decides.
 * createView caches three views as tags. bindView restyles the background, icon filter and text
 * colour on every bind, so a recycled view loses the look of the row it showed before.
 */
package com.sybevel.postemobilestore.gui.adapter.item;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.FavSelectionActivity;
import com.sybevel.postemobilestore.gui.listeners.SerializableFilter;
import com.sybevel.postemobilestore.model.home.HomeItem;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;

import java.io.Serializable;

public class FavoriteImageItem extends ListItem {

    /**
     * Protected, so subclasses can read or change the label, enabled flag and image URL before
     * binding.
     */
    protected String text;
    protected boolean enabled;
    protected String imageUrl;

    public FavoriteImageItem(FragmentActivity activity, Serializable data, String text, String url) {
        super(activity, data);
        this.text = text;
        this.imageUrl = url;
        // Short-circuit evaluation means the HomeItem cast runs only when the activity is a
        // FavSelectionActivity. Other activities may pass any Serializable, including null.
        this.enabled = (!(activity instanceof FavSelectionActivity) || ((HomeItem) data).isEnabled());
    }

    @Override
    public View createView() {
        View childView = View.inflate(activity, R.layout.item_slave_hor_arrowed_fav, null);
        childView.setTag(R.id.textChild1, childView.findViewById(R.id.textChild1));
        childView.setTag(R.id.icoFavSel, childView.findViewById(R.id.icoFavSel));
        childView.setTag(R.id.container, childView.findViewById(R.id.container));
        return childView;
    }

    @Override
    public void bindView(View v) {
        TextView textChild1 = ((TextView) v.getTag(R.id.textChild1));
        textChild1.setText(text);

        ImageView ico = (ImageView) v.getTag(R.id.icoFavSel);
        // The image loads asynchronously. The colour filter set below stays on the ImageView, so
        // it still applies when the image arrives.
        ImageLoader.getInstance().displayImage(imageUrl, ico);

        if (!enabled) {
            ((View) v.getTag(R.id.container)).setBackgroundColor(activity.getResources().getColor(R.color.list_item_fav_dis));

            // Disabled rows get the grey list background, a grayscale icon and the disabled text
            // colour.
            ico.setColorFilter(ImageUtils.GRAYSCALE_FILTER);

            textChild1.setTextColor(activity.getResources().getColor(R.color.disabled_text));
        } else {
            ((View) v.getTag(R.id.container)).setBackgroundResource(R.drawable.content_slave);

            textChild1.setTextColor(activity.getResources().getColor(R.color.pm_blue));

            // A null filter removes any grayscale left by a disabled item previously bound to this
            // view.
            ico.setColorFilter(null);
        }
    }

    @Override
    public int getViewType() {
        return viewTypes[3];
    }

    @Override
    public boolean isSelectable() {
        // The activity must implement SerializableFilter. It decides based on the HomeItem or
        // other payload.
        return ((SerializableFilter) activity).accept(data);
    }

}
