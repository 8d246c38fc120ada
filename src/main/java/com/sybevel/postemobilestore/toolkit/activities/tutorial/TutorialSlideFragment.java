/*
 * Shows one tutorial page's image, taken from the IMAGE_KEY argument that the tutorial pager
 * adapter sets.
 */
package com.sybevel.postemobilestore.toolkit.activities.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sybevel.postemobilestore.toolkit.AppResources;

/**
 * Image slide view.
 */
public class TutorialSlideFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater li, ViewGroup vg, Bundle state) {
        // Not attached to the container, since the ViewPager adds the returned view itself.
        ViewGroup r = (ViewGroup) li.inflate(AppResources.Layout.fragment_tutorial_slide_page, vg, false);
        ImageView iv = (ImageView) r.findViewById(AppResources.Id.tutorialImageView);
        Bundle args = getArguments();
        if (args != null) {
            // A missing image argument reads as -1 and leaves the layout's own image in place.
            int res = args.getInt("IMAGE_KEY", -1);
            if (res != -1) {
                iv.setImageResource(res);
            }
        }
        return r;
    }
}
