/*
 * Shows one collection point received under "KEY_CP": a street line, a locality line, the mailbox
 * emptying hour looked up in a fixed zone table, and an optional nearby landmark. showCp hands the
 * same point back to the caller as a RESULT_OK result under the same key and closes the screen.
 */
package com.sybevel.postemobilestore.gui.activities.post;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.service.response.CollectionPoint;

import java.util.HashMap;

public class CpDetailActivity extends BaseActivity {

    /**
     * Keys are the emptying-time codes returned by getEmptyingTime; a code not in the table yields
     * null, and the hour field is left empty.
     */
    private HashMap<String, String> hoursByZone;
    private CollectionPoint postOffice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cp_detail);

        /* Orario di svuotamento della cassetta per ciascuna fascia */
        hoursByZone = new HashMap<>();
        hoursByZone.put("A - 10", "10:00");
        hoursByZone.put("B - 12", "12:00");
        hoursByZone.put("C1 - 12", "12:00");
        hoursByZone.put("C - 14", "14:00");
        hoursByZone.put("D - 16", "16:00");
    }

    /* Imposta i dati ricavati dall'oggetto CollectionPoint alle TextView all'interno di Cp_detail */
    @Override
    public void onResume() {
        super.onResume();

        // The point is read again on every resume, and showCp returns this field.
        postOffice = (CollectionPoint) getIntent().getSerializableExtra("KEY_CP");
        // Each part is prefixed with a separator, and substring(2) strips the first one, which
        // requires at least one part per line. Example: postal code 00100, locality Roma and
        // province RM give ", 00100  Roma  (RM)" and then "00100  Roma  (RM)". With no postal
        // code, the two leading spaces before the locality are stripped instead.
        StringBuilder address = new StringBuilder();
        StringBuilder city = new StringBuilder();

        if (postOffice.getAddress() != null) {
            address.append(", ").append(postOffice.getAddress()); // Via
        }

        if (postOffice.getStreetNumber() != null) {
            address.append(", ").append(postOffice.getStreetNumber()); // Numero Civico
        }

        if (postOffice.getPostalCode() != null) {
            city.append(", ").append(postOffice.getPostalCode()); // CAP
        }

        if (postOffice.getLocality() != null) {
            city.append("  ").append(postOffice.getLocality()); // Comune
        }

        if (postOffice.getProvince() != null) {
            city.append("  (").append(postOffice.getProvince()).append(")"); // Provincia
        }

        ((TextView)findViewById(R.id.address1)).setText(address.substring(2));
        ((TextView)findViewById(R.id.address2)).setText(city.substring(2));
        ((TextView)findViewById(R.id.emptyingHours)).setText(hoursByZone.get(postOffice.getEmptyingTime())); // Ore svuotamento cassetta

        // Without a proximity text, both the label and its value are hidden.
        if (postOffice.getProximity() != null) {
            ((TextView)findViewById(R.id.nearTo)).setText(postOffice.getProximity()); // Vicino a:
        } else {
            findViewById(R.id.nearToLabel).setVisibility(View.GONE);
            findViewById(R.id.nearTo).setVisibility(View.GONE);
        }
    }

    public void showCp(View v) {
        setResult(RESULT_OK, new Intent().putExtra("KEY_CP", postOffice));
        finish();
    }
}
