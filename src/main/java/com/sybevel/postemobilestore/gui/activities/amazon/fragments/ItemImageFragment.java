/*
 * Shows one product image in a fragment: newInstance stores the URL in the arguments bundle, and
 * onCreateView reads it back and hands it to the shared Universal Image Loader instance.
 */
package com.sybevel.postemobilestore.gui.activities.amazon.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybevel.postemobilestore.R;

public class ItemImageFragment extends Fragment {

    private ImageView imageView;
    private static String IMAGE_URL_KEY = "URL_IMAGE";
    private String imageUrl;

    /**
     * Create instances through this factory, because onCreateView reads the arguments bundle
     * directly and needs it to be set.
     */
    public static ItemImageFragment newInstance(String imageUrl) {
        ItemImageFragment fragment = new ItemImageFragment();
        Bundle args = new Bundle();
        args.putString(IMAGE_URL_KEY, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.item_image_fragment, null, false);
        imageView = (ImageView) rootView.findViewById(R.id.imageView);

        //we get & set images
        Bundle bundle = getArguments();
        // When the key is missing, the image view stays as it was inflated.
        if (bundle.containsKey(IMAGE_URL_KEY)) {
            imageUrl = bundle.getString(IMAGE_URL_KEY);
            ImageLoader.getInstance().displayImage(imageUrl, imageView);
        }
        return rootView;
    }


}
