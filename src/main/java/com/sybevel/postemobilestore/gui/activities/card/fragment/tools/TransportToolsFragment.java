/*
 * Inflates the transport tools layout and holds its preferred checkbox. The checkbox's change
 * listener has an empty body, so toggling it changes nothing but the box itself.
 */
package com.sybevel.postemobilestore.gui.activities.card.fragment.tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.sybevel.postemobilestore.R;

public class TransportToolsFragment extends ToolsFragment {


    private CheckBox preferredCheckBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The super call loads card from the arguments before the layout is built.
        super.onCreateView(inflater, container, savedInstanceState);

        View toolsView = inflater.inflate(R.layout.tools_transport, container, false);

        preferredCheckBox = (CheckBox) toolsView.findViewById(R.id.prefered);

        // The listener body is empty, so ticking or unticking the box sends nothing and updates no
        // card state.
        preferredCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton compoundButton, boolean isChecked) {
            }
        });

        return toolsView;
    }


}
