package com.sybevel.postemobilestore.toolkit.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.sybevel.postemobilestore.toolkit.AppResources;

import java.util.ArrayList;

/**
 * Collection of Methods to help with common Activity and View handling
 */
public class ActivityHelper {
    /**
     * Request an array of permissions if not given yet
     *
     * @param requestID request code for callback handling
     * @param permList list of permissions to be requested
     *
     * @return true if all permission where already granted; hence not request was made
     */
    public static boolean requestPermissions(Activity activity, int requestID, String... permList) {
        // Below API 23 permissions are granted at install time, so nothing is requested and true
        // is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permList != null && permList.length > 0) {
                ArrayList<String> filtered = new ArrayList<>();
                for(String perm : permList)
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED)
                        filtered.add(perm);

                // Only the still-missing permissions are requested, and the outcome arrives in the
                // activity's permission-result callback with requestID. A null or empty list
                // counts as all granted.
                if(filtered.size() > 0) {
                    android.support.v4.app.ActivityCompat.requestPermissions(activity, filtered.toArray(new String[filtered.size()]), requestID);

                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Iterate through given array of permissions and return true if at least one of them is not
     * granted yet
     */
    public static boolean hasMissingPermissions(Activity activity, String... permList) {
        // Below API 23, or for a null or empty list, nothing is ever reported missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permList != null && permList.length > 0) {
                for(String perm : permList)
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED)
                        return true;
            }
        }

        return false;
    }

    public static void hideKeyboard(Activity activity, View anyView) {
        // Any view attached to the window can supply the token. A null view makes this a no-op.
        if (anyView != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(anyView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void openPlayStoreListing(Activity c) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("market://details?id=com.google.android.gms"));
            c.startActivity(i);
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        }
    }

    /**
     * Shows page indication bellow ViewPager with step indication icons.
     * The method will automatically remove all child views from the given LinearLayout
     *
     * @param c activity
     * @param layout target LinearLayout, should be a horizontal orientation with GRAVITY center and MatchParent as LayoutParms
     * @param numSteps amount of dots that should be displayed
     * @param currentStep current page index, should match the ViewPagers current item index
     * @param dot_view view resource for the dot item. one 1 ImageView will be used and will receive a background Res
     * @param dot_view_active if not -1 this layout with receive a selected background res
     * @param dot_background background resource which will be placed on the dot_view
     * @param dot_background_active background resource which will be placed on the dot_view_active
     */
    public static void showPageIndicator(Activity c, LinearLayout layout, int numSteps, int currentStep, int dot_view, int dot_view_active, int dot_background, int dot_background_active) {
        if (layout != null) {
            // Children are cleared first so that child index i lines up with step i below.
            layout.removeAllViews();

            LinearLayout l = null;

            // A numSteps of 0 or less leaves the layout empty. A currentStep outside 0..numSteps-1
            // draws every dot inactive.
            for (int i = 0; i < numSteps; i++) {
                if (currentStep != i) {
                    // Inflating with the layout as root attaches the dot and returns the layout
                    // itself, so getChildAt(i) is the dot just added. Each dot resource must
                    // therefore have exactly one ImageView as its root.
                    l = (LinearLayout) View.inflate(c, dot_view, layout);
                    ImageView dot = (ImageView) l.getChildAt(i);
                    dot.setBackgroundResource(dot_background);
                } else {
                    if(dot_view_active != -1)
                        l = (LinearLayout) View.inflate(c, dot_view_active, layout);
                    else
                        l = (LinearLayout) View.inflate(c, dot_view, layout);

                    ImageView dot = (ImageView) l.getChildAt(i);
                    // dot_background_active is applied even when dot_view_active is -1 and the
                    // plain dot view is used.
                    dot.setBackgroundResource(dot_background_active);
                }
            }
        }
    }

    /**
     * Retrieve last known Location. If no loc is available a new loc with hardcoded values
     * which point to Rome.
     *
     * It's handy when you don't want to deal with null checks
     *
     * @param showErrorMessage if true will show an error message to the user for allow user feedback
     *
     * @return last known Location from the {@code LocationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)}
     * or hardcoded Location to Rome
     */
    public static Location getLastLocationOrDefault(Activity c, boolean showErrorMessage) {
        Location loc = null;
        try {
            LocationManager locationManager= (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
            // The passive provider never starts a new fix; it only reads a cached one. Any
            // exception, including a missing location permission or a null activity, is swallowed
            // and leads to the fallback.
            loc = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        if(loc == null) {
            if(showErrorMessage && c != null)
                Toast.makeText(c, AppResources.StringRes.errorOnLocation, Toast.LENGTH_LONG).show();

            // A new Location is built on every call, with only latitude and longitude set.
            loc = new Location("");
            loc.setLatitude(41.8311);
            loc.setLongitude(12.4682);
        }

        return loc;
    }

    /**
     * Checks if Google Play Services is available and displays a Dialog if it's not.
     * Use this method to detect if google play services is available.
     *
     * @param onCancelListener optional, listener used when the user cancels the shown dialog
     *
     * @return true if google play services is available, or if the error dialog was shown
     * with a cancel listener; false otherwise
     */
    public static boolean checkGooglePlayServices(Activity c, int requestCode, DialogInterface.OnCancelListener onCancelListener) {
        GoogleApiAvailability gpa = GoogleApiAvailability.getInstance();
        int gpc = gpa.isGooglePlayServicesAvailable(c);
        if (gpc != ConnectionResult.SUCCESS) {
            if (gpa.isUserResolvableError(gpc)) {
                // The dialog's outcome comes back to c's onActivityResult with requestCode.
                Dialog d = gpa.getErrorDialog(c, gpc, requestCode, onCancelListener);
                d.show();

                // With a cancel listener, true means a cancel will be reported through it. Without
                // one, callers only learn that services are unavailable.
                return onCancelListener != null;
            } else {
                // Non-resolvable errors show no dialog.
                return false;
            }
        }

        return true;
    }
}
