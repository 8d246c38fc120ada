/*
 * Shows a map of nearby post offices or collection points, chosen by the "KEY_TYPE" extra
 * ("TYPE_UP" or "TYPE_CP"), and reloads them as the user pans and zooms. onCreate only sets up the
 * permission rationale and requests location permissions. handlePermissionResult then prepares
 * state and asks for the map, and onMapReady installs the camera listener that starts
 * RouteSearchTask searches. Each search adds markers for positions not yet shown and records them
 * in the marker maps read by onInfoWindowClick. Typing in the search field runs AddressSearchTask,
 * whose results appear in a ListDialog, and picking one recenters the map. Both tasks drive the
 * progress indicator through showProgress and updateProgress.
 */
package com.sybevel.postemobilestore.gui.activities.post;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.post.waitManager.TicketActivity;
import com.sybevel.postemobilestore.gui.activities.post.waitManager.UpBookmarkActivity;
import com.sybevel.postemobilestore.gui.activities.post.waitManager.extra.WaitManagerUtils;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;
import com.sybevel.postemobilestore.permissions.PermissionPopup;
import com.sybevel.postemobilestore.service.otherServices.GeocodeTask;
import com.sybevel.postemobilestore.service.ticketing.SearchAdvancedQueueTask;
import com.sybevel.postemobilestore.service.ticketing.request.SearchAdvancedQueueRequest;
import com.sybevel.postemobilestore.service.response.CollectionPoint;
import com.sybevel.postemobilestore.service.response.TicketInfo;
import com.sybevel.postemobilestore.service.response.UpQueueResponse;
import com.sybevel.postemobilestore.toolkit.dialog.ListDialog;
import com.sybevel.postemobilestore.toolkit.dialog.ListDialog.ListDialogListener;
import com.sybevel.postemobilestore.toolkit.model.Office;
import com.sybevel.postemobilestore.toolkit.util.ActivityHelper;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class MapsActivity extends BaseActivity implements
        GoogleMap.OnInfoWindowClickListener, OnMapReadyCallback, ListDialogListener {

    /**
     * Location permissions requested at start; the same list selects the rationale popup from
     * remote config.
     */
    private static final String[] permissions3 = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Positions that already carry a marker; HashSet.add returning false is how later searches
     * skip points already shown. The set is only reset when handlePermissionResult creates it, so
     * markers accumulate across searches.
     */
    private HashSet<LatLng> markerPositions;
    /**
     * Collection point markers are recorded here, post office markers in markerUpOffices.
     * onInfoWindowClick reads from these maps.
     */
    private HashMap<Marker, CollectionPoint> markerPostOffices;
    private HashMap<Marker, Office> markerUpOffices;
    /**
     * Center of the last search. It is null until the first search, but it is not dereferenced
     * then because the radius test in the camera listener short-circuits.
     */
    private Location lastLocation;
    /**
     * Radius of the last search in meters. It starts at 0, so the first camera change with a
     * positive radius always triggers a search.
     */
    private float lastRadius;
    private GoogleMap map;
    private RouteSearchTask routeTask;
    private AddressSearchTask addressTask;
    private List<Address> addresses;
    /**
     * True until a non-empty result has framed the camera; while it is true, camera searches ask
     * for 5 results and leave lastRadius unchanged.
     */
    private boolean fitCamera;
    private String type;
    /**
     * Read by onPrepareOptionsMenu and set only through updateProgress.
     */
    public boolean refreshing;
    /**
     * Set by the tasks before and after a search; updateProgress copies it into refreshing.
     */
    private boolean showProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maps);

        // When remote config has a popup for these permissions, its texts and image fill the
        // rationale fields inherited from BaseActivity.
        PermissionPopup popup = RemoteConfigReader.getPermissionPopupItem(getApp().getRemoteConfig(), permissions3);

        if (popup != null) {
            showRationale = true;
            rationaleImageUrl = popup.getImage_url();
            rationaleTitle = popup.getTitle();
            rationaleMessage = popup.getMessage();
            positiveLabel = popup.getOk_button();
            negativeLabel = popup.getCancel_button();
        }

        snackbarDuration = 0;
        messageResId = R.string.permissionMessagePosition;
        rootLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        // The rest of the setup waits for handlePermissionResult, which runs whether or not the
        // permissions were denied.
        setPermissionsAndRequest(permissions3);
    }

    /* Inizializza l'activity dopo che i permessi sono stati valutati */
    @Override
    protected void handlePermissionResult(boolean denied) {

        /* Recupera il tipo di ricerca: "TYPE_UP" oppure "TYPE_CP" */
        type = getIntent().getStringExtra("KEY_TYPE");

        /* Stabilisce il titolo della pagina in base al tipo di ricerca */
        String[] labels = getResources().getStringArray(R.array.menuPostLabel);
        // type must be set. Any value other than "TYPE_UP" is treated as a collection point
        // search, both here and in the search requests.
        setTitle(type.equals("TYPE_UP") ? labels[0] : labels[2]);

        /* Inizializza struttura dati per la memorizzazione temporanea del risultato */
        markerPositions = new HashSet<>();
        markerPostOffices = new HashMap<>();
        markerUpOffices = new HashMap<>();

        if (type.equals("TYPE_CP")) {
            /* Per la ricerca "TYPE_CP" nasconde il bottone Preferiti */
            findViewById(R.id.bookmark).setVisibility(View.GONE);
        }

        /* Gestisce la ricerca per indirizzo mediante la barra testuale di ricerca */
        ((EditText)findViewById(R.id.search)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the search action is consumed; other actions return false and keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    /* Invoca l'AsyncTask per la ricerca dell'indirizzo inserito */
                    addressTask = (AddressSearchTask) new AddressSearchTask().execute(v.getText().toString(), "50");
                    return true;
                }

                return false;
            }
        });

        // Set so that the first results frame the camera.
        fitCamera = true;

        /* Invoca la Google Map se il servizio Google Play Service è disponibile */
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        } else {
            // Without Play Services there is no map, so the activity closes as canceled.
            Toast.makeText(this, R.string.errorOnPlayService, Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
        }
        super.handlePermissionResult(denied);
    }

    /** A search is running: the refresh item gives way to the progress indicator. */
    private void updateProgress() {
        refreshing = showProgress;
        // invalidateOptionsMenu makes the menu be prepared again, and onPrepareOptionsMenu then
        // applies the new refreshing value.
        invalidateOptionsMenu();
    }

    /**
     * The parameter shadows the field; this method only toggles the progress view.
     */
    private void setRefreshing(boolean refreshing) {
        findViewById(R.id.mapProgress).setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;

        /* Posizione iniziale su cui centrare la mappa */
        Location location = ActivityHelper.getLastLocationOrDefault(this, true);

        try {
            // Enabling the my-location layer throws SecurityException when location permission is
            // missing; the exception is caught, so the map still works without that layer.
            this.map.setMyLocationEnabled(true);
            this.map.getUiSettings().setMyLocationButtonEnabled(true);
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        this.map.setOnInfoWindowClickListener(this);
        this.map.getUiSettings().setMapToolbarEnabled(false);
        // Starts at zoom 13 on the initial position.
        this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 13));
        this.map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition position) {
                Location last = new Location("");
                last.setLatitude(position.target.latitude);
                last.setLongitude(position.target.longitude);

                // The search radius is the distance from the center to the near-left corner of the
                // visible region, that is, from the center to a corner of the screen.
                LatLng latLng = map.getProjection().getVisibleRegion().nearLeft;
                Location corner = new Location("");
                corner.setLatitude(latLng.latitude);
                corner.setLongitude(latLng.longitude);
                // A new search starts only when the view has grown by more than 20% or the center
                // has moved farther than the new radius. Example: after a 1000 m search, a 1150 m
                // view at the same center does nothing, while a 1300 m view, or a 1200 m pan with
                // a 1150 m radius, starts one.
                float radius = last.distanceTo(corner);

                /* grandezza della nuova finestra visibile */
                if (radius >  lastRadius * 1.2 || last.distanceTo(lastLocation) > radius) {
                    int maxResults = fitCamera ? 5 : 50;

                    SearchAdvancedQueueRequest request;
                    // The arguments are result count, radius in meters, "U" or "C", then longitude
                    // before latitude, and 0.
                    request = new SearchAdvancedQueueRequest(Integer.toString(maxResults),
                            Float.toString(radius),
                            type.equals("TYPE_UP") ? "U" : "C",
                            Double.toString(last.getLongitude()),
                            Double.toString(last.getLatitude()), 0);

                    /* Effettua la ricerca una volta terminata la modifica della finestra della mappa */
                    routeTask = (RouteSearchTask) new RouteSearchTask().execute(request);

                    lastLocation = last;

                    // While fitCamera holds, lastRadius stays 0, so every camera change keeps
                    // searching until a result frames the view.
                    if (!fitCamera) {
                        lastRadius = radius;
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ticket button is shown only for post office searches, and only when today's ticket
        // list is non-empty.
        boolean ticketReady = false;

        try { /* Recupero dalle shared preferences la lista di ticket */
            // Tickets are stored per day under "TICKETV2" plus the date in the device's date
            // format, so lists from other days are not read; "[]" is the default when nothing is
            // stored.
            String key = "TICKETV2" + DateFormat.getDateFormat(this).format(new Date());
            String tickets = PreferenceManager.getDefaultSharedPreferences(this).getString(key, "[]");
            Type t = new TypeToken<ArrayList<TicketInfo>>() {}.getType();
            ArrayList<TicketInfo> list = new Gson().fromJson(tickets, t);
            // "TYPE_UP".equals tolerates type still being null if onResume runs before
            // handlePermissionResult; any parse error leaves the button hidden.
            ticketReady  = "TYPE_UP".equals(type) && list != null && !list.isEmpty();
        } catch (Exception e) {
            e.printStackTrace();
        }

        View view = findViewById(R.id.showTicket);
        if (view != null) {
            view.setVisibility(ticketReady ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the searches still running when the activity leaves the foreground. Only the
        // latest task of each kind is tracked, since each launch overwrites its field.
        if (routeTask != null) {
            routeTask.cancel(true);
        }
        if (addressTask != null) {
            addressTask.cancel(true);
        }
    }

    /* Gestisce la presenza dell'indicatore di caricamento in corso del risultato quando si aggiorna la ricerca della mappa */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // While refreshing, the refresh item is hidden and the map progress view is shown.
        menu.findItem(R.id.refreshIco).setVisible(!refreshing);
        setRefreshing(refreshing);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        /* L'utente ha premuto il tasto Aggiorna ripopolando il risultato correlato alla ricerca della zona attualmente inquadrata sulla mappa */
        if (menuItem.getItemId() == R.id.refreshIco) {

            // A manual refresh computes center and radius as the camera listener does, but it
            // always asks for 50 results and records the radius even while fitCamera is set.
            CameraPosition position = map.getCameraPosition();
            Location last = new Location("");
            last.setLatitude(position.target.latitude);
            last.setLongitude(position.target.longitude);

            LatLng latLng = map.getProjection().getVisibleRegion().nearLeft;
            Location corner = new Location("");
            corner.setLatitude(latLng.latitude);
            corner.setLongitude(latLng.longitude);
            float radius = last.distanceTo(corner);

            SearchAdvancedQueueRequest request;
            request = new SearchAdvancedQueueRequest("50",
                    Float.toString(radius),
                    type.equals("TYPE_UP") ? "U" : "C",
                    Double.toString(last.getLongitude()),
                    Double.toString(last.getLatitude()), 0);

            /* Nel caso in cui si effettua un tap sul bottone di aggiornamento dei markers, viene subito richiamata l'AsyncTask specifica */
            routeTask = (RouteSearchTask) new RouteSearchTask().execute(request);
            lastLocation = last;
            lastRadius = radius;

            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Every marker is stored in exactly one of the two maps, so a marker not in markerUpOffices is
     * a collection point.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        // Opens the detail for the post office or collection point recorded for this marker.
        if (markerUpOffices.containsKey(marker))
            WaitManagerUtils.openUpDetail(this, markerUpOffices.get(marker));
        else
            startActivity(new Intent(this, CpDetailActivity.class).putExtra("KEY_CP", markerPostOffices.get(marker)));
    }

    /* Apre l'activity contente la lista dei preferiti */
    public void showBookmark(View v) {
        startActivityForResult(new Intent(this, UpBookmarkActivity.class), UpBookmarkActivity.requestCode());
    }

    public void showTicket(View v) {
        startActivity(new Intent(this, TicketActivity.class));
    }

    /* Task asincrono per la ricerca degli UP nelle vicinanze */
    private class RouteSearchTask extends SearchAdvancedQueueTask {

        /**
         * The raw result is cast to UpQueueResponse and processed by handleResponse.
         */
        @Override
        public void onPostExecute(Object o) {
            handleResponse((UpQueueResponse) o);
        }

        RouteSearchTask() {
            super(MapsActivity.this);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shows progress before the request is sent.
            MapsActivity.this.showProgress = true;
            MapsActivity.this.updateProgress();
        }

        @Override
        public void handleResponse(UpQueueResponse response) {
            super.handleResponse(response);
            // A null or failed response adds nothing, but progress is still cleared at the end.
            if (response != null && response.isSuccess()) {

                LatLngBounds.Builder builder = new LatLngBounds.Builder();

                /* Aggiunge alla mappa i punti restituiti */
                for (CollectionPoint result : response.getResult().getCollectionPoints()) {

                    // Coordinates arrive as strings. Every point, including ones already on the
                    // map, widens the bounds, so the framing covers the whole response.
                    LatLng latLng = new LatLng(Double.parseDouble(result.getLatitude()), Double.parseDouble(result.getLongitude()));
                    builder.include(latLng);

                    /* Aggiunge il marker solo se la posizione non è già presente sulla mappa */
                    if (markerPositions.add(latLng)) {
                        // Title and snippet are joined as in CpDetailActivity, with a separator
                        // before each part that substring(2) strips. The title needs a street or a
                        // number, and the snippet is set only when some city part exists.
                        StringBuilder address = new StringBuilder();
                        StringBuilder city = new StringBuilder();

                        if (result.getAddress() != null) {
                            address.append(", ").append(result.getAddress()); // Via
                        }

                        if (result.getStreetNumber() != null) {
                            address.append(", ").append(result.getStreetNumber()); // Civico
                        }

                        if (result.getPostalCode() != null) {
                            city.append(", ").append(result.getPostalCode()); // CAP
                        }

                        if (result.getLocality() != null) {
                            city.append("  ").append(result.getLocality()); // Comune
                        }

                        if (result.getProvince() != null) {
                            city.append("  (").append(result.getProvince()).append(")"); // Provincia
                        }

                        MarkerOptions markerOptions = new MarkerOptions().position(latLng).title(address.substring(2));

                        if (city.length() != 0) {
                            markerOptions.snippet(city.substring(2));
                        }

                        Marker marker = map.addMarker(markerOptions);
                        markerPostOffices.put(marker, result);
                    }
                }

                /* Cicla il risultato UP aggiungendoli alla mappa */
                for (Office result : response.getResult().getUpQueues()) {

                    LatLng latLng = new LatLng(Double.parseDouble(result.getLatitude()), Double.parseDouble(result.getLongitude()));
                    builder.include(latLng);

                    if (markerPositions.add(latLng)) {
                        // Post office markers use the address as title. Offices with isSkipQueue
                        // get hue 50 and the ticket app text; the others get hue 220 and their
                        // short address.
                        Marker marker = map.addMarker(new MarkerOptions().position(latLng).title(result.getAddress())
                                .snippet(result.isSkipQueue() ? getString(R.string.getTicketApp) : result.getShortAddress())
                                .icon(BitmapDescriptorFactory.defaultMarker(result.isSkipQueue() ? 50.0F : 220.0F)));
                        markerUpOffices.put(marker, result);
                    }
                }

                // Frames the results only once, and only when something came back, since
                // LatLngBounds.Builder.build throws when no point was included; the padding is 32
                // dp converted to pixels.
                if (fitCamera && (!response.getResult().getCollectionPoints().isEmpty() || !response.getResult().getUpQueues().isEmpty())) {
                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),
                            Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics()))));
                    // From now on, camera searches ask for 50 results and record their radius.
                    fitCamera = false;
                }
            }

            MapsActivity.this.showProgress = false;
            MapsActivity.this.updateProgress();
        }
    }

    /* Task asincrono per la ricerca di indirizzi */
    private class AddressSearchTask extends GeocodeTask {

        AddressSearchTask() {
            super(MapsActivity.this, false, false);
        }

        public void onAddressesLoaded(List<Address> addresses) {
            // Runs the GeocodeTask post-processing before showing the results.
            super.onPostExecute(addresses);

            if (addresses != null) {
                // Kept so that onItemSelected can map the chosen row back to its Address; with a
                // null result, the previous list stays.
                MapsActivity.this.addresses = addresses;
                List<String> strings = new ArrayList<>(addresses.size());

                for (Address address : addresses) {
                    StringBuilder buffer = new StringBuilder();

                    if (address.getAddressLine(0) != null) {
                        buffer.append(", ").append(address.getAddressLine(0));
                    }

                    if (address.getAddressLine(1) != null) {
                        buffer.append(", ").append(address.getAddressLine(1));
                    }

                    if (address.getAddressLine(2) != null) {
                        buffer.append(", ").append(address.getAddressLine(2));
                    }

                    // Up to three address lines are joined by ", " with the leading separator
                    // stripped, giving one row per address in the same order as addresses.
                    strings.add(buffer.substring(2));
                }

                /* Mostra gli indirizzi trovati in un dialog di selezione */
                ListDialog<ListDialogListener> listDialog = new ListDialog<>();

                listDialog.show(getSupportFragmentManager(), null, R.string.searchResults, strings.toArray(new String[strings.size()]));
            }

            // Progress is cleared whether or not addresses were found.
            MapsActivity.this.showProgress = false;
            MapsActivity.this.updateProgress();
        }

        /* Mostra l'indicatore di caricamento */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            MapsActivity.this.showProgress = true;
            MapsActivity.this.updateProgress();
        }

        /* Popola la lista dei risultati con una lista di indirizzi disponibili */
        @Override
        public void onPostExecute(Object at) {
            // Delegates to onAddressesLoaded through an unchecked cast.
            onAddressesLoaded((List<Address>) at);
        }
    }

    /* Centra la mappa sull'indirizzo selezionato */
    @Override
    public void onItemSelected(Serializable object, int index) {
        // Resetting fitCamera makes the searches after this move ask for 5 results and reframe the
        // camera on the first non-empty response.
        fitCamera = true;
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(addresses.get(index).getLatitude(), addresses.get(index).getLongitude()), 13));
    }
}
