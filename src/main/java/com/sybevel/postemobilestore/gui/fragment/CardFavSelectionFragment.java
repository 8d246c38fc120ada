/*
 * Each time the fragment resumes, fills a list with items taken from the hosting activity. With
 * FavSelectionActivity as host it uses that activity's items and current position and shows an
 * info text, which becomes a no-cards message when the list is empty. With CardAppWidgetConfigure
 * it hides that text and passes 0 as the position, and any other host gets no adapter.
 */
package com.sybevel.postemobilestore.gui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.model.home.HomeItem;
import com.sybevel.postemobilestore.gui.activities.FavSelectionActivity;
import com.sybevel.postemobilestore.gui.adapter.ItemAdapter;
import com.sybevel.postemobilestore.gui.adapter.item.ListItem;
import com.sybevel.postemobilestore.gui.widget.CardAppWidgetConfigure;

import java.util.ArrayList;

public class CardFavSelectionFragment extends Fragment {


    /**
     * Replaced on each resume by the host activity's own list object, which may be null.
     */
    private ArrayList<HomeItem> cards = new ArrayList<>();
    private ListView listView;
    int selectedIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.card_fav_fragment, container, false);

        listView = (ListView) rootView.findViewById(R.id.listViewCards);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The view lookups below go through the activity, so its layout must contain
        // info_personalizzazione.
        if (getActivity() instanceof FavSelectionActivity) {
            cards = ((FavSelectionActivity) getActivity()).items;
            selectedIndex = ((FavSelectionActivity) getActivity()).currentPosition;
            getActivity().findViewById(R.id.info_personalizzazione).setVisibility(View.VISIBLE);
            // A null or empty list switches the info text to the no-cards message; the adapter is
            // still built and given that list.
            if (cards == null || cards.size() == 0) {
                ((TextView) getActivity().findViewById(R.id.info_personalizzazione)).setText(getActivity().getResources().getString(R.string.infoNocardFav));
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    ListItem selectedItem = (ListItem) parent.getAdapter().getItem(position);
                    boolean isCategory = selectedItem.isSelectable();

                }

            });

            // A new adapter replaces the old one on every resume, so it is rebuilt from the
            // activity's current list.
            ItemAdapter adapter = new ItemAdapter(getActivity());
            listView.setAdapter(adapter);
            adapter.addMenuItems(cards, selectedIndex);
        } else if (getActivity() instanceof CardAppWidgetConfigure) {
            getActivity().findViewById(R.id.info_personalizzazione).setVisibility(View.GONE);
            cards = ((CardAppWidgetConfigure) getActivity()).items;
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ListItem selectedItem = (ListItem) parent.getAdapter().getItem(position);
                    boolean isCategory = selectedItem.isSelectable();
                }
            });


            ItemAdapter adapter = new ItemAdapter(getActivity());
            listView.setAdapter(adapter);
            // The widget host supplies no current position, so 0 is passed.
            adapter.addMenuItems(cards, 0);
        }
    }


}
