/*
 * Shows the services of one office's queue as rows with a letter badge, name and description. The
 * badge is drawn by WaitManagerUtils.showOfficeByCode using the filter options. Tapping a row's
 * map button returns the service letter and number, a zero search range, the office's coordinates
 * and a true IS_ELIMINA_CODE_KEY flag to whoever started the hosting QueueActivity, then closes
 * that activity.
 */
package com.sybevel.postemobilestore.gui.activities.post.waitManager.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.post.waitManager.QueueActivity;
import com.sybevel.postemobilestore.gui.activities.post.waitManager.extra.WaitManagerUtils;
import com.sybevel.postemobilestore.service.filters.FilterCode;
import com.sybevel.postemobilestore.service.response.WaitingTimeResponse.WaitingTimeResult.WaitingService;
import com.sybevel.postemobilestore.toolkit.model.Office;

import java.util.List;

public class QueueAdapter extends ArrayAdapter<WaitingService> {

	private int layoutResId;
	/**
	 * Holds the same list reference that was passed to super, and rows are read from it by
	 * position.
	 */
	private List<WaitingService> items;
    private QueueActivity activity;
	private LayoutInflater inflater;
	private Office postOffice;
    private List<FilterCode> options;

    public QueueAdapter(QueueActivity activity, int textViewResourceId, List<WaitingService> objects, Office postOffice, List<FilterCode> options) {

		super(activity, textViewResourceId, objects);
        this.activity = activity;
        layoutResId = textViewResourceId;
        items = objects;
        this.postOffice = postOffice;
        this.options = options;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

        QueueViewHolder view;
        // A holder is created only for a newly inflated row. Recycled rows get theirs back from
        // the tag.
        if (v == null) {
            v = inflater.inflate(layoutResId, null);
            view = new QueueViewHolder(v);
            v.setTag(view);
        }
        else
            view = (QueueViewHolder) v.getTag();

        // Rows whose position is past the end of the list are returned without binding.
        if (items != null && position + 1 <= items.size()) {
            // Declared final so the click listener below captures this row's service.
            final WaitingService service = items.get(position);
            // The badge is drawn only when both the letter text and the icon exist in the layout.
            if(view.letter != null && view.letterIcon != null)
                WaitManagerUtils.showOfficeByCode(activity, view.letter, view.letterIcon, service.getServiceLetter(), options);
            if(view.name != null) {

                String serviceName = service.getServiceName();
                if(serviceName != null)
                    view.name.setText(serviceName);
                else
                    view.name.setText("");
            }
            if(view.description != null) {

                String serviceDescription = service.getDescription();
                if(serviceDescription	 != null)
                    view.description.setText(serviceDescription);
                else
                    view.description.setText("");
            }
            if(view.mapsButton != null) {
                // A new listener is set on every bind, replacing the one left by a recycled row,
                // so the button always refers to the service now shown.
                view.mapsButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent();
                        intent.putExtra("SERVICE_LETTER_KEY", service.getServiceLetter());
                        intent.putExtra("SERVICE_ID_KEY", service.getServiceNumber());
                        // A range of 0 and this office's coordinates go back with the service
                        // identifiers, under the keys the receiving activity reads.
                        intent.putExtra("SEARCH_RANGE_KEY", 0);
                        intent.putExtra("SEARCH_LAT_KEY", postOffice.getLatitude());
                        intent.putExtra("SEARCH_LNG_KEY", postOffice.getLongitude());
                        intent.putExtra("IS_ELIMINA_CODE_KEY", true);
                        // RESULT_OK and the extras reach the activity that started QueueActivity
                        // for a result.
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                });
            }
        }

        return v;
	}


	/**
	 * Caches the row's child views. The null checks in getView let layouts omit any of them.
	 */
	private class QueueViewHolder {

        ImageView letterIcon;
        TextView letter;
        TextView name;
        TextView description;
        ImageView mapsButton;

	    QueueViewHolder(View v) {

            letterIcon = v.findViewById(R.id.imageViewLetter);
            letter = v.findViewById(R.id.textViewLetter);
            name = v.findViewById(R.id.name);
            description = v.findViewById(R.id.description);
            mapsButton = v.findViewById(R.id.imageViewShowMaps);
        }
    }
}
