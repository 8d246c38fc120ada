/*
 * Shows the guests of one event in a list inside FPEventDetailActivity, with controls that depend
 * on the event's role. For role "G" rows are read-only and show an accepted icon for guests with
 * status ACCEPT. For role "O" a checkbox switches a guest's status between ACCEPT and INVITATION
 * SEND, edits the Guest object in place and reports it to the activity through replaceParticipant.
 * A flag button asks the activity to send an SMS alert and records which row was used. The current
 * user is recognised by substring matching against the logged-in MSISDN, and the context must be
 * an FPEventDetailActivity because it is cast to one throughout.
 */
package com.sybevel.postemobilestore.gui.activities.friendspay;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.service.friendspay.request.Event;
import com.sybevel.postemobilestore.service.friendspay.request.Guest;

import java.util.ArrayList;

public class ParticipantListAdapter extends ArrayAdapter<Guest> {

    /**
     * Cast to FPEventDetailActivity in getView and in every listener, so any other context type
     * fails at the first bind.
     */
    private final Context context;
    private final Event event;
    /**
     * -1 until a flag button is tapped, then the position of the last tapped row.
     */
    private int selectedPosition = -1;
    LayoutInflater inflater;
    /**
     * The same list object as event.getGuests(), which is also given to the superclass, so status
     * edits here change the event's own guests.
     */
    ArrayList<Guest> participants;


    public ParticipantListAdapter(Context context, Event event) {
        super(context, 0, event.getGuests());
        this.context = context;
        this.event = event;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        participants = event.getGuests();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ParticipantViewHolder holder;
        // Rows are recycled: a fresh row gets a holder stored as its tag, and a reused row gets
        // its holder back from that tag.
        if (convertView == null) {
            holder = new ParticipantViewHolder();
            convertView = inflater.inflate(R.layout.participant_detail_row, null, false);
            holder.contactName = (TextView) convertView.findViewById(R.id.tv_contact);
            holder.contactNumber = (TextView) convertView.findViewById(R.id.tv_number);
            holder.selectCheckBox = (CheckBox) convertView.findViewById(R.id.cb_part);
            holder.flagButton = (ImageButton) convertView.findViewById(R.id.ib_flag);
            holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rl_cb_part);
            holder.acceptedIcon = (ImageView) convertView.findViewById(R.id.iv_accepted);
            holder.contactPhoto = (CircleImageView) convertView.findViewById(R.id.iv_contact_image);
            convertView.setTag(holder);
        } else {
            holder = (ParticipantViewHolder) convertView.getTag();
        }

