/*
 * Lists the offices currently held in the activity's marker map, which the map fragment fills, as
 * a sorted ListView. Tapping an entry opens that office's service queue through the activity. When
 * the map holds no offices, the list is hidden and an empty-state text is shown instead.
 */
package com.sybevel.postemobilestore.gui.activities.post.waitManager.ticket;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.post.waitManager.PostalOfficiesActivity;
import com.sybevel.postemobilestore.gui.activities.post.waitManager.adapter.PostOfficeAdapter;
import com.sybevel.postemobilestore.toolkit.model.Office;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class PostalOfficesListFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.postal_officies_list, container, false);
        final PostalOfficiesActivity activity = (PostalOfficiesActivity) getActivity();

        ListView listView = (ListView) view.findViewById(R.id.listView);
        TextView emptyListTextView = ((TextView) view.findViewById(R.id.emptyListTextView));

        HashMap<Marker, Office> markers = activity.getMarkers();
        if (!markers.isEmpty()) {
            listView.setVisibility(View.VISIBLE);
            emptyListTextView.setVisibility(View.GONE);

            // HashMap values come in no fixed order, so they are copied and sorted by Office's
            // natural ordering to give a stable list.
            ArrayList<Office> list = new ArrayList<Office>(markers.values());
            Collections.sort(list);

            // The adapter also receives the activity's last chosen service letter.
            listView.setAdapter(new PostOfficeAdapter(activity, R.layout.postal_officies_list_item, list, activity.getLastServiceLetter()));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arrayAdapter, View view, int i, long id) {
                    // The item is read back from the adapter, so the clicked index refers to the
                    // sorted list.
                    Office office = (Office) arrayAdapter.getAdapter().getItem(i);
                    activity.openServiceQueue(office);
                }
            });
        } else {
            listView.setVisibility(View.GONE);
            emptyListTextView.setVisibility(View.VISIBLE);
        }

        return view;
    }
}
