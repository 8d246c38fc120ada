/*
 * Shows one row per friends-pay event in a RecyclerView and turns each row into the entry point
 * for viewing or deleting that event. onCreateViewHolder inflates a row into an EventViewHolder,
 * and onBindViewHolder fills it through bindEvent. A row shows the name, an image fetched from the
 * server, the owner surname, a short expiration date, a count and percentage of accepted guests,
 * and role-dependent controls. A tap opens FPEventDetailActivity for the tapped event. A long
 * press on an event with role "O" asks for confirmation and then calls the fragment's deleteEvent,
 * which reloads the list when it succeeds.
 */
package com.sybevel.postemobilestore.gui.activities.friendspay;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.service.ServerEndpoints;
import com.sybevel.postemobilestore.service.friendspay.request.Event;
import com.sybevel.postemobilestore.service.friendspay.request.Guest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class EventListAdapter extends RecyclerView.Adapter {

    /**
     * Taken from the fragment's activity in the constructor, so the adapter can only be built
     * while the fragment has an activity.
     */
    LayoutInflater inflater;
    /**
     * The same list object the fragment passes in, not a copy; item count, binding and both click
     * handlers index into it by position.
     */
    ArrayList<Event> events;
    /**
     * Output pattern for the row date: day and abbreviated month name in the default locale,
     * upper-cased when shown, for example "05 Mar" becomes "05 MAR".
     */
    private String shortDateFormat = "dd MMM";
    /**
     * Pattern every expiration date string must match to be shown: day/month/year with 24-hour
     * time and seconds.
     */
    String dateFormat  ="dd/MM/yyyy HH:mm:ss";

    /**
     * Supplies the activity, resources and strings, and receives delete requests from the
     * long-press dialog.
     */
    FriendsPayFragment fragment;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder eventViewHolder, int position) {
        // The cast holds because onCreateViewHolder builds nothing but EventViewHolder.
        bindEvent((EventViewHolder) eventViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses the same layout.
        return buildEventHolder(parent, viewType);
    }


    /**
     * Caches the row's child views so binding does not repeat findViewById, and installs the tap
     * listener once per holder.
     */
    public class EventViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView infoView;
        private TextView addressView;
        private TextView dateView;
        private TextView joinView;
        private TextView handleView;
        private ImageView eventImage;
        private ProgressBar progressView;
        private View rowView;
        private ImageView completedIcon;


        public EventViewHolder(View rowView) {
            super(rowView);
            this.rowView = rowView;

            eventImage = (ImageView) rowView.findViewById(R.id.civ_event_image);
            nameView = (TextView) rowView.findViewById(R.id.tv_eventname);
            infoView = (TextView) rowView.findViewById(R.id.tv_participant_info);
            joinView = (TextView) rowView.findViewById(R.id.tv_join);
            dateView = (TextView) rowView.findViewById(R.id.tv_date);
            addressView = (TextView) rowView.findViewById(R.id.tv_address);
            handleView = (TextView) rowView.findViewById(R.id.tv_handle_event);
            progressView = (ProgressBar) rowView.findViewById(R.id.pb_event_progess);
            completedIcon = (ImageView) rowView.findViewById(R.id.iv_event_completed);

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, not bind time, so a recycled holder opens
                    // the event it currently shows.
                    Event event = events.get(getAdapterPosition());

                    // The detail screen receives only the id and role of the event, under the keys
                    // "event.id" and "event.role".
                    Intent intent = new Intent(v.getContext(), FPEventDetailActivity.class)
                            .putExtra("event.id", event.getEventId())
                            .putExtra("event.role", event.getRole());
                    v.getContext().startActivity(intent);
                }
            });
        }
    }

    public EventListAdapter(FriendsPayFragment fragment, ArrayList<Event> events) {
        inflater = fragment.getActivity().getLayoutInflater();
        this.events = events;
        this.fragment = fragment;
    }

    public EventViewHolder buildEventHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is passed only so the row's layout params resolve.
        View root = inflater.inflate(R.layout.lv_friends_row, parent, false);
        return new EventViewHolder(root);
    }

    /**
     * Fills every view of a holder from events.get(position), so all visibility flags are set on
     * each bind and no state from the holder's previous row carries over.
     */
    public void bindEvent(EventViewHolder holder, final int position) {

        final String eventLogoImage = ServerEndpoints.getInstance(fragment.getActivity()).getHttpUrl() + events.get(position).getImgLink();
        holder.nameView.setText(events.get(position).getEventName());
        holder.infoView.setText(events.get(position).getDetail());
        // Drop cached copies so the current event image is fetched again
        MemoryCacheUtils.removeFromCache(eventLogoImage, (ImageLoader.getInstance().getMemoryCache()));
        com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache( eventLogoImage , (ImageLoader.getInstance().getDiskCache()));

        // A null or empty image link shows the emptystate drawable instead of loading a URL.
        if (null != events.get(position).getImgLink() && !events.get(position).getImgLink().equalsIgnoreCase("")) {
            ImageLoader.getInstance().displayImage(eventLogoImage, holder.eventImage, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener());
        }
        else {
            Drawable drawable = fragment.getResources().getDrawable(R.drawable.emptystate);
            holder.eventImage.setImageDrawable(drawable);
        }

        holder.addressView.setText(events.get(position).getOwnerSurname());

        SimpleDateFormat currentSdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
        SimpleDateFormat newSdf = new SimpleDateFormat(shortDateFormat, Locale.getDefault());
        try {
            // If the string does not match dateFormat, ParseException is printed and the date text
            // is simply not set for this bind.
            Date date = currentSdf.parse(events.get(position).getExpirationDate());
            String newDateStr = newSdf.format(date);
            holder.dateView.setText(newDateStr.toUpperCase());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Counts guests whose status equals "ACCEPT" ignoring case; other statuses count toward
        // the total only.
        int joined = 0;

        for (Guest guest : events.get(position).getGuests()) {
            if ("ACCEPT".equalsIgnoreCase(guest.getStatus()))
                joined++;
        }

        String guests = " " + holder.infoView.getContext().getString(R.string.joints);
        // Builds text such as "3/4 " followed by the joints string, for 3 accepted out of 4
        // guests.
        String participtants  = joined + "/" + events.get(position).getGuests().size() + guests;
        holder.infoView.setText(participtants);

        // With no guests the ratio would divide by zero, so progress is forced to 0.
        if (events.get(position).getGuests().isEmpty()) {
            holder.progressView.setProgress(0);
        }
        else {
            // Percentage rounded to the nearest integer, for example 1 of 3 gives 33.33 and shows
            // 33, while 2 of 3 gives 66.67 and shows 67.
            int ratio = (int) Math.round( ((joined *100.0) /events.get(position).getGuests().size()));

            if (joined != 0) {
                holder.progressView.setProgress(ratio);
            }
            else {
                holder.progressView.setProgress(0);
            }
        }

        // Role "G" rows show the join label by default; the loop below may swap it for the
        // completed icon.
        if (events.get(position).getRole().equalsIgnoreCase("G")) {
            holder.handleView.setVisibility(View.GONE);
            holder.joinView.setVisibility(View.VISIBLE);
            holder.completedIcon.setVisibility(View.GONE);

            // Show the event as completed once the current user has accepted
            for (Guest guest : events.get(position).getGuests() ) {
                // Numbers are compared by substring in both directions, so "12345" and "0012345"
                // count as the same user; the inner status check means the icon appears only for a
                // matching guest with status ACCEPT.
                if (guest.getMsisdn().contains(((PMApp) fragment.getActivity().getApplication()).getAuthStore().getMsisdn())
                        || (((PMApp) fragment.getActivity().getApplication()).getAuthStore().getMsisdn().contains(guest.getMsisdn()) && guest.getStatus().equalsIgnoreCase("ACCEPT"))) {

                    if ("ACCEPT".equalsIgnoreCase(guest.getStatus())) {
                        holder.joinView.setVisibility(View.GONE);
                        holder.completedIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        else {
            // Any role other than "G" hides both guest controls and shows the handle label.
            holder.joinView.setVisibility(View.GONE);
            holder.completedIcon.setVisibility(View.GONE);
            holder.handleView.setVisibility(View.VISIBLE);
        }

        // A new listener is set on every bind and captures position as it was at bind time.
        holder.rowView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
               // Only role "O" rows get the delete dialog; other rows still return true, so the
               // long press is consumed and no tap follows.
               if (events.get(position).getRole().equalsIgnoreCase("O")) {
                   android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(v.getContext(), R.style.PosteDialogCompat);
                   // Not cancelable, so the dialog closes only through one of its two buttons.
                   builder.setCancelable(false);
                   builder.setTitle(fragment.getString(R.string.delete_event));
                   builder.setMessage(fragment.getString(R.string.delete_event_msg));
                   builder.setPositiveButton(fragment.getString(R.string.fp_ok), new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {

                           fragment.deleteEvent(events.get(position).getEventId());
                           dialog.dismiss();
                       }
                   });
                   builder.setNegativeButton(fragment.getString(R.string.fp_annulla), new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           dialog.dismiss();
                       }
                   });

                   android.support.v7.app.AlertDialog alert = builder.create();
                   alert.show();
               }
               return true;
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Follows the shared events list, so the list must be non-null when the adapter is
        // attached.
        return events.size();
    }
}
