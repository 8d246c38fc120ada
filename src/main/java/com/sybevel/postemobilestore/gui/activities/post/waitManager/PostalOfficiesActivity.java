/*
 * Shows post offices on a map or list and drives ticket booking, filters, bookmarks and voice
 * search from it. onCreate prepares the location permission request, and the map screen is built
 * only in handlePermissionResult. Filter choices make a round trip: bookTicket sends the last
 * values to FilterActivity, and onActivityResult stores what comes back in the last* fields, which
 * the getters expose. Selecting an office, from accept or a bookmark, goes through
 * openServiceQueue. Voice input starts in startVoiceCommand, launches through startRecognition,
 * returns through onActivityResult, and ends in onAction, which fills the map's search field.
 */
package com.sybevel.postemobilestore.gui.activities.post.waitManager;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.dialog.VoiceRecognizer;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.post.waitManager.extra.WaitManagerUtils;
import com.sybevel.postemobilestore.gui.activities.post.waitManager.ticket.LegendDialogFragment;
import com.sybevel.postemobilestore.gui.activities.post.waitManager.ticket.PostalOfficesListFragment;
import com.sybevel.postemobilestore.gui.activities.post.waitManager.ticket.PostalOfficesMapFragment;
import com.sybevel.postemobilestore.gui.activities.tutorial.TutorialActivity;
import com.sybevel.postemobilestore.gui.listeners.SerializableFilter;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;
import com.sybevel.postemobilestore.permissions.PermissionPopup;
import com.sybevel.postemobilestore.toolkit.activities.tutorial.TutorialHelper;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.model.Office;

