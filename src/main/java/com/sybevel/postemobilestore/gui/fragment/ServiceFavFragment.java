/*
 * Lists the services of the host FavSelectionActivity, except entries titled "e-postepay" or
 * "Atac", in a list bound to a new ItemAdapter on each resume. The host's currentPosition is
 * passed along as the selected position. The host must be a FavSelectionActivity, or the casts
 * fail.
 */
package com.sybevel.postemobilestore.gui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.FavSelectionActivity;
import com.sybevel.postemobilestore.gui.adapter.ItemAdapter;
import com.sybevel.postemobilestore.gui.adapter.item.ListItem;
import com.sybevel.postemobilestore.model.home.HomeItem;

import java.util.ArrayList;

public class ServiceFavFragment extends Fragment {

    private ListView listView;
    private ArrayList<HomeItem> services;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.service_fav_fragment,container,false);

        listView = (ListView) view.findViewById(R.id.listViewService);

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        // This is the activity's own list, not a copy, so the removals below change allItems too.
        services = ((FavSelectionActivity)getActivity()).allItems;
        int selectedPosition = ((FavSelectionActivity)getActivity()).currentPosition;

        // i-- after a removal re-checks the element that shifted into index i. Example: [X, Atac,
        // e-postepay, Y] becomes [X, Y]. Titles are compared exactly and must be non-null.
        for(int i = 0;i<services.size();i++){
            if(services.get(i).getTitle().equals("e-postepay")
                    ||
                    services.get(i).getTitle().equals("Atac")) {
                services.remove(i);
                i--;
            }
        }


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ((ListItem) adapterView.getAdapter().getItem(i)).isSelectable();
            }
        });

        // A new adapter is created on every resume, so the list is rebuilt from the current
        // allItems each time.
        ItemAdapter adapter = new ItemAdapter(getActivity());
        listView.setAdapter(adapter);

        adapter.addMenuItems(services,selectedPosition);

    }
}
