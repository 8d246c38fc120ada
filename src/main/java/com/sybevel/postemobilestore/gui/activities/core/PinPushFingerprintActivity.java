/*
 * Walks the user through confirming a virtual SIM PIN, either typed or unlocked through a
 * fingerprint dialog, then verifies it with a server task and runs a key exchange whose session
 * key is returned to the caller as "keyPin". onCreate always launches LoginActivity first, and
 * onActivityResult routes the login, keyguard and password-settings results back here. onResume
 * either returns at once or calls checkPinState, which may hand off to PinManagerActivity. After a
 * successful key exchange the screen may offer fingerprint enrollment through a
 * ChoiceDialogFragment, which onChoice handles. The fields savedPin, fingerprintPending,
 * failedAttempts and lockoutStart carry state between these callbacks.
 */
package com.sybevel.postemobilestore.gui.activities.core;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.actions.TrackingHelper;
import com.sybevel.postemobilestore.fingerprint.FingerprintDialog;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.settings.SecurityActivity;
import com.sybevel.postemobilestore.gui.utilities.FieldValidator;
import com.sybevel.postemobilestore.service.gateway.vsim.KeyExchangeTask;
import com.sybevel.postemobilestore.service.gateway.vsim.VerifyPinTask;
import com.sybevel.postemobilestore.service.gateway.vsim.request.KeyExchangeRequest;
import com.sybevel.postemobilestore.service.gateway.vsim.request.VerifyPinRequest;
import com.sybevel.postemobilestore.service.gateway.vsim.response.KeyExchangeResponse;
import com.sybevel.postemobilestore.service.gateway.vsim.response.VerifyPinResponse;
import com.sybevel.postemobilestore.toolkit.dialog.ChoiceDialogFragment;
import com.sybevel.postemobilestore.toolkit.util.FingerprintChecker;
import com.sybevel.postemobilestore.toolkit.util.KeyStoreCipher;

