package com.sybevel.postemobilestore.gui.adapter.item;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.listeners.SerializablePredicate;

import java.io.Serializable;

/**
 * A list row that shows a title next to an image. The image comes from a local resource id or a
 * remote URL, depending on which constructor is used. isSelectable asks the hosting activity, so
 * that activity must implement SerializablePredicate or the cast fails.
 */
public class TextImageItem extends ListItem {
    private String title, imageType;
    private int imageResId;
    private String imageUrl;

    /**
     * For imageType "local"; imageUrl stays null.
     */
    public TextImageItem(FragmentActivity activity, Serializable data, String title, String imageType, int imageResId) {
        super(activity, data);
        this.title = title;
        this.imageType = imageType;
        this.imageResId = imageResId;
    }

    /**
     * For imageType "remote"; imageResId stays 0.
     */
    public TextImageItem(FragmentActivity activity, Serializable data, String title, String imageType, String imageUrl) {
        super(activity, data);
        this.title = title;
        this.imageType = imageType;
        this.imageUrl = imageUrl;
    }

    @Override
    public View createView() {
        final View view = View.inflate(activity, R.layout.item_textimage, null);
        view.setTag(R.id.item, view.findViewById(R.id.item));
        view.setTag(R.id.itemImage, view.findViewById(R.id.itemImage));
        return view;
    }

    @Override
    public void bindView(View view) {
        final TextView item = (TextView) view.getTag(R.id.item);
        final ImageView itemImage = (ImageView) view.getTag(R.id.itemImage);
        item.setText(title);
        // TextView runs a marquee only while it is selected, so this lets a long title scroll if
        // the layout sets marquee ellipsizing.
        item.setSelected(true);

        // imageType must be non-null. A type other than "local" or "remote" leaves the image view
        // as it was.
        if (imageType.equals("local")) {
            itemImage.setImageResource(imageResId);
        } else if (imageType.equals("remote")) {
            // Universal Image Loader's shared instance fetches the URL into the view.
            ImageLoader.getInstance().displayImage(imageUrl, itemImage);
        }

    }

    @Override
    public int getViewType() {
        return viewTypes[9];
    }

    @Override
    public boolean isSelectable() {
        // The activity's predicate decides case by case on this row's data.
        return ((SerializablePredicate) activity).test(data);
    }
}
