/*
 * Shows one office passed in the UPQueue extra: its name as the title, phone, address with its
 * fractional code, opening hours and services. Service codes are turned into display labels using
 * two parallel resource arrays. The bookmark menu item asks for confirmation. When accepted, the
 * current bookmark list is fetched, either at once or through onResult, and the office is appended
 * unless an equal one is already there. The Street View callback centres the panorama on the
 * office's coordinates.
 */
package com.sybevel.postemobilestore.gui.activities.post.waitManager;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.model.LatLng;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.post.waitManager.extra.WaitManagerUtils;
import com.sybevel.postemobilestore.service.sync.ListRemoteAction;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.tasks.AsyncTasks.CertificateListener;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment.ConfirmListener;
import com.sybevel.postemobilestore.toolkit.model.Office;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UpDetailActivity extends BaseActivity implements OnStreetViewPanoramaReadyCallback, CertificateListener, ConfirmListener {

    private Office postOffice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.up_detail);

        // The extra must be present, because getName is called on it straight away.
        postOffice = (Office) getIntent().getSerializableExtra("UPQueue");
        String officeName = postOffice.getName();

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(officeName);
        }

        // The two arrays pair by index, so values needs at least as many entries as keys.
        String[] keys = getResources().getStringArray(R.array.upServicesKey);
        String[] values = getResources().getStringArray(R.array.upServicesValue);

        Map<String, String> upSevices = new HashMap<>();
        for(int i=0; i<keys.length; i++)
            upSevices.put(keys[i], values[i]);

        StringBuilder openingHours = new StringBuilder();
        StringBuilder services = new StringBuilder();

        if (postOffice.getOpeningHours() != null)
            for (Office.OpeningHours oh : postOffice.getOpeningHours()) {
                // Each entry starts with a newline. The leading one is cut off later with
                // substring(1), so lines are separated without a blank first line.
                openingHours.append("\n").append(oh.getDay()).append(": ")
                        .append(oh.getOpening().toString()).append(" - ").append(oh.getClosing().toString());

            }

        if (postOffice.getServices() != null)
            for (String s : postOffice.getServices()) {
                services.append("\n");
                // Codes with no entry in the map are shown as the raw code.
                if(upSevices.get(s) != null)
                    s = upSevices.get(s);
                services.append(s);
            }

        TextView phoneNumber = findViewById(R.id.phone);
        phoneNumber.setText(postOffice.getPhone());
        // The address block has three lines: name, full address, then the idOffice label
        // upper-cased in the default locale followed by the fractional code.
        String officeFullAddress = officeName + "\n" + postOffice.getFullAddress() + "\n" + getString(R.string.idOffice)
                .toUpperCase(Locale.getDefault()) + " " + postOffice.getFractionalCode();

        TextView postOfficeInfo = findViewById(R.id.postalOfficeInfo);
        postOfficeInfo.setText(officeFullAddress);

        // A length over 1 means at least one entry was appended. A builder holding "\nA" becomes
        // "A". With no entries the TextView keeps its layout text.
        if (openingHours.length() > 1) {
            TextView openingHoursText = findViewById(R.id.openingHours);
            openingHoursText.setText(openingHours.substring(1));
        }
        if (services.length() > 1) {
            TextView servicesText = findViewById(R.id.availableServices);
            servicesText.setText(services.substring(1));
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);
        // Makes the bookmark item visible on this screen. Returning true keeps the menu shown.
        menu.findItem(R.id.prefered).setVisible(true);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.prefered) {
            // Returning true marks the item as handled, so the base class does not process it as
            // well.
            WaitManagerUtils.showBookmarksConfirmation((FragmentActivity) this);
            return true;
        } else
            return super.onOptionsItemSelected(item);

    }

    @Override
    public void onStreetViewPanoramaReady(StreetViewPanorama streetViewPanorama) {
        // Latitude and longitude are stored as strings. Text that is not numeric makes parseDouble
        // throw NumberFormatException.
        streetViewPanorama.setPosition(new LatLng(
                                Double.parseDouble(postOffice.getLatitude()),
                                Double.parseDouble(postOffice.getLongitude())
        ));
    }

    @Override
    public boolean onConfirmed(Serializable serial, boolean accepted) {

        // Nothing is fetched or saved when the confirmation is declined.
        if(accepted) {
            // If the list is not available at once, it arrives through onResult, which also
            // ends in addToQueue.
            List<Office> postOffices = ListRemoteAction.getList(this, this, true);
            if (postOffices != null)
                addToQueue(postOffices);
        }

        // Returns false whether the confirmation was accepted or declined.
        return false;
    }

    @Override
    public void onResult(JsonObject result) {

        // Delivery path for a list that getList did not return at once in onConfirmed.
        addToQueue(ListRemoteAction.parseList(result));
    }

    private void addToQueue(List<Office> postOffices) {

        // A missing list is treated as empty, so the first bookmark creates a new list.
        if(postOffices == null)
            postOffices = new ArrayList<>();

        // Duplicates are found by Office equality. A duplicate only shows a toast and nothing is
        // written.
        if(postOffices.contains(postOffice))
            Toast.makeText(this, R.string.persDuplicate, Toast.LENGTH_LONG).show();
        else {
            postOffices.add(postOffice);
            // Writes the whole list, including the new office, back through ListRemoteAction.
            ListRemoteAction.updateList(this, true, postOffices);
            Toast.makeText(this, R.string.persAdded, Toast.LENGTH_LONG).show();
        }
    }
}