public class PinPushFingerprintActivity extends BaseActivity
        implements View.OnClickListener, FingerprintDialog.DialogCallback, ChoiceDialogFragment.ChoiceCallback
{
    /**
     * PIN entry box; PinSubmitTask clears it after every verify response, success or not.
     */
    private EditText pinField;
    /**
     * Checks pinField before submission, using messages from the error5digits array.
     */
    private FieldValidator pinValidator;
    private SharedPreferences preferences;
    /**
     * Request code for the system set-password screen; onActivityResult compares it before the
     * generic result branches.
     */
    private int setPasswordRequest = 9586;
    /**
     * Request code used when SecurityActivity is opened after a device password has been set.
     */
    private int securityRequest = 6512;
    /**
     * Request code for the device credential confirmation that replaces the fingerprint dialog
     * after repeated failures.
     */
    private int keyguardRequest = 6583;
    /**
     * Last PIN submitted, either typed or decrypted from the fingerprint result; the key exchange
     * uses it, and onChoice encrypts and stores it.
     */
    private String savedPin;
    /**
     * Chooses which branch onChoice takes; FingerprintEnrollTask sets it just before showing the
     * choice dialog.
     */
    private boolean fingerprintPending;
    /**
     * Uptime in milliseconds of the last fingerprint lockout error; onClick refuses the
     * fingerprint dialog for 30 seconds after it.
     */
    private long lockoutStart;
    /**
     * Fingerprint failures counted by onError; at 3, a tap on the fingerprint button asks for
     * device credentials instead. It is reset by a lockout or by a confirmed credential.
     */
    private int failedAttempts = 0;

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_pinpushfingerprint);

        TextView title = (TextView) findViewById(R.id.title);
        // The caller's "summary" extra is rendered as HTML in the title.
        title.setText(Html.fromHtml(getIntent().getStringExtra("summary")));

        if (getIntent() != null && getIntent().hasExtra("description"))
        {
            TextView descr = (TextView) findViewById(R.id.tv_description);
            descr.setText(Html.fromHtml(getIntent().getStringExtra("description")));
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // An explicit SHOW_TOUCHID false hides the fingerprint area; if the key is absent, the
        // choice falls through to the stored fingerprint setting.
        if (getIntent().getExtras().containsKey("SHOW_TOUCHID") && getIntent().getExtras().getBoolean("SHOW_TOUCHID", false) == false)
        {
            findViewById(R.id.textOther).setVisibility(View.GONE);
            findViewById(R.id.linearLayoutFingerPrint).setVisibility(View.GONE);
        }
        else if (preferences.getBoolean("S_P_TOUCHID_SETTINGS", false))
        {
            // Below API 23 with the setting on, visibility is left as the layout defines it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                // Only status -1 shows and wires the fingerprint button; any other status resets
                // the stored security data for this msisdn and hides the area.
                int sessionCode = FingerprintChecker.getFingerprintStatus(this);

                if (sessionCode == -1)
                {
                    findViewById(R.id.textOther).setVisibility(View.VISIBLE);
                    findViewById(R.id.linearLayoutFingerPrint).setVisibility(View.VISIBLE);

                    ((ImageButton) findViewById(R.id.imageButtonFinger)).setOnClickListener(this);
                }
                else
                {
                    SecurityActivity.resetSecurity(this, getApp().getAuthStore().getMsisdn());
                    findViewById(R.id.textOther).setVisibility(View.GONE);
                    findViewById(R.id.linearLayoutFingerPrint).setVisibility(View.GONE);
                }
            }
        }
        else
        {
            findViewById(R.id.textOther).setVisibility(View.GONE);
            findViewById(R.id.linearLayoutFingerPrint).setVisibility(View.GONE);
        }

        pinField = (EditText) findViewById(R.id.pin);
        pinValidator = new FieldValidator(PinPushFingerprintActivity.this, pinField, true, R.array.error5digits);

        // The login result comes back through onActivityResult: a cancel closes this screen, and
        // an OK with voiceActionKey speaks the voice prompt.
        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivityForResult(loginIntent, LoginActivity.getRequestCode());
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Order matters: the two request-specific branches are tested before the generic
        // result-code branches, so a cancelled keyguard confirmation shows the error dialog
        // instead of closing the screen.
        super.onActivityResult(requestCode, resultCode, data);

        // Back from the system password screen: if the fingerprint status is now -1,
        // SecurityActivity opens with "return" set; the activity finishes either way.
        if (requestCode == setPasswordRequest && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            int fingerStatus = FingerprintChecker.getFingerprintStatus(this);

            if (fingerStatus == -1)
            {
                final Intent intent = new Intent(this, SecurityActivity.class);
                intent.putExtra("return", true);

                startActivityForResult(intent, securityRequest);
            }

            finish();
        }
        else if (requestCode == keyguardRequest)
        {
            // A confirmed device credential clears failedAttempts, so the next tap shows the
            // fingerprint dialog again; otherwise the error dialog with options is shown.
            if (resultCode == RESULT_OK)
                failedAttempts = 0;
            else
                FingerprintDialog.createWithOptions(this, getApp().getAuthStore().getMsisdn(), SecurityActivity.getAppPin(this), this, getString(R.string.fingerprint_popup_title),
                        getString(R.string.touchid_popup_message_error), getString(R.string.touchid_popup_ok), false).showIn(getFragmentManager());
        }
        else if (resultCode == RESULT_CANCELED)
        {
            // Reached for a cancel from any other request, such as login or PinManagerActivity,
            // and passes the cancel on to the caller.
            setResult(RESULT_CANCELED);
            finish();
        }
        else if (resultCode == RESULT_OK && getIntent().getExtras().getBoolean("voiceActionKey", false))
        {
            speakVoiceCommand();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // With ENCRYPTED explicitly false, a PIN status of "Active" in any letter case and a
        // logged-in user, the screen returns OK with an empty keyPin and skips PIN entry. This
        // runs on every resume, including the return from login.
        if (!getIntent().getBooleanExtra("ENCRYPTED", true) && getApp().getAuthStore().getAccount().getVirtualSimInfo().getPinStatus().equalsIgnoreCase("Active") && getApp().getAuthStore().isLoggedIn())
        {
            setResult(RESULT_OK, new Intent().putExtra("keyPin", ""));
            finish();
        }
        else
        {
            checkPinState();
        }
    }

    /**
     * Shows the remaining PIN attempts and opens PinManagerActivity unless the status is exactly
     * "Active", or "ToBeConfirmed" while DISPOSITIVE is explicitly false. For example,
     * "ToBeConfirmed" with DISPOSITIVE absent defaults to true, so the manager opens.
     */
    private void checkPinState()
    {
        String numTries = Integer.toString(getApp().getAuthStore().getAccount().getVirtualSimInfo().getPinErrorsAllowed());
        TextView numTriesView = (TextView) findViewById(R.id.numTryLeft);
        numTriesView.setText(numTries);

        String pinState = getApp().getAuthStore().getAccount().getVirtualSimInfo().getPinStatus();

        if (!pinState.equals("Active") && !(pinState.equals("ToBeConfirmed") && !getIntent().getBooleanExtra("DISPOSITIVE", true)))
        {
            Intent pinManagerIntent = new Intent(this, PinManagerActivity.class);
            startActivityForResult(pinManagerIntent, PinManagerActivity.getRequestCode());
        }
    }

    public void verifyPin(View v)
    {
        // Only input that passes the validator is submitted; the PIN is kept in savedPin first so
        // the response handler can start the key exchange with it.
        if (pinValidator.validate())
        {
            savedPin = pinField.getText().toString();
            PinSubmitTask pinTask = new PinSubmitTask();
            pinTask.execute(new VerifyPinRequest[]
                    {new VerifyPinRequest(pinField.getText().toString())});
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.imageButtonFinger)
        {
            final long currentTime = SystemClock.uptimeMillis();
            // Elapsed uptime since the last lockout; a value under 30000 ms shows the lockout
            // toast and nothing else.
            final long timeLeft = currentTime - lockoutStart;

            if (timeLeft < 30 * 1000)
            {
                Toast.makeText(this, R.string.fingerprint_error_lockout, Toast.LENGTH_SHORT).show();
                return;
            }

            // Failures 0 to 2 show the fingerprint dialog over the stored encrypted app PIN. From
            // 3 on, API 21+ opens the device credential confirmation, and older versions do
            // nothing.
            if (failedAttempts < 3)
            {
                FingerprintDialog fpd = FingerprintDialog.createWithTexts(this, getApp().getAuthStore().getMsisdn(), SecurityActivity.getAppPin(this), this,
                        getString(R.string.fingerprint_popup_title), getString(R.string.touchid_popup_message),
                        getString(R.string.touchid_popup_cancel));

                fpd.showIn(getFragmentManager());
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                final KeyguardManager keyManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                startActivityForResult(keyManager.createConfirmDeviceCredentialIntent(getString(R.string.fingerprint_pin_confirm), null), keyguardRequest);
            }
        }
    }

    @Override
    public void onSuccess(String value)
    {
        // The fingerprint dialog's value is decrypted with the account encryption key and then
        // submitted exactly like a typed PIN.
        String decKeyPin = KeyStoreCipher.decrypt(value, getApp().getAuthStore().getAccount().getEncryptionKey());
        savedPin = decKeyPin;
        PinSubmitTask pinTask = new PinSubmitTask();
        pinTask.execute(new VerifyPinRequest[]
                {new VerifyPinRequest(decKeyPin)});
    }

    @Override
    public void onError(int errCode)
    {
        // An invalidated key closes the screen. A lockout records its time and zeroes the counter,
        // so after 30 seconds the dialog can be used again.
        if (errCode == FingerprintDialog.keyInvalidatedCode)
        {
            finish();
        }
        else if (errCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT)
        {
            lockoutStart = SystemClock.uptimeMillis();
            failedAttempts = 0;
        }
        else
        {
            // For example, the first failure makes the count 1 and shows the try-again dialog; the
            // third makes it 3 and shows the error dialog with options, and the next tap goes to
            // device credentials.
            failedAttempts++;

            if (failedAttempts < 3)
            {
                FingerprintDialog fpd = FingerprintDialog.createWithTexts(this, getApp().getAuthStore().getMsisdn(), SecurityActivity.getAppPin(this), this,
                        getString(R.string.fingerprint_popup_tryagain), getString(R.string.touchid_popup_message),
                        getString(R.string.touchid_popup_cancel));

                fpd.showIn(getFragmentManager());
            }
            else
                FingerprintDialog.createWithOptions(this, getApp().getAuthStore().getMsisdn(), SecurityActivity.getAppPin(this), this,
                        getString(R.string.fingerprint_popup_title), getString(R.string.touchid_popup_message_error),
                        getString(R.string.touchid_popup_ok), false).showIn(getFragmentManager());
        }
    }

    @SuppressWarnings("deprecation")
    private void speakVoiceCommand()
    {
        TrackingHelper.trackClick(this, "android_comandovocale", "microfono");
        // QUEUE_FLUSH drops any speech still queued before the PIN prompt is spoken.
        getApp().getTextToSpeech().speak(getResources().getString(R.string.interactive_command_pinpush), TextToSpeech.QUEUE_FLUSH, null);
    }

    @Override
    public void onChoice(boolean isPositive)
    {
        // fingerprintPending is true only when the status -1 prompt was shown. It then stores the
        // PIN for fingerprint unlock. Otherwise the positive choice opens the system
        // screen for setting a device password.
        if (fingerprintPending)
        {
            // The positive branch runs only on API 23+ and finishes only when the key is
            // hardware-backed.
            if (isPositive)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    // The PIN is encrypted with the user encryption key and then with the
                    // RSA key under the session alias. It is stored only when that key is in
                    // secure hardware. Otherwise the activity stays open.
                    KeyStoreCipher.createKey(getApp().getAuthStore().getMsisdn());

                    if (KeyStoreCipher.isInsideSecureHardware2(getApp().getAuthStore().getMsisdn()))
                    {
                        String enKey = KeyStoreCipher.encrypt(savedPin, getApp().getAuthStore().getAccount().getEncryptionKey());
                        SecurityActivity.setAppPin(this, KeyStoreCipher.rsaEncrypt(getApp().getAuthStore().getMsisdn(), enKey));
                        SecurityActivity.setTouchIdEnabled(this, true);

                        finish();
                    }
                }
            }
            else
            {
                // Declining stores S_P_TOUCHID_POPUP as false, which stops FingerprintEnrollTask
                // from offering the prompt again.
                final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
                pref.edit().putBoolean("S_P_TOUCHID_POPUP", false).apply();

                finish();
            }
        }
        else
        {
            // The result of the system password screen comes back under setPasswordRequest and is
            // handled in onActivityResult.
            if (isPositive)
                startActivityForResult(new Intent("android.app.action.SET_NEW_PASSWORD"), setPasswordRequest);
            else
            {
                final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
                pref.edit().putBoolean("S_P_TOUCHID_POPUP", false).apply();

                finish();
            }
        }
    }

    @Override
    public void onNeutralChoice(boolean isPositive)
    {
        // A neutral choice only closes the screen and leaves S_P_TOUCHID_POPUP untouched, so the
        // offer can appear again on a later verification.
        finish();
    }

    /**
     * Verifies the submitted PIN. Success starts the key exchange with savedPin; error PM-APG-1003
     * relaunches login with forceVersionCheck; any other error re-runs checkPinState to refresh
     * the attempt count and possibly open the PIN manager.
     */
    private class PinSubmitTask extends VerifyPinTask
    {

        PinSubmitTask()
        {
            super(PinPushFingerprintActivity.this);
        }

        @Override
        public void handleResponse(VerifyPinResponse response)
        {
            super.handleResponse(response);

            // The submitted PIN, typed or unlocked by fingerprint, is kept for the key exchange.
            String pin = savedPin;
            ((EditText) findViewById(R.id.pin)).setText("");

            if (response.isSuccess())
            {
                FingerprintEnrollTask fingerprintTask = new FingerprintEnrollTask();
                fingerprintTask.execute(new KeyExchangeRequest[]
                        {new KeyExchangeRequest(pin)});
            }
            else
            {
                if (response.getErrorCode().equals("PM-APG-1003"))
                {
                    Intent loginIntent = new Intent(PinPushFingerprintActivity.this, LoginActivity.class);
                    loginIntent.putExtra("forceVersionCheck", true);
                    startActivityForResult(loginIntent, LoginActivity.getRequestCode());
                }
                else
                {
                    checkPinState();
                }
            }
        }

        @Override
        public void onPostExecute(Object rawResponse)
        {
            // The raw task result is cast and routed to handleResponse.
            VerifyPinResponse response = (VerifyPinResponse) rawResponse;
            handleResponse(response);
        }
    }

    /**
     * Runs the key exchange after a verified PIN and then decides whether to offer fingerprint
     * enrollment before finishing.
     */
    private class FingerprintEnrollTask extends KeyExchangeTask
    {
        FingerprintEnrollTask()
        {
            super(PinPushFingerprintActivity.this, true, true, false);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void handleResponse(KeyExchangeResponse response)
        {
            super.handleResponse(response);

            if (response.isSuccess())
            {
                // The result is set before any dialog, so every later finish returns the session
                // key as keyPin. A failed exchange sets nothing and leaves the screen open.
                setResult(RESULT_OK, new Intent().putExtra("keyPin", response.getSessionKey()));

                // An explicit CHECK_TOUCHID false skips the enrollment offer. Otherwise the offer
                // needs API 23+ and S_P_TOUCHID_POPUP not turned off, and all remaining cases
                // finish.
                if (getIntent().getExtras().containsKey("CHECK_TOUCHID") && getIntent().getExtras().getBoolean("CHECK_TOUCHID") == false)
                    finish();
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && preferences.getBoolean("S_P_TOUCHID_POPUP", true))
                {
                    int fingerprintStatus = FingerprintChecker.getFingerprintStatus(PinPushFingerprintActivity.this);

                    // Status 2 sets fingerprintPending to false, so a positive choice opens the
                    // system password screen. Status -1 with fingerprint not yet enabled offers
                    // in-app enrollment.
                    if (fingerprintStatus == 2)
                    {
                        fingerprintPending = false;
                        ChoiceDialogFragment fr = new ChoiceDialogFragment();
                        fr.show(getSupportFragmentManager(), getString(R.string.fingerprint_popup_activation_title),
                                getString(R.string.fingerprint_popup_activation_message),
                                getString(R.string.fingerprint_popup_activation_popup_now),
                                getString(R.string.fingerprint_popup_activation_popup_never),
                                getString(R.string.fingerprint_popup_activation_popup_later), false);
                    }
                    else if (fingerprintStatus == -1 && !preferences.getBoolean("S_P_TOUCHID_SETTINGS", false))
                    {
                        fingerprintPending = true;
                        // savedPin holds the verified PIN; onChoice encrypts and stores it if the user accepts.
                        ChoiceDialogFragment fr = new ChoiceDialogFragment();
                        fr.show(getSupportFragmentManager(), getString(R.string.fingerprint_popup_activation_title),
                                getString(R.string.fingerprint_popup_activation_inapp_message),
                                getString(R.string.fingerprint_popup_activation_popup_now),
                                getString(R.string.fingerprint_popup_activation_popup_never),
                                getString(R.string.fingerprint_popup_activation_popup_later), false);
                    }
                    else
                        finish();
                }
                else
                    finish();
            }
        }

        @Override
        public void onPostExecute(Object rawResponse)
        {
            // Casts the raw result and routes it to handleResponse.
            KeyExchangeResponse response = (KeyExchangeResponse) rawResponse;
            handleResponse(response);
        }
    }
}
