/*
 * Abstract base for collapsible passenger forms: each subclass provides its Traveler data,
 * refreshes its display and reports whether its input is valid. toggleSection opens or closes a
 * section and sets the arrow icon to match.
 */
package com.sybevel.postemobilestore.gui.activities.meridiana.fragments;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.utilities.ValidatorList;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Traveler;

public abstract class CollapsibleFragment extends Fragment {
    protected ValidatorList utils = new ValidatorList();

    protected abstract Traveler getPassengerData();

    protected abstract void updateDisplay();

    protected abstract boolean isValid();

    /**
     * Only GONE counts as collapsed, so a section that is INVISIBLE is collapsed to GONE. The
     * arrow points down while the section is open and right while it is closed.
     */
    protected void toggleSection(LinearLayout section, ImageView image) {
        if (section.getVisibility() == View.GONE) {
            image.setImageResource(R.drawable.arrow_bottom_bordered_def);
            section.setVisibility(View.VISIBLE);
        } else {
            image.setImageResource(R.drawable.arrow_right_bordered_def);
            section.setVisibility(View.GONE);
        }
    }
}
