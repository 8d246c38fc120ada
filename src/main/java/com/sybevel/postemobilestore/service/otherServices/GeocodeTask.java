package com.sybevel.postemobilestore.service.otherServices;

import android.location.Address;
import android.location.Geocoder;
import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.task.ConnectivityAsyncTask;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeocodeTask extends ConnectivityAsyncTask<String, Object> {

    private boolean showErrorOnFailure;

    public GeocodeTask(FragmentActivity activity, boolean showProgress, boolean showErrorOnFailure) {
        super(activity, showProgress, false);
        this.showErrorOnFailure = showErrorOnFailure;
    }

    @Override
    protected Object doInBackground(String... object) {
        // Expects the place name followed by the maximum result count as a decimal string; a
        // non-numeric count throws NumberFormatException.
        return geocodeAddress(object);
    }

    /**
     * Searches with the Italian locale. On IOException it returns null and shows the timeout
     * dialog, passing showErrorOnFailure on to it.
     */
    protected List<Address> geocodeAddress(String... args) {
        try {
            Geocoder geocoder = new Geocoder(activity, Locale.ITALY);
            return geocoder.getFromLocationName(args[0], Integer.parseInt(args[1]));
        } catch (IOException e) {
            e.printStackTrace();
            new MessageDialog().show(activity.getSupportFragmentManager(), activity.getString(R.string.resultTitle), activity.getString(R.string.errorTimeoutInfo), showErrorOnFailure);
        }
        return null;
    }
}
