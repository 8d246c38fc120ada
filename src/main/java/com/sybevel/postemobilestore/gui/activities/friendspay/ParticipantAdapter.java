/*
 * Binds Guest participants to rows that show a name, a number and three checkboxes, checking the
 * device contacts for a WhatsApp account on each number. Each bind runs two contact queries:
 * lookupContactId maps the number to a contact id, then isOnWhatsApp looks for a com.whatsapp raw
 * contact with that id. The SMS box sends the guest's selection to WizardOrganizerActivity by
 * position. The select box, shown only on the user's own row, sets allSelected and notifies the
 * ParticipantsFragment. context is cast to BaseActivity and WizardOrganizerActivity, so it must be
 * that activity.
 */
package com.sybevel.postemobilestore.gui.activities.friendspay;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.friendspay.wizard.ParticipantsFragment;
import com.sybevel.postemobilestore.service.friendspay.request.Guest;

import java.security.SecureRandom;
import java.util.ArrayList;

/**
 * ParticipantAdapter class.
 */

public class ParticipantAdapter extends ArrayAdapter<Guest> implements SectionIndexer {
    /**
     * Static, so a single value is shared by every adapter and every lookupContactId call. It
     * holds the last contact id found, and the first constructor seeds it with a random int.
     */
    private static int contactId;
    private final Context context;
    /**
     * Receives updateJointsCount calls when the select box on the user's own row changes.
     */
    private final ParticipantsFragment listener;
    LayoutInflater inflater;
    ArrayList<Guest> participants;
    /**
     * Checked state of the select box on the user's own row; applied again each time that row is
     * rebound.
     */
    private boolean allSelected;

    public ParticipantAdapter(Context context, ArrayList<Guest> participants, ParticipantsFragment listener) {
        super(context, 0, participants);
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.participants = participants;
        this.listener = listener;
        // The three-argument constructor starts with the box checked.
        allSelected = true;
        // Overwrites the shared id with a random int each time this constructor runs; the other
        // constructor leaves the shared id as it is.
        contactId = new SecureRandom().nextInt();
    }

    public ParticipantAdapter(Context context, ArrayList<Guest> participants,
                              boolean selected, ParticipantsFragment listener) {
        super(context, 0, participants);
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.participants = participants;
        // Here the initial checked state comes from the caller.
        this.allSelected = selected;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates, so all rows share the default view type.
        return super.getItemViewType(position);
    }

    @Override
    public int getCount() {
        return participants.size();
    }

