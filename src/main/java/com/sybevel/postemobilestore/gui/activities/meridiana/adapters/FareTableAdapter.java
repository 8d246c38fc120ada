/*
 * Shows a list of tariffs, one row per entry, with title, description and subtitle, and tints the
 * title background with the tariff's own colour. The constructor keeps the same list it hands to
 * ArrayAdapter, and getCount and getView both read that field, so the row count follows that
 * list's size. Rows reuse a view holder stored in the recycled view's tag.
 */
package com.sybevel.postemobilestore.gui.activities.meridiana.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.meridiana.FareTableActivity;
import com.sybevel.postemobilestore.service.data.tariff.Tariff;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;

import java.util.ArrayList;

/**
 * Adapter for viewing the fare tables
 */
public class FareTableAdapter extends ArrayAdapter<Tariff> {

    private ArrayList<Tariff> tariffs;
    private LayoutInflater inflater;

    public FareTableAdapter(FareTableActivity context, int resourceId, ArrayList<Tariff> fareTable){
        super(context,resourceId, fareTable);
        inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // Holds the same list instance given to the superclass, so changes to it are seen by
        // getCount and getView.
        tariffs = fareTable;
    }

    @Override
    public int getCount() {
        return tariffs.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Only a new row inflates fare_item and looks up its three text views; a recycled row
        // reads the cached holder from its tag.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fare_item, null, false);

            viewHolder.nameText = (TextView)convertView.findViewById(R.id.tv_fare_name);
            viewHolder.descriptionText = (TextView)convertView.findViewById(R.id.tv_fare_description);
            viewHolder.subtitleText = (TextView)convertView.findViewById(R.id.tv_subtitle);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        viewHolder.nameText.setText(tariffs.get(position).getTitle());
        // The tariff colour is read without a leading hash, so "#" is prepended before parsing,
        // e.g. "FF0000" becomes "#FF0000"; Color.parseColor throws IllegalArgumentException on a
        // value it cannot parse.
        ImageUtils.setDrawableColor(Color.parseColor("#" + tariffs.get(position).getColor()) , viewHolder.nameText.getBackground());
        viewHolder.descriptionText.setText(tariffs.get(position).getDescription());
        viewHolder.subtitleText.setText(tariffs.get(position).getSubTitle());

        return convertView;
    }

    class ViewHolder {
        TextView nameText;
        TextView descriptionText;
        TextView subtitleText;
    }
}
