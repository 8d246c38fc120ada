/*
 * Backs an airport picker list that can be filtered by text and fast-scrolled by initial letter.
 * The constructor walks the items once and records, for each upper-cased first letter of an
 * airport name, the first position where it appears; those letters, in order of first appearance,
 * become the section titles. getPositionForSection and getSectionForPosition both read that map
 * and that array, and filterItems gives the FilterableAdapter base the matching rule. Rows show
 * the airport name and code through a view holder kept on recycled rows.
 */
package com.sybevel.postemobilestore.gui.activities.meridiana.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.AirportHolder;
import com.sybevel.postemobilestore.toolkit.adapter.FilterableAdapter;
import com.sybevel.postemobilestore.toolkit.util.TextUtils2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Adapter for choosing the airport
 *
 */
public class AirportAdapter extends FilterableAdapter<AirportHolder> implements SectionIndexer {

    /**
     * Maps each section letter to the index of the first item starting with it; insertion order
     * keeps letters in list order, and a letter seen again later is not recorded again, so
     * sections are contiguous only when the list is sorted by name.
     */
    private LinkedHashMap<String, Integer> sectionIndexMap = new LinkedHashMap<>();
    private String[] sectionTitles;

    public AirportAdapter(Context context, List<AirportHolder> items) {
        super(context, 0, items);
        for (int i = 0; i < this.items.size(); i++) {
            // Section key is the first character of the airport name, upper-cased with Italian
            // rules, so every name must have at least one character. Example: Bari, Bologna,
            // Cagliari give B->0 and C->2.
            String section = this.items.get(i).getAirport().getName().substring(0, 1).toUpperCase(Locale.ITALIAN);
            if (!sectionIndexMap.containsKey(section))
                sectionIndexMap.put(section, i);
        }

        //Prending sections in the order they are displayed on the fast scroll window
        Set<String> sectionsLetters =  sectionIndexMap.keySet();
        // Copying the key set fixes the section order to insertion order, which is the index space
        // getPositionForSection and getSectionForPosition use.
        ArrayList<String> sectionsList = new ArrayList<>(sectionsLetters);
        sectionTitles = new String[sectionsList.size()];
        sectionsList.toArray(sectionTitles);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row inflates the layout and stores its two text views in a holder on the tag; a
        // recycled row just reads that holder back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.airport_item, null, false);

            viewHolder.cityText = (TextView) convertView.findViewById(R.id.tv_city);
            viewHolder.airportsText = (TextView) convertView.findViewById(R.id.tv_airports);
            convertView.setTag(viewHolder);

            viewHolder.cityText.setText(items.get(position).getAirport().getName());
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        viewHolder.cityText.setText(items.get(position).getAirport().getName());
        viewHolder.airportsText.setText(items.get(position).getAirport().getCode());

        return convertView;
    }

    @Override
    protected List<AirportHolder> filterItems(ArrayList<AirportHolder> items, String filter) {
        List<AirportHolder> resultArray = new ArrayList<>();
        for (AirportHolder airportHolder : items) {
            // An item is kept when the filter text appears, ignoring case, in either the airport
            // name or the airport code.
            boolean containsInCity = TextUtils2.containsIgnoreCase(airportHolder.getAirport().getName(), filter);
            boolean containsInAirports = TextUtils2.containsIgnoreCase(airportHolder.getAirport().getCode(), filter);
            if (containsInCity || containsInAirports)
                resultArray.add(airportHolder);
        }
        return resultArray;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Returns the first item position of the section; sectionIndex must be inside
        // sectionTitles, e.g. section 1 ("C") returns 2.
        return sectionIndexMap.get(sectionTitles[sectionIndex]);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Scans from the last section backwards and returns the first whose start position is at
        // or before position; with B->0 and C->2, position 3 gives section 1. Falls back to 0,
        // including when there are no sections.
        for (int i = sectionTitles.length - 1; i >= 0; i--) {
            if (position >= sectionIndexMap.get(sectionTitles[i]))
                return i;
        }
        return 0;
    }

    @Override
    public Object[] getSections() {
        return sectionTitles;
    }

    class ViewHolder {
        TextView cityText;
        TextView airportsText;
    }
}
