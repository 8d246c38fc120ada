/*
 * Builds its layout in code, loads every phone row off the main thread, and returns the rows that
 * are checked. LoadContactsTask queries the contacts provider in doInBackground and fills the
 * shared contacts list in onPostExecute. returnSelection then maps checked ListView positions back
 * to indexes of that same list, so the two must stay aligned.
 */
package com.sybevel.postemobilestore.gui.activities.friendspay.contactpicker;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.friendspay.contactpicker.tasks.AsyncTaskExecutor;

import java.util.ArrayList;

/**
 * Lists the address book's phone numbers for multiple choice. Confirming returns the checked
 * ones as a ParcelableArrayList of ContactData under "CONTACTS_DATA" with RESULT_OK.
 */
public class ContactPickerActivity extends BaseActivity {

    private ListView listView;
    /**
     * Backs the adapter, so its indexes are the list positions that returnSelection reads. It is
     * changed only in onPostExecute, on the main thread.
     */
    private final ArrayList<ContactData> contacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // A height of 0 with weight 1 lets the list take all the space left above the button.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button confirm = new Button(this);
        confirm.setText(R.string.fp_ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelection();
            }
        });
        root.addView(confirm);
        setContentView(root);
        AsyncTaskExecutor.execute(new LoadContactsTask());
    }

    private void returnSelection() {
        ArrayList<ContactData> selected = new ArrayList<>();
        // If confirm is pressed before loading ends, contacts is empty and an empty list is
        // returned, still with RESULT_OK.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < contacts.size(); i++) {
            // For example, with three rows and positions 0 and 2 checked, entries 0 and 2 are
            // returned in list order.
            if (checked != null && checked.get(i)) {
                selected.add(contacts.get(i));
            }
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("CONTACTS_DATA", selected));
        finish();
    }

    private class LoadContactsTask extends AsyncTask<Object, Void, ArrayList<ContactData>> {
        @Override
        protected ArrayList<ContactData> doInBackground(Object... params) {
            ArrayList<ContactData> result = new ArrayList<>();
            // The projection order fixes the column indexes 0 to 3 used below. There is one row
            // per number, so a contact with two numbers appears twice, and sorting by name keeps
            // those rows together.
            Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
                    new String[]{Phone.DISPLAY_NAME, Phone.TYPE, Phone.LABEL, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME + " ASC");
            // A null cursor gives an empty list.
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        // Phone.getTypeLabel turns the type code into its text. It uses the custom
                        // LABEL column for custom types.
                        CharSequence label = Phone.getTypeLabel(getResources(), cursor.getInt(1), cursor.getString(2));
                        result.add(new ContactData(cursor.getString(0), label != null ? label.toString() : "", cursor.getString(3)));
                    }
                } finally {
                    // The cursor is closed in finally, even if reading a row throws.
                    cursor.close();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<ContactData> result) {
            // The list is cleared before the rows are added, so a second load replaces the list
            // rather than appending to it.
            contacts.clear();
            contacts.addAll(result);
            listView.setAdapter(new ArrayAdapter<>(ContactPickerActivity.this, android.R.layout.simple_list_item_multiple_choice, contacts));
        }
    }
}
