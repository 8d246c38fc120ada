/*
 * Lists queue time slots as start-time labels. A full copy of the slots is kept, and the list
 * actually shown is rebuilt from it by refreshSlots. refreshSlots marks slots that start after the
 * current clock time as selected and keeps the morning and/or afternoon ones. Slots that are
 * selected and available are drawn in blue, and the one matching the filter text is highlighted.
 * The same selected flag disables rows in isEnabled and counts toward countAvailable.
 */
package com.sybevel.postemobilestore.gui.activities.post.waitManager.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.post.waitManager.extra.WaitManagerUtils;
import com.sybevel.postemobilestore.service.response.QueueStatusResponse.QueueStatus.QueueSlot;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimeSlotAdapter extends ArrayAdapter<QueueSlot> {

	private int layoutResId;
	private List<QueueSlot> visibleSlots;
    private List<QueueSlot> allSlots;
	private LayoutInflater inflater;
	private String filter;
	private Context context;

	public TimeSlotAdapter(Context context, int textViewResourceId, List<QueueSlot> objects, String filter) {

		super(context, textViewResourceId, objects);
		this.context = context;
		layoutResId = textViewResourceId;
        // This is the caller's own list object, so refreshSlots, which clears and refills it,
        // changes that list too.
        visibleSlots = objects;
        // A separate copy, so the slots can still be rebuilt after visibleSlots has been cleared.
        allSlots = new ArrayList<>(objects);
        this.filter = filter;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		TimeSlotViewHolder view;
		if (v == null) {
			v = inflater.inflate(layoutResId, null);
			view = new TimeSlotViewHolder(v);
			v.setTag(view);
		} else
			view = (TimeSlotViewHolder) v.getTag();

		if (visibleSlots != null && position + 1 <= visibleSlots.size()) {

			QueueSlot qs = visibleSlots.get(position);

			if (view.hourText != null) {

				String startTxt = WaitManagerUtils.formatTime(qs.getStartTime());
				if (startTxt != null) {

					view.hourText.setText(startTxt);
					// Colour and background are reset on every bind because a recycled row may
					// still carry a highlight or grey text.
					view.hourText.setTextColor(ContextCompat.getColor(context, R.color.pm_blue));
                    view.hourText.setBackgroundResource(R.drawable.content_slave);
					// Slots that are not both available and in the future are greyed out.
					if (qs.isAvailable() && qs.isSelected()) {

						// The filter is compared with the formatted start text, so it must use the
						// same format to match.
						if(filter != null && filter.equals(startTxt)) {
							//bkg blu scritta bianca
                            view.hourText.setBackgroundColor(ContextCompat.getColor(context, R.color.pm_blue));
                            view.hourText.setTextColor(ContextCompat.getColor(context, android.R.color.white));
						}
					} else
						view.hourText.setTextColor(ContextCompat.getColor(context, R.color.pm_grey));
				} else
					view.hourText.setText("");
			}
		}

		return v;
	}

	private class TimeSlotViewHolder {

		TextView hourText;

		TimeSlotViewHolder(View v) {

			hourText = v.findViewById(R.id.hourAndMinute);
		}
	}
	
	public void refreshSlots(boolean morning, boolean afternoon) {

        // Cleared first, then refilled from allSlots, so repeated calls never duplicate slots.
        visibleSlots.clear();
        Calendar now = Calendar.getInstance();
        int currentHour = now.get(Calendar.HOUR_OF_DAY);
        int currentMinute = now.get(Calendar.MINUTE);

		String startTxt;
		for(QueueSlot qs : allSlots) {

            startTxt = WaitManagerUtils.formatTime(qs.getStartTime());
			if (startTxt != null) {

                // Expects text shaped like "HH:mm". "09:30" gives hour 9 and minute 30. Any other
                // shape throws.
                int mm = Integer.parseInt(startTxt.substring(0,2));
				int mn = Integer.parseInt(startTxt.substring(3,5));

				// A slot counts only if it starts strictly after now. At 10:15, a 10:30 slot is
				// selected but a 10:15 slot is not.
				if(currentHour < mm || (currentHour == mm && currentMinute < mn))
					qs.setSelected(true);
				else
					qs.setSelected(false);

                // && binds tighter than ||. 13:45 is morning and 14:00 is afternoon. The selected
                // flag is updated even for slots that end up hidden.
                if(mm < 14 && morning || mm >= 14 && afternoon)
                    visibleSlots.add(qs);
			}
		}

		// Redraws the list so the new contents and flags show.
		notifyDataSetChanged();
	}

    public void setFilter(String filter) {

        this.filter = filter;
        notifyDataSetChanged();
    }

    /**
     * Only slots in the current morning/afternoon view are counted.
     */
    public int countAvailable() {

        int res = 0;
        for(QueueSlot qs : visibleSlots)
            if(qs.isAvailable() && qs.isSelected())
                res++;

        return res;
    }

	@Override
	public boolean isEnabled(int position) {

    	// Rows for past slots report disabled, so the ListView does not deliver clicks on them.
    	return visibleSlots.get(position).isSelected();
	}
}
