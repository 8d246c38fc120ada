/*
 * Binds Office rows in a list: a marker colour from the skip-queue flag, name, address, an
 * optional wait-time line for one service code, and the formatted distance. The layout id, item
 * list and context used in getView come from SelectionAdapter. Views are looked up once per row
 * and cached in a holder on the row's tag.
 */
package com.sybevel.postemobilestore.gui.activities.post.waitManager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.post.waitManager.extra.WaitManagerUtils;
import com.sybevel.postemobilestore.toolkit.adapter.SelectionAdapter;
import com.sybevel.postemobilestore.toolkit.model.Office;
import com.sybevel.postemobilestore.toolkit.model.Office.ServiceCode;

import java.util.List;

public class PostOfficeAdapter extends SelectionAdapter<Office> {
	
	private LayoutInflater inflater;
	/**
	 * When null or blank, the wait-time view is hidden on every row.
	 */
	private String serviceCode = null;
	
	public PostOfficeAdapter(Context context, int textViewResourceId, List<Office> objects, String serviceCode) {

		super(context, textViewResourceId, objects);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.serviceCode = serviceCode;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		PostOfficeViewHolder view;

        // Recycled rows reuse the holder stored in their tag, so findViewById runs only when a row
        // is first inflated.
        if (v == null) {
            // Inflating with a null parent means the root's layout parameters from XML are not
            // applied.
            v = inflater.inflate(resourceId, null);
            view = new PostOfficeViewHolder(v);
            v.setTag(view);
        }
        else
            view = (PostOfficeViewHolder) v.getTag();

        // position + 1 <= size is the same as position < size, so an out-of-range position leaves
        // the row unchanged.
        if (items != null && position + 1 <= items.size()) {
            Office postOffice = items.get(position);
            // Each view is null-checked, so layouts that lack some of these ids still bind.
            if (view.marker != null)
                if(postOffice.isSkipQueue())
                    view.marker.setImageResource(R.drawable.ic_marker_green);
                else
                    view.marker.setImageResource(R.drawable.ic_marker_yellow);
            if (view.name != null) {

                String name = postOffice.getName();
                if (name != null)
                    view.name.setText(name);
                else
                    view.name.setText("");
            }
            if (view.address != null) {

                String formattedAddress = postOffice.getFullAddress();
                if (formattedAddress != null)
                    view.address.setText(formattedAddress);
                else
                    view.address.setText("");
            }
            if (view.waitTime != null) {

                if(serviceCode != null && !serviceCode.trim().isEmpty()) {

                    view.waitTime.setVisibility(View.VISIBLE);

                    // Starts with "-" as the wait value. This stays in place if the office lists
                    // no matching code or reports zero.
                    String snippet = context.getString(R.string.snippet, serviceCode, "-");
                    List<ServiceCode> serviceCodes = postOffice.getServiceCodes();
                    if(serviceCodes != null)
                        for(Office.ServiceCode code : serviceCodes)
                            if(serviceCode.equals(code.getServiceLetter())) {
                                // Zero is treated as no estimate. Other values are divided by 60
                                // and truncated, so 150 gives "2 min" and 59 gives "0 min".
                                if(code.getEstimatedWaitingTime() != 0) {
                                    int minutes = code.getEstimatedWaitingTime()/60;
                                    snippet = context.getString(R.string.snippet, serviceCode, minutes + " min");
                                }
                                break;
                            }
                    view.waitTime.setText(snippet);
                }
                else
                    view.waitTime.setVisibility(View.GONE);
            }
            if (view.distance != null) {

            	// A null formatted distance clears the text, so a recycled row does not keep the
            	// previous office's value.
            	String distance = WaitManagerUtils.formatDistance(context, postOffice.getDistanceInMeters());
                if (distance != null)
                    view.distance.setText(distance);
                else
                    view.distance.setText("");
            }
        }

        return v;
	}

	
	/**
	 * Caches the row's child views. Any of them may be null if the layout lacks that id.
	 */
	private class PostOfficeViewHolder {

        ImageView marker;
        TextView name;
        TextView address;
        TextView waitTime;
        TextView distance;

        PostOfficeViewHolder(View v) {

    		marker = v.findViewById(R.id.marker);
        	name = v.findViewById(R.id.name);
        	address = v.findViewById(R.id.address);
        	waitTime = v.findViewById(R.id.waitTime);
        	distance = v.findViewById(R.id.distance);
	    }
    }
}
