/*
 * Shows whether PIN security is on and lets the user flip it through a two-step flow: a login,
 * then a PIN confirmation. ActiveRemoteAction.isActive is read as the source of truth, and its
 * value is copied into the "InfoPinValue" default preference, so isPinEnabled agrees with what the
 * screen shows. onActivityResult chains the steps: a successful login opens PinPushActivity, and a
 * successful PIN push inverts pinEnabled, stores it in both places and refreshes the labels. The
 * static helpers read and write the PIN flag, the touch-id flag and the stored app PIN in default
 * shared preferences, and resetSecurity clears the last two and deletes a keystore key.
 */
package com.sybevel.postemobilestore.gui.activities.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.core.PinPushActivity;
import com.sybevel.postemobilestore.service.sync.ActiveRemoteAction;
import com.sybevel.postemobilestore.toolkit.util.KeyStoreCipher;

public class SecurityActivity extends BaseActivity {
    private Button toggleButton;
    /**
     * Current state as last read or flipped; set in onCreate through loadState, so updateLabels
     * and startPinPush can unbox it.
     */
    private Boolean pinEnabled;
    private TextView statusText;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.toggle_param);
        this.statusText = (TextView)this.findViewById(R.id.value);
        this.toggleButton = (Button)this.findViewById(R.id.confirm);
        ((TextView)this.findViewById(R.id.title)).setText(R.string.securityTitle);
        ((TextView)this.findViewById(R.id.label)).setText(R.string.securitySwitchLabel);
        this.loadState();
    }

    /**
     * Re-syncs the preference from ActiveRemoteAction on every load, so a stale "InfoPinValue" is
     * overwritten before the labels are drawn.
     */
    public void loadState() {
        this.pinEnabled = null;
        this.pinEnabled = ActiveRemoteAction.isActive(this);
        setPinEnabled(this, this.pinEnabled.booleanValue());
        this.updateLabels();
    }

    private void updateLabels() {
        // The button offers the opposite action: when enabled it reads as a request to disable,
        // and vice versa.
        this.statusText.setText(this.pinEnabled.booleanValue() ? R.string.enabled : R.string.disabled);
        this.toggleButton.setText(this.pinEnabled.booleanValue() ? R.string.requestDisable : R.string.requestEnable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Login always comes first; the PIN step is reached only from a RESULT_OK here.
        if (requestCode == LoginActivity.getRequestCode()) {
            if (resultCode == Activity.RESULT_OK) {
                this.startPinPush();
            } else if (resultCode == 0) {
                // A result of 0 (Activity.RESULT_CANCELED) closes the whole screen; any other
                // non-OK code leaves it open.
                this.finish();
            }
        } else if (requestCode == PinPushActivity.getRequestCode() && resultCode == Activity.RESULT_OK) {
            // PIN confirmed: flip the current security state
            this.pinEnabled = this.pinEnabled != null && !this.pinEnabled.booleanValue();
            // The state is written to ActiveRemoteAction first, then mirrored into the preference,
            // matching the order in loadState.
            ActiveRemoteAction.setActive(this, true, this.pinEnabled.booleanValue());
            setPinEnabled(this, this.pinEnabled.booleanValue());
            Toast.makeText(this, this.pinEnabled.booleanValue() ? R.string.secutiryEnabled : R.string.securityDisabled, Toast.LENGTH_LONG).show();
            this.updateLabels();
        }
    }

    public void confirm(View view) {
        // Opens the flow at its first step; the PIN screen is launched only after this result
        // returns OK.
        this.startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.getRequestCode());
    }

    private void startPinPush() {
        Intent intent = new Intent(this, PinPushActivity.class);
        // The summary describes the pending change: with pinEnabled true the user is asked to
        // confirm disabling.
        intent.putExtra("summary", this.pinEnabled.booleanValue() ? this.getString(R.string.summarySecurityDisable) : this.getString(R.string.summarySecurityEnable));
        intent.putExtra("ENCRYPTED", true);
        intent.putExtra("DISPOSITIVE", false);
        this.startActivityForResult(intent, PinPushActivity.getRequestCode());
    }

    public static boolean isPinEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("InfoPinValue", false);
    }

    public static void setPinEnabled(Context context, boolean z) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("InfoPinValue", z).apply();
    }

    public static void setTouchIdEnabled(Context context, boolean z) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("S_P_TOUCHID_SETTINGS", z).apply();
    }

    public static String getAppPin(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("S_P_PREFERENCES_APPPIN", null);
    }

    public static void setAppPin(Context context, String s) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("S_P_PREFERENCES_APPPIN", s).apply();
    }

    /**
     * Clears the touch-id flag and the stored app PIN, then deletes the keystore key named by s;
     * "InfoPinValue" is left unchanged.
     */
    public static void resetSecurity(Context context, String s) {
        SecurityActivity.setTouchIdEnabled(context, false);
        SecurityActivity.setAppPin(context, null);
        KeyStoreCipher.deleteKey(s);
    }
}