        if (event.getRole().equalsIgnoreCase("G")) {
            holder.selectCheckBox.setVisibility(View.GONE);
            holder.flagButton.setVisibility(View.GONE);

            if ("ACCEPT".equalsIgnoreCase(participants.get(position).getStatus())) {
                holder.acceptedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.acceptedIcon.setVisibility(View.GONE);
            }
        }
        else if (event.getRole().equalsIgnoreCase("O")){
            holder.selectCheckBox.setVisibility(View.VISIBLE);
            // The old listener is removed before setChecked; otherwise restoring the state of a
            // recycled row would fire the previous row's listener and overwrite that guest's
            // status.
            holder.selectCheckBox.setOnCheckedChangeListener(null);

            // The current user's own entry never gets a reminder button
            if (( participants.get(position).getMsisdn().contains(((PMApp) ((FPEventDetailActivity) context).getApplication()).getAuthStore().getMsisdn()) )
                    || (((PMApp) ((FPEventDetailActivity) context).getApplication()).getAuthStore().getMsisdn().contains(participants.get(position).getMsisdn())))
            {
                holder.flagButton.setVisibility(View.GONE);
                if ("ACCEPT".equalsIgnoreCase(participants.get(position).getStatus())) {
                    holder.selectCheckBox.setChecked(true);
                }
                else {
                    holder.selectCheckBox.setChecked(false);
                }
            }

            else if ("INVITATION SEND".equalsIgnoreCase(participants.get(position).getStatus())) {
                holder.selectCheckBox.setChecked(false);

                if ( (participants.get(position).getMsisdn().contains(((PMApp) ((FPEventDetailActivity) context).getApplication()).getAuthStore().getMsisdn()) )
                        || (((PMApp) ((FPEventDetailActivity) context).getApplication()).getAuthStore().getMsisdn().contains(participants.get(position).getMsisdn()))) {
                    holder.flagButton.setVisibility(View.GONE);
                } else {
                    holder.flagButton.setVisibility(View.VISIBLE);
                }
                holder.acceptedIcon.setVisibility(View.GONE);
            } else if ("ACCEPT".equalsIgnoreCase(participants.get(position).getStatus())) {
                holder.selectCheckBox.setChecked(true);

                holder.acceptedIcon.setVisibility(View.GONE);
                holder.flagButton.setVisibility(View.GONE);
            }

            // A final copy so the anonymous listeners below can refer to this row's holder.
            final ParticipantViewHolder holder2 = holder;

            holder.selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                         @Override
                         public void onCheckedChanged(CompoundButton buttonView,
                                                      boolean isChecked) {

                             // Uses the position from this bind, which is why the listener is
                             // replaced on every bind.
                             int getPosition = position;

                             if (isChecked) {
                                 // Checking accepts the guest and hides its reminder button.
                                 participants.get(getPosition).setStatus("ACCEPT");
                                 holder2.flagButton.setVisibility(View.GONE);
                             } else {
                                 // Unchecking returns the guest to INVITATION SEND and shows the
                                 // reminder button for anyone except the current user.
                                 participants.get(getPosition).setStatus("INVITATION SEND");
                                 if (participants.get(getPosition).getMsisdn().contains(((PMApp) ((FPEventDetailActivity) context).getApplication()).getAuthStore().getMsisdn())
                                         || ((PMApp) ((FPEventDetailActivity) context).getApplication()).getAuthStore().getMsisdn().contains(participants.get(getPosition).getMsisdn())) {
                                     holder2.flagButton.setVisibility(View.GONE);
                                 } else {
                                     holder2.flagButton.setVisibility(View.VISIBLE);
                                 }
                             }

                             ((FPEventDetailActivity) context).replaceParticipant(getPosition, participants.get(getPosition));
                         }
                     }
            );

            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on the row toggles the checkbox, which runs the listener
                    // above.
                    holder2.selectCheckBox.performClick();
                }
            });
        }

        // Only the first row gets the highlighted photo, colour and bold name, and only when it is
        // the current user.
        if (position == 0 && (participants.get(position).getMsisdn().contains(((PMApp) ((FPEventDetailActivity) context).getApplication()).getAuthStore().getMsisdn())
                || ((PMApp) ((FPEventDetailActivity) context).getApplication()).getAuthStore().getMsisdn().contains(participants.get(position).getMsisdn()))) {

            holder.contactPhoto.setImageResource(R.drawable.default_user_blue);
            holder.contactName.setTextColor(ContextCompat.getColor(context, R.color.pm_blue));
            holder.contactName.setTypeface(Typeface.DEFAULT_BOLD);
        }



        holder.contactName.setText(participants.get(position).getName());
        holder.contactNumber.setText(participants.get(position).getMsisdn());

        // Set for every role, although the button is visible only in the organiser cases above.
        holder.flagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                ((FPEventDetailActivity) context).sendSmsAlert(participants.get(position));
            }
        });

        return convertView;
    }

    @Override
    public int getCount() {
        // Counts the shared participants list, which is the same list the superclass holds.
        return participants.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


    /**
     * Lets the caller find which guest the last SMS alert was sent for; -1 if none.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    static class ParticipantViewHolder {
        RelativeLayout rowLayout;
        CheckBox selectCheckBox;
        ImageButton flagButton;
        TextView contactName;
        TextView contactNumber;
        ImageView acceptedIcon;
        ImageView contactPhoto;
    }
}