import java.io.Serializable;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PostalOfficiesActivity extends BaseActivity implements VoiceRecognizer.FieldListener, SerializableFilter {

    static final String SERVICE_LETTER_KEY = "SERVICE_LETTER_KEY";

    /**
     * Coarse and fine location are requested together, and the same array is used to find a
     * matching rationale popup in remote config.
     */
    private static final String[] LOCATION_PERMISSIONS = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private boolean listVisible;

    /**
     * Uptime of the last accepted voice start, used by startVoiceCommand to ignore repeat starts
     * within 2000 ms. Starting at 0 lets the first call through once uptime passes 2000 ms.
     */
    private long lastVoiceTime = 0;

    private boolean voiceActive;

    private boolean codeFilterEnabled;

    private boolean eliminateCode;

    private PostalOfficesMapFragment mapFragment;

    private HashMap<Marker, Office> markers;

    private int lastSearchRange;

    private int lastServiceId;

    private String lastServiceLetter;

    private String lastTimeSlot;

    private VoiceRecognizer voiceRecognizer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.postal_officies_map);

        PermissionPopup popup = RemoteConfigReader.getPermissionPopupItem(getApp().getRemoteConfig(), LOCATION_PERMISSIONS);
        // Without a popup from remote config, the rationale fields keep whatever values the base
        // class gives them.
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
        setPermissionsAndRequest(LOCATION_PERMISSIONS);
    }

    @Override
    protected void handlePermissionResult(boolean denied) {
        // This setup runs whatever denied is; the flag only reaches super at the end. Until this
        // runs, markers and mapFragment are null.
        markers = new HashMap<>();
        mapFragment = new PostalOfficesMapFragment();
        listVisible = false;
        // commitAllowingStateLoss lets this transaction run even if the activity state has already
        // been saved, at the cost of losing it on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mapFragment, "map").commitAllowingStateLoss();
        String notification = getIntent().getStringExtra("NOTIFICATION_KEY");
        if (notification != null) {
            MessageDialog msgDialog = new MessageDialog();
            msgDialog.show(getSupportFragmentManager(), getString(R.string.resultTitle), notification, false);
        }

        // The tutorial is keyed by "TUTORIAL_PRENOTA_TICKET", so it is launched only while the
        // helper reports it as not yet shown.
        if (!TutorialHelper.isTutorialShown(this, "TUTORIAL_PRENOTA_TICKET")) {
            TutorialHelper.startTutorial(this, TutorialActivity.class, "TUTORIAL_PRENOTA_TICKET", getString(R.string.tutPrenotaTicket), R.color.pm_blue,
                            R.drawable.prenota_ticket_01);
        }

        // Verifica se qualche activity invoca la prenota ticket in microfono attivo
        Bundle extras = getIntent().getExtras();
        if (extras != null && (extras.getBoolean("voiceActionKey", false))) {
            startVoiceCommand("1");
        }

        super.handlePermissionResult(denied);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // FilterActivity and QueueActivity return the same keys. Missing ints become 0, and
            // missing strings become null. FilterActivity always sets IS_ELIMINA_CODE_KEY, which
            // switches the code filter off.
            if ((requestCode == FilterActivity.requestCode() || requestCode == QueueActivity.getRequestCode()) && data != null) {
                lastServiceLetter = data.getStringExtra(SERVICE_LETTER_KEY);
                lastServiceId = data.getIntExtra("SERVICE_ID_KEY", 0);
                lastSearchRange = data.getIntExtra("SEARCH_RANGE_KEY", 0);
                lastTimeSlot = data.getStringExtra("TIME_SLOT_KEY");
                eliminateCode = data.getBooleanExtra("IS_ELIMINA_CODE_KEY", false);
                if (eliminateCode) {
                    codeFilterEnabled = false;
                }
                // FilterActivity's result has no SEARCH_LAT_KEY or SEARCH_LNG_KEY, so both arrive
                // as null on that path.
                mapFragment.showLocation(data.getStringExtra("SEARCH_LAT_KEY"), data.getStringExtra("SEARCH_LNG_KEY"));
            } else if (requestCode == UpBookmarkActivity.requestCode() && data != null) {
                Office selected = (Office) data.getSerializableExtra("SELECTED_ID");
                // Clearing the service codes means openServiceQueue sends no SERVICE_ID_KEY for a
                // bookmarked office.
                selected.setServiceCodes(null);
                openServiceQueue(selected);
            } else if (voiceRecognizer != null) {
                // Any other successful result is handed to the recognizer, which started its own
                // activity through startRecognition.
                voiceRecognizer.handleResult(requestCode, data);
            }
        } else if (resultCode == RESULT_CANCELED) {
            // A cancel from any launched activity clears the voice flag, not only a cancelled
            // recognition.
            voiceActive = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_postal_officies, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Exactly one of the two toggles is shown: "list" while the map is in front, "map" while
        // the list is.
        if (!listVisible) {
            menu.findItem(R.id.menuList).setVisible(true);
            menu.findItem(R.id.menuMap).setVisible(false);
        } else {
            menu.findItem(R.id.menuList).setVisible(false);
            menu.findItem(R.id.menuMap).setVisible(true);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuList:
                // The map is hidden, not removed, and the list is added on the back stack, so
                // popBackStack brings the same map fragment back.
                getSupportFragmentManager().beginTransaction().hide(mapFragment).add(R.id.container, new PostalOfficesListFragment(), "list").addToBackStack((String) null).commitAllowingStateLoss();
                listVisible = true;
                invalidateOptionsMenu();
                return true;
            case R.id.menuMap:
                getSupportFragmentManager().popBackStack();
                listVisible = false;
                invalidateOptionsMenu();
                return true;
            case R.id.microphone:
                startVoiceCommand("1");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Any back press resets the flag to map mode, because the only back-stack entry is the
        // list.
        listVisible = false;
        invalidateOptionsMenu();
    }

    @Override
    public boolean accept(Serializable item) {
        // Every accepted item is treated as an Office and opened, and true is returned in each
        // case.
        Office selected = (Office) item;
        openServiceQueue(selected);
        return true;
    }

    public void bookTicket(View view) {
        // Leaves list mode first so the map is in front when the result returns, then passes the
        // last filters so FilterActivity opens with them; a blank time slot is not sent.
        getSupportFragmentManager().popBackStack();
        listVisible = false;
        invalidateOptionsMenu();
        Intent intent = new Intent(this, FilterActivity.class);
        intent.putExtra("SERVICE_ID_KEY", lastServiceId);
        intent.putExtra("SEARCH_RANGE_KEY", lastSearchRange);
        if (lastTimeSlot != null && lastTimeSlot.trim().length() > 0) {
            intent.putExtra("TIME_SLOT_KEY", lastTimeSlot);
        }
        startActivityForResult(intent, FilterActivity.requestCode());
    }

    public void yourTickets(View v) {
        Intent intent = new Intent(this, TicketActivity.class);
        startActivity(intent);
    }

    public void showLegend(View v) {
        new LegendDialogFragment().show(getSupportFragmentManager(), null);
    }

    public void showBookmark(View view) {
        Intent activity = new Intent(this, UpBookmarkActivity.class);
        startActivityForResult(activity, UpBookmarkActivity.requestCode());
    }

    public void openServiceQueue(Office item) {
        // Offices that allow skipping the queue open QueueActivity with the first service code's
        // number. All others open the detail screen.
        if (item.isSkipQueue()) {
            getSupportFragmentManager().popBackStack();
            listVisible = false;
            invalidateOptionsMenu();
            Intent intent = new Intent(this, QueueActivity.class);
            intent.putExtra("UPQueue", item);
            if (item.getServiceCodes() != null && !item.getServiceCodes().isEmpty()) {
                intent.putExtra("SERVICE_ID_KEY", ((Office.ServiceCode) item.getServiceCodes().get(0)).getServiceNumber());
            }
            if (lastTimeSlot != null && lastTimeSlot.trim().length() > 0) {
                intent.putExtra("TIME_SLOT_KEY", lastTimeSlot);
            }
            startActivityForResult(intent, QueueActivity.getRequestCode());
        } else {
            WaitManagerUtils.openUpDetail(this, item);
        }
    }

    public void startVoiceCommand(String stage) {
        // Example: with lastVoiceTime at 10000, a call at 11500 is ignored and a call at 12001
        // goes through.
        if (SystemClock.uptimeMillis() - lastVoiceTime > 2000) {
            lastVoiceTime = SystemClock.uptimeMillis();
            // The flag is set before the settings check, so it stays true even when voice commands
            // are disabled and the warning is shown.
            voiceActive = true;
            // Controlla sulle impostazioni di sistema se riconoscimento vocale
            // attivo
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
            boolean voiceSettingsOn = settings.getBoolean(getString(R.string.voice_command_settings), true);
            if (!voiceSettingsOn) {
                MessageDialog msgDialog = new MessageDialog();
                msgDialog.show(getSupportFragmentManager(), getString(R.string.fp_warning), getString(R.string.voice_command_alert), false);
                return;
            }
            try {
                // If construction throws, the trace is printed and voiceRecognizer keeps its
                // previous value.
                voiceRecognizer = new VoiceRecognizer(this, "/marvin_ufficiopostale.json", stage, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAction(String field, String recognizedValue) {
        StringBuilder fullAddress = new StringBuilder();
        // Each match is a run of word characters and spaces, and the matches are joined, so other
        // characters are dropped: "Via Roma, 10" becomes "Via Roma 10". Java's \w is ASCII by
        // default, so accented letters are dropped too.
        Pattern sPattern = Pattern.compile("(\\w* *)*");
        Matcher matcher = sPattern.matcher(recognizedValue);
        // Only the "address" field is handled; other recognized fields are ignored.
        switch (field) {
            case "address":
                while (matcher.find()) {
                    fullAddress.append(matcher.group());
                }
                mapFragment.getSearchField().setText(fullAddress.toString());
                mapFragment.search(mapFragment.getSearchField());
                break;
        }
    }

    @Override
    public void startRecognition(Intent intent, int requestCode) {
        // Results of this launch come back through onActivityResult and are passed to
        // voiceRecognizer.handleResult.
        startActivityForResult(intent, requestCode);
    }

    public boolean isVoiceActive() {
        return voiceActive;
    }

    public void setVoiceActive(boolean voiceActive) {
        this.voiceActive = voiceActive;
    }

    /**
     * Null until handlePermissionResult has run.
     */
    public HashMap<Marker, Office> getMarkers() {
        return markers;
    }

    public String getLastServiceLetter() {
        return lastServiceLetter;
    }

    public int getLastServiceId() {
        return lastServiceId;
    }

    public int getLastSearchRange() {
        return lastSearchRange;
    }

    public String getLastTimeSlot() {
        return lastTimeSlot;
    }

    public boolean isEliminateCode() {
        return eliminateCode;
    }

    public boolean isCodeFilterEnabled() {
        return codeFilterEnabled;
    }

    /**
     * onActivityResult sets this to false whenever a result asks for the code filter to be
     * removed.
     */
    public void setCodeFilterEnabled(boolean codeFilterEnabled) {
        this.codeFilterEnabled = codeFilterEnabled;
    }

}
