/*
 * Shows post offices on a Google map around the camera position and lets the user search an
 * address to move there. Every camera change builds a SearchAdvancedQueueRequest from the camera
 * centre and a radius and runs an OfficeSearchTask. Its response adds a marker per accepted office
 * and records each marker-to-office pair in the activity's shared markers map, which info-window
 * clicks and the list fragment read. An address search runs an AddressSearchTask, and its geocoded
 * results are either picked directly or offered in a ListDialog. selectAddress then animates the
 * camera, and that camera move triggers the next office search.
 */
package com.sybevel.postemobilestore.gui.activities.post.waitManager.ticket;

import android.content.DialogInterface;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.post.waitManager.PostalOfficiesActivity;
import com.sybevel.postemobilestore.gui.utilities.DisabledSwipeToRefresh;
import com.sybevel.postemobilestore.service.otherServices.GeocodeTask;
import com.sybevel.postemobilestore.service.ticketing.SearchAdvancedQueueTask;
import com.sybevel.postemobilestore.service.ticketing.request.SearchAdvancedQueueRequest;
import com.sybevel.postemobilestore.service.response.UpQueueResponse;
import com.sybevel.postemobilestore.toolkit.dialog.ButtonDialogFragment;
import com.sybevel.postemobilestore.toolkit.dialog.ListDialog;
import com.sybevel.postemobilestore.toolkit.model.Office;
import com.sybevel.postemobilestore.toolkit.util.ActivityHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PostalOfficesMapFragment extends Fragment implements DialogInterface.OnClickListener,GoogleMap.OnInfoWindowClickListener,
        OnMapReadyCallback,ListDialog.ListDialogListener {
    private GoogleMap map;
    private PostalOfficiesActivity activity;
    /**
     * True until the first successful office result after creation or after selectAddress; while
     * it is true, that result zooms the camera to fit the offices.
     */
    private boolean firstCameraMove;
    /**
     * Marker positions placed since the last showLocation, used to drop or nudge offices that land
     * on an identical LatLng.
     */
    private HashSet<LatLng> shownPositions;
    private DisabledSwipeToRefresh refreshLayout;
    /**
     * Latest office search, kept so onPause can cancel it.
     */
    private OfficeSearchTask officeTask;
    private AddressSearchTask addressTask;
    private String defaultSnippet;
    /**
     * Circle drawn for a non-zero search range, kept so it can be removed before the next one is
     * drawn.
     */
    private Circle searchCircle;
    private EditText searchField;
    /**
     * Last geocoder results; ListDialog indices and selectAddress index into this list, in the
     * same order as the labels shown.
     */
    private List<Address> addresses;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);

        refreshLayout = ((DisabledSwipeToRefresh) view.findViewById(R.id.activity_main_swipe_refresh_layout));

        activity = (PostalOfficiesActivity) getActivity();

        // The map fragment is added as a child into R.id.myMap; onMapReady arrives later, so map
        // stays null until then.
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        getChildFragmentManager().beginTransaction().add(R.id.myMap, mapFragment).commit();

        searchField= (EditText) view.findViewById(R.id.search);
        defaultSnippet = getString(R.string.bookTicket);

        int playServicesStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        // Without Play Services, the map and search field are hidden and a dialog explains why; in
        // that case the search listener and shownPositions are never set up.
        if (playServicesStatus == ConnectionResult.SUCCESS) {
            mapFragment.getMapAsync(this);

            firstCameraMove = true;
            shownPositions = new HashSet<>();

            searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // Only the keyboard's search action triggers a lookup; returning false for
                    // other actions leaves their default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        search(textView);
                        return true;
                    }

                    return false;
                }
            });
        } else {
            searchField.setVisibility(View.GONE);
            view.findViewById(R.id.myMap).setVisibility(View.GONE);

            ButtonDialogFragment dialog = new ButtonDialogFragment();
            dialog.show(getChildFragmentManager(), activity.getString(R.string.resultTitle), activity.getString(R.string.noPlayServices));
        }

        return view;
    }

    /**
     * Hides the keyboard and geocodes the typed text; an empty field starts no task. The result
     * comes back through AddressSearchTask.onAddressesLoaded.
     */
    public void search(TextView textView) {
        ActivityHelper.hideKeyboard(activity, searchField);

        String location = textView.getText().toString();

        if (!location.isEmpty())
            addressTask = (AddressSearchTask) new AddressSearchTask()
                    .execute(location, "50");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the range circle from the activity's current search range each time the fragment
        // resumes.
        updateSearchCircle();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancelled AsyncTasks skip onPostExecute, so no results reach the paused fragment.
        if (officeTask != null)
            officeTask.cancel(true);

        if (addressTask != null)
            addressTask.cancel(true);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Dialog button handler: opens the Play Store listing and closes the activity.
        ActivityHelper.openPlayStoreListing(activity);
        activity.finish();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // Enabling the my-location layer throws SecurityException without location permission; the
        // exception is printed and the map works without that layer.
        try {
            map.setMyLocationEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(true);
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        map.setOnInfoWindowClickListener(this);
        map.getUiSettings().setMapToolbarEnabled(false);

        // Starts at zoom 13 over the last known location, or over the default that ActivityHelper
        // returns.
        Location location = ActivityHelper.getLastLocationOrDefault(getActivity(), false);

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 13));

        // Every camera change starts a new office search centred on the camera target, including
        // the changes the code itself causes through animateCamera.
        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition pos) {
                Location newCameraLocation = new Location("");
                newCameraLocation.setLatitude(pos.target.latitude);
                newCameraLocation.setLongitude(pos.target.longitude);

                // With no search range, the radius is the distance in metres from the centre to
                // the near-left corner of the visible region, so the search covers what is on
                // screen. With a range of 5, the radius is 5 * 1000 = 5000 metres.
                LatLng latLng = map.getProjection().getVisibleRegion().nearLeft;
                Location startLocation = new Location("");
                startLocation.setLatitude(latLng.latitude);
                startLocation.setLongitude(latLng.longitude);

                float distance = 0;
                if (activity.getLastSearchRange() == 0) {
                    distance = newCameraLocation.distanceTo(startLocation);
                } else {
                    distance = activity.getLastSearchRange() * 1000;
                }

                // Coordinates are passed as strings, longitude before latitude, together with the
                // activity's last service id.
                SearchAdvancedQueueRequest searchRequest = new SearchAdvancedQueueRequest("10", Float.toString(distance), "U",
                        Double.toString(newCameraLocation.getLongitude()), Double.toString(newCameraLocation.getLatitude()), activity.getLastServiceId());

                // officeTask now points at this search, so onPause cancels the newest one.
                officeTask = (OfficeSearchTask) new OfficeSearchTask().execute(searchRequest);

                updateSearchCircle();
            }
        });
    }

    /**
     * Clears the map and both marker records, then animates to zoom 11 at the given coordinates,
     * or at the current centre when either one is null. The camera change that follows runs a
     * fresh search. Non-null values must parse as doubles.
     */
    public void showLocation(String lat, String lon) {
        map.clear();

        activity.getMarkers().clear();
        shownPositions.clear();

        if (lon == null || lat == null)
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(map.getCameraPosition().target.latitude, map.getCameraPosition().target.longitude), 11));
        else
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)), 11));
    }

    /**
     * Removes any previous circle and, when a range is set, draws one of range * 1000 metres
     * around the camera target; with a range of 0 no circle remains.
     */
    private void updateSearchCircle() {
        if (searchCircle != null)
            searchCircle.remove();

        if (activity.getLastSearchRange() != 0)
            searchCircle = map.addCircle(new CircleOptions().center(new LatLng(map.getCameraPosition().target.latitude, map.getCameraPosition().target.longitude))
                    .radius((double) (activity.getLastSearchRange() * 1000)).fillColor(0x2222AE2F).strokeColor(0xFF24861F));
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        activity.accept((Serializable) activity.getMarkers().get(marker));
    }

    /**
     * Search task tied to this fragment: it shows the refresh spinner while running and turns the
     * response into markers.
     */
    private class OfficeSearchTask extends SearchAdvancedQueueTask {
        @Override
        public void onPostExecute(Object result) {
            handleResponse((UpQueueResponse) result);
        }

        OfficeSearchTask() {
            super(getActivity());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            refreshLayout.setRefreshing(true);
        }

        @Override
        public void hideProgress() {
            super.hideProgress();

            refreshLayout.setRefreshing(false);
        }

        @Override
        public void handleResponse(UpQueueResponse result) {
            // When the result is not a success nothing is drawn; any exception while building
            // markers is printed and stops the loop.
            super.handleResponse(result);

            refreshLayout.setRefreshing(false);

            if (result.isSuccess()) {
                try {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    List<Office> offices = result.getResult().getUpQueues();

                    // Latitude offset, in degrees, given to a second marker at an identical
                    // position.
                    final double DEFAULT_DELTA = 0.0005;
                    // Counts offices that pass the filters, including those later dropped as
                    // duplicates; it decides the toast and the camera fit.
                    int counter = 0;
                    for (int i = 0; i < offices.size(); i++) {
                        String snippet = "";

                        Office office = offices.get(i);
                        boolean eliminateCode = office.isSkipQueue();
                        // When the activity requests isEliminateCode, only offices with
                        // isSkipQueue pass; otherwise every office does.
                        if (!PostalOfficesMapFragment.this.activity.isEliminateCode() || eliminateCode) {
                            String timeSlot = PostalOfficesMapFragment.this.activity.getLastTimeSlot();
                            // With a non-blank time slot, an office whose today schedule makes
                            // compareToClosingTime return 1 is left off; an office with no
                            // schedule for today stays.
                            if (timeSlot != null && timeSlot.trim().length() > 0) {
                                Office.OpeningHours openingHours = office.getTodaySchedule();

                                if (openingHours != null) {
                                    int time = openingHours.compareToClosingTime(timeSlot);

                                    if (time == 1)
                                        continue;
                                }
                            }

                            double lat = Double.parseDouble(office.getLatitude());
                            double lon = Double.parseDouble(office.getLongitude());

                            LatLng latLng = new LatLng(lat, lon);
                            // The bounds take the unshifted position.
                            builder.include(latLng);
                            counter++;
                            // Only offices with these two fractional codes are nudged when they
                            // overlap.
                            boolean isInMilan = "40463".equals(office.getFractionalCode());
                            boolean isInRome = "40001".equals(office.getFractionalCode());

                            // shift overlapping markers slightly so both stay visible
                            if (shownPositions.contains(latLng) && (isInMilan || isInRome))
                                latLng = new LatLng(lat + DEFAULT_DELTA, lon);

                            // add returns false for a position already shown. A duplicate without
                            // those codes, or a third office landing on an already shifted spot,
                            // therefore gets no marker.
                            if (shownPositions.add(latLng)) {
                                String title = "";
                                // Skip-queue offices get a green marker titled with address,
                                // locality and province, plus a waiting-time snippet. Other
                                // offices get a yellow marker titled with the address, with postal
                                // code, locality and province as the snippet.
                                if (eliminateCode) {
                                    title = office.getAddress() + " - " + office.getLocality() + " (" + office.getProvince() +")";
                                    List<Office.ServiceCode> serviceCodes = office.getServiceCodes();


                                    if (serviceCodes != null && !serviceCodes.isEmpty()) {
                                        // Starts from the first service code, then prefers one
                                        // whose letter matches the activity's last service letter,
                                        // ignoring case; any failure during that search keeps the
                                        // first code.
                                        Office.ServiceCode code = serviceCodes.get(0);

                                        try {
                                            PostalOfficiesActivity postalOfficeActivity = (PostalOfficiesActivity) getActivity();

                                            if (postalOfficeActivity.getLastServiceLetter() != null)
                                            {
                                                for (Office.ServiceCode c : serviceCodes) {
                                                    if (c.getServiceLetter().equalsIgnoreCase(postalOfficeActivity.getLastServiceLetter())) {
                                                        code = c;
                                                        break;
                                                    }
                                                }
                                            }
                                        } catch (Exception ex)
                                        {
                                            ex.printStackTrace();
                                        }

                                        // An estimated waiting time of zero shows '-'; otherwise
                                        // the value is divided by 60 and followed by ' min'.
                                        snippet = getString(R.string.snippet, code.getServiceLetter(),
                                                code.getEstimatedWaitingTime() == 0 ? "-" : code.getEstimatedWaitingTime() / 60 + " min");
                                    } else {
                                        // With no service codes, the generic booking snippet is
                                        // used.
                                        snippet = defaultSnippet;
                                    }
                                } else {
                                    title = office.getAddress();
                                    snippet = office.getPostalCode() + " " + office.getLocality() + " (" + office.getProvince() +")";
                                }

                                MarkerOptions marker = new MarkerOptions().position(latLng).snippet(snippet).icon(BitmapDescriptorFactory
                                        .fromResource(eliminateCode ? R.drawable.ic_marker_green : R.drawable.ic_marker_yellow));

                                marker.title(title);

                                // Stores the added marker with its office so info-window clicks
                                // and the list fragment can find it.
                                PostalOfficesMapFragment.this.activity.getMarkers().put(
                                        map.addMarker(marker),
                                        offices.get(i));
                            }
                        }
                    }

                    // When filtering by skip-queue finds no offices, a toast is shown; setting the
                    // code filter flag keeps it from repeating while that flag stays set.
                    if (counter == 0 && PostalOfficesMapFragment.this.activity.isEliminateCode() && !PostalOfficesMapFragment.this.activity.isCodeFilterEnabled()) {
                        Toast.makeText(getActivity(), R.string.noUPFound, Toast.LENGTH_LONG).show();
                        PostalOfficesMapFragment.this.activity.setCodeFilterEnabled(true);
                    }

                    if (firstCameraMove) {
                        // Fits the camera to all included offices, with 32 dp of padding converted
                        // to pixels. The flag is cleared even when none were found, so the camera
                        // move this fit causes does not refit again.
                        if (counter != 0)
                            map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),
                                Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics()))));

                        firstCameraMove = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public EditText getSearchField() {
        return searchField;
    }

    /**
     * Geocoding task whose results fill addresses and lead either to a direct selection or to a
     * ListDialog.
     */
    private class AddressSearchTask extends GeocodeTask {
        @Override
        @SuppressWarnings("unchecked")
        public void onPostExecute(Object result) {
            onAddressesLoaded((List<Address>) result);
        }

        AddressSearchTask() {
            super(getActivity(), false, false);
        }

        public void onAddressesLoaded(List<Address> result) {
            super.onPostExecute(result);

            // A null result leaves addresses and the UI unchanged.
            if (result != null) {
                addresses = result;

                // Labels are built in the same order as addresses, so a dialog index maps back to
                // the right Address.
                List<String> addressString = new ArrayList<String>(addresses.size());
                for (Address address : result)
                    addressString.add(formatAddress(address));

                // With no results, voice mode restarts a voice command; otherwise a toast reports
                // the empty search.
                if (addresses.size() == 0) {
                    if (getActivity() != null && getActivity() instanceof PostalOfficiesActivity && ((PostalOfficiesActivity) getActivity()).isVoiceActive()) {
                        ((PostalOfficiesActivity) getActivity()).startVoiceCommand("2");
                    } else  {
                        Toast.makeText(getContext(), getString(R.string.postal_officies_empty_search),
                                Toast.LENGTH_LONG).show();
                    }
                } else if (addresses.size()  == 1 && getActivity() != null && getActivity() instanceof PostalOfficiesActivity &&
                        ((PostalOfficiesActivity) getActivity()).isVoiceActive()) {
                    // Under voice mode a single result is selected straight away and voice mode is
                    // switched off.
                    selectAddress(0);
                    ((PostalOfficiesActivity) getActivity()).setVoiceActive(false);
                } else {
                    try {
                        // Otherwise the user picks from a ListDialog, and the choice returns
                        // through onItemSelected.
                        new ListDialog<>().show(getChildFragmentManager(), null, R.string.searchResults,
                            addressString.toArray(new String[addressString.size()]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                     // In voice mode the prompt is spoken aloud, then voice mode is switched off.
                     if (getActivity() != null && getActivity() instanceof PostalOfficiesActivity && ((PostalOfficiesActivity) getActivity()).isVoiceActive()) {
                         ((BaseActivity) getActivity()).getApp().getTextToSpeech().speak
                                 (getResources().getString(R.string.interactive_command_postaloffice), 0, null);
                         ((PostalOfficiesActivity) getActivity()).setVoiceActive(false);
                     }
                }
            }
        }
    }

    /**
     * Joins the first three non-null address lines with ', ' by prefixing each with the separator
     * and then dropping the first two characters. Lines A and B give ', A, B', returned as 'A, B';
     * with no lines the result is an empty string.
     */
    private String formatAddress(Address address) {
        StringBuilder builder = new StringBuilder();

        if (address.getAddressLine(0) != null) {
            builder.append(", ");
            builder.append(address.getAddressLine(0));
        }

        if (address.getAddressLine(1) != null) {
            builder.append(", ");
            builder.append(address.getAddressLine(1));
        }

        if (address.getAddressLine(2) != null) {
            builder.append(", ");
            builder.append(address.getAddressLine(2));
        }

        return builder.length() > 0 ? builder.substring(2) : "";
    }

    @Override
    public void onItemSelected(Serializable clientId, int which) {
        selectAddress(which);
    }

    /**
     * Puts the chosen address in the search field with the cursor at the end, re-arms
     * firstCameraMove and animates to the address at zoom 13. The resulting camera change searches
     * for offices there and fits the camera to them.
     */
    private void selectAddress(int which) {
        Address address = addresses.get(which);
        String formattedAddress = formatAddress(address);
        searchField.setText(formattedAddress);
        searchField.setSelection(formattedAddress.length());
        firstCameraMove = true;
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(address.getLatitude(), address.getLongitude()), 13));
    }
}
