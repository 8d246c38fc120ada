/*
 * Lets a logged-in user pick how often badge data is refreshed, from the three choices in the
 * refreshRate resource arrays. The login screen opens at once. On RESULT_OK the current rate is
 * fetched through StatusRemoteAction.getStatusCode, which either returns it or later calls
 * onResult as the CertificateListener. The spinner and the edit button share selectedRate: the
 * button is enabled only when the chosen value differs from it. edit stores the new rate and then,
 * depending on the position, either re-triggers badge setup by broadcast or cancels the scheduled
 * badge alarm.
 */
package com.sybevel.postemobilestore.gui.activities.settings;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.service.sync.StatusRemoteAction;
import com.sybevel.postemobilestore.service.noticeboard.BadgeIconIntentService;
import com.sybevel.postemobilestore.service.noticeboard.SetupBadgeIconBroadcastReceiver;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.tasks.AsyncTasks;

/**
 * Refresh-rate settings, shown only after a login. The current rate comes either straight from
 * getStatusCode or later through onResult.
 */
public class ShowcaseActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, AsyncTasks.CertificateListener {
    private TextView refreshRateText;
    private Spinner rateSpinner;
    private Button editButton;
    /**
     * Parallel to rateValues: index i holds the label for rateValues[i], and updateRateView reads
     * indexes 0, 1 and 2.
     */
    private String[] rateLabels;
    private int[] rateValues;
    /**
     * Null until a rate is known; while it is null onItemSelected keeps the edit button disabled.
     */
    private Integer selectedRate;

    @Override
    public void onCreate(Bundle bundle) {
        // Assigned before super.onCreate, so the flag is already set when the base class's
        // onCreate runs.
        this.backButtonForced = true;
        super.onCreate(bundle);
        this.setContentView(R.layout.showcase_activity);
        this.refreshRateText = (TextView)this.findViewById(R.id.value);
        this.editButton = (Button)this.findViewById(R.id.bt_edit);
        this.rateSpinner = (Spinner)this.findViewById(R.id.sp_refreshRate);
        this.rateLabels = this.getResources().getStringArray(R.array.refreshRate);
        this.rateValues = this.getResources().getIntArray(R.array.refreshRateValue);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner_showcase, this.rateLabels);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.rateSpinner.setAdapter(arrayAdapter);
        this.rateSpinner.setOnItemSelectedListener(this);
        this.startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.getRequestCode());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 0 is Activity.RESULT_CANCELED and -1 is Activity.RESULT_OK; other codes do nothing.
        if (resultCode == 0) {
            this.finish();
        } else if (resultCode == -1) {
            this.selectedRate = null;
            // A null result leaves the view untouched. onResult updates it when a response
            // arrives.
            this.selectedRate = StatusRemoteAction.getStatusCode(this, this, true);
            if (this.selectedRate != null) {
                this.updateRateView();
            }
        }
    }

    @Override
    public void onResult(JsonObject response) {
        this.selectedRate = StatusRemoteAction.parseStatusCode(response);
        this.updateRateView();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        int value = this.rateValues[position];
        // The Integer is unboxed for the comparison, so values are compared, not references; if
        // selectedRate holds 5 and the chosen position also maps to 5, the button stays off.
        if (this.selectedRate == null || this.selectedRate == value) {
            this.editButton.setEnabled(false);
        } else {
            this.editButton.setEnabled(true);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    public void edit(View view) {
        int position = this.rateSpinner.getSelectedItemPosition();
        this.selectedRate = this.rateValues[position];
        StatusRemoteAction.setStatusCode(this, true, this.selectedRate);
        // Positions 0 and 1 re-run badge setup through SetupBadgeIconBroadcastReceiver; position
        // 2, or any later one, cancels the badge alarm instead.
        if (position != 0 && position != 1) {
            // Cancel the scheduled badge refresh
            Intent intent = new Intent(this, BadgeIconIntentService.class);
            // AlarmManager.cancel matches alarms by Intent.filterEquals, so the service class and
            // request code here must equal the ones the alarm was scheduled with; 0x8000000 is
            // PendingIntent.FLAG_UPDATE_CURRENT.
            PendingIntent pendingIntent = PendingIntent.getService(this, BadgeIconIntentService.BADGE_REQUEST_CODE, intent, 0x8000000 | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager)this.getSystemService("alarm");
            alarmManager.cancel(pendingIntent);
        } else {
            this.sendBroadcast(new Intent(this, SetupBadgeIconBroadcastReceiver.class));
        }
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this, R.string.refreshRateEdited, 0).show();
        this.updateRateView();
    }

    private void updateRateView() {
        // A null rate is treated as 0; it then takes position 0 or 1 only if that value equals 0,
        // otherwise it falls to position 2.
        int rate = this.selectedRate != null ? this.selectedRate : 0;
        if (rate == this.rateValues[0]) {
            this.rateSpinner.setSelection(0);
            this.refreshRateText.setText(this.rateLabels[0]);
        } else if (rate == this.rateValues[1]) {
            this.rateSpinner.setSelection(1);
            this.refreshRateText.setText(this.rateLabels[1]);
        } else {
            this.rateSpinner.setSelection(2);
            this.refreshRateText.setText(this.rateLabels[2]);
        }
        // Disabled after every refresh, because the spinner now shows the stored rate.
        this.editButton.setEnabled(false);
    }
}