    /**
     * There are no sections: an empty array, and both index mappings below return 0 for every
     * input.
     */
    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public void notifyDataSetChanged() {
        // Only delegates to the superclass.
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ParticipantViewHolder holder;

        if (convertView == null) {
            holder = new ParticipantViewHolder();
            convertView = inflater.inflate(R.layout.participant_list_row, null, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.numberView = (TextView) convertView.findViewById(R.id.tv_number);
            holder.smsCheck = (CheckBox) convertView.findViewById(R.id.cb_sms);
            holder.selectCheck = (CheckBox) convertView.findViewById(R.id.cb_select);
            holder.whatsAppCheck = (CheckBox) convertView.findViewById(R.id.cb_wtsapp);
            convertView.setTag(holder);
        } else {
            holder = (ParticipantViewHolder) convertView.getTag();
        }

        // Runs two content-provider queries each time a row is bound.
        holder.whatsAppCheck.setChecked(isOnWhatsApp(participants.get(position).getMsisdn()));



        // Testing containment in both directions means the two strings must be equal: "123"
        // contains "12" but "12" does not contain "123", so only an identical number shows "Io".
        if (participants.get(position).getMsisdn().contains(
                ((PMApp) ((BaseActivity) context).getApplication()).getAuthStore().getMsisdn()) &&
                ((PMApp) ((BaseActivity) context).getApplication()).getAuthStore().getMsisdn().
                        contains(participants.get(position).getMsisdn())) {
            holder.nameView.setText("Io");
        } else {
            holder.nameView.setText(
                    participants.get(position).getName() + " " +
                            participants.get(position).getSurname());
        }
        holder.numberView.setText(participants.get(position).getMsisdn());
        // Installed before the setChecked call further down; if that call changes the box it fires
        // this listener, which writes the same isSelected value back for this position.
        holder.smsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((WizardOrganizerActivity) context).setParticipantSelected(position, isChecked);
            }
        });

        // selectCheck is shown only on the row whose number equals the user's own. Every other row
        // hides it and clears it. The listener from the row's previous binding is removed first,
        // so these setChecked calls do not fire it.
        holder.selectCheck.setOnCheckedChangeListener(null);
        if (!participants.get(position).getMsisdn().equals(
                ((PMApp) context.getApplicationContext()).getAuthStore().getMsisdn()
        )) {
            holder.selectCheck.setVisibility((CheckBox.GONE));
            holder.selectCheck.setChecked(false);
        } else {
            holder.selectCheck.setVisibility((CheckBox.VISIBLE));
            holder.selectCheck.setChecked(allSelected);
        }

        // Set after the checked state has been applied, so only later changes to the box update
        // allSelected and the joint count.
        holder.selectCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                allSelected = isChecked;
                listener.updateJointsCount(isChecked);
            }
        });

        // The box shows the guest's own choice, so a rebind keeps an unchecked guest unchecked. An
        // empty number leaves the box disabled instead.
        if (!participants.get(position).getMsisdn().equalsIgnoreCase("")) {
            holder.smsCheck.setChecked(participants.get(position).isSelected());
        } else {
            holder.smsCheck.setEnabled(false);
        }
        return convertView;
    }

    /**
     * Only stores the flag; the user's own row shows the new value when it is next bound, for
     * example after notifyDataSetChanged.
     */
    public void setAllSelected(boolean selected) {
        this.allSelected = selected;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    // Checks whether the contact with this number has a WhatsApp raw contact
    public boolean isOnWhatsApp(String msisdn) {
        String[] projection = new String[]{
                ContactsContract.RawContacts._ID
        };

        // The single IN placeholder carries one account type, and the contact id comes from
        // lookupContactId.
        String[] selectionArgs = new String[]{
                Integer.toString(ParticipantAdapter.lookupContactId(msisdn, context)),
                "com.whatsapp"
        };

        Cursor c = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                projection,
                ContactsContract.RawContacts.CONTACT_ID + " = ? AND " + ContactsContract.RawContacts.ACCOUNT_TYPE
                        + " IN (?)",
                selectionArgs,
                null);

        // Any row at all means the contact has a WhatsApp raw contact; the row's content is not
        // needed.
        boolean whatsapprow = c.moveToNext();
        if (whatsapprow) {
            String id = c.getString(0);
        }

        return whatsapprow;
    }

    /**
     * Appends the URI-encoded number to the PhoneLookup filter URI and reads back each matching
     * contact's _ID.
     */
    public static int lookupContactId(String phoneNumber, Context context) {
        String pNumber = Uri.encode(phoneNumber);
        String[] projection = {
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts._ID
        };

        try {
            Cursor cursor = context.getContentResolver().query(
                    Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, pNumber),
                    projection, null, null, null
            );

            // With several matches, each pass overwrites the shared field, so the _ID of the last
            // row is the one kept.
            while (cursor.moveToNext()) {
                ParticipantAdapter.contactId = cursor.getInt(
                        cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID)
                );
            }

            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Returns the shared field, not a local value: when no row matches, the result is whatever
        // the previous lookup or the first constructor left there.
        return ParticipantAdapter.contactId;
    }

    /**
     * Returns the same value as isAllSelected.
     */
    public boolean isAllChecked() {
        return allSelected;
    }

    static class ParticipantViewHolder {
        TextView nameView;
        TextView numberView;
        CheckBox smsCheck;
        CheckBox whatsAppCheck;
        CheckBox selectCheck;
    }
}
