/*
 * Builds the shopping screen: it inflates the layout, wires each partner button to run DeepLink
 * with the "pmlink" type and its own target name, and wires the remaining button to open the full
 * partner list in ShoppingPartnerActivity. It also copies the first card cache entry into a field
 * and records a screen view under the fragment's name. The host activity must be a BaseActivity,
 * and for the deep links an AppCompatActivity, because both casts are made without checks.
 */
package com.sybevel.postemobilestore.gui.activities.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.actions.DeepLink;
import com.sybevel.postemobilestore.core.card.AbstractCard;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.toolkit.util.NetworkUtils;

public class ShoppingFragment extends Fragment {

    SparseArray<AbstractCard> cards;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        
        // The cached entry is cast to a card SparseArray without a check, so a different type in
        // the cache makes the cast throw at runtime.
        cards = (SparseArray) ((BaseActivity)getActivity()).getApp().getCardCache().get(0);

        final View view = inflater.inflate(R.layout.shopping, container, false);

        view.findViewById(R.id.amazon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button checks connectivity first. When the device is offline, the tap
                // does nothing and shows no message.
                if(NetworkUtils.isNetworkConnected(v.getContext()))
                    DeepLink.execute((AppCompatActivity) getActivity(), "pmlink", "pmint_amazon");
            }
        });

        view.findViewById(R.id.trenitalia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DeepLink.execute((AppCompatActivity) getActivity(), "pmlink", "pmint_trenitalia");
            }
        });

        view.findViewById(R.id.meridiana).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeepLink.execute((AppCompatActivity) getActivity(), "pmlink", "pmint_meridiana");
            }
        });

        view.findViewById(R.id.marozzi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeepLink.execute((AppCompatActivity) getActivity(), "pmlink", "pmint_marozzi");
            }
        });

        view.findViewById(R.id.other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts the list screen with no extras; that activity reads the card cache
                // itself.
                Intent intent = new Intent(getActivity(), ShoppingPartnerActivity.class);
                startActivity(intent);
            }
        });

        ((BaseActivity)getActivity()).getApp().trackScreen("ShoppingFragment");

        return view;
    }
}
