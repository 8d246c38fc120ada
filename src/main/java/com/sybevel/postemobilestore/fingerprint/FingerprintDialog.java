/*
 * Shows a dialog that waits for a fingerprint and, once authentication succeeds, decrypts Base64
 * data with the cipher handed to its listener, then passes the UTF-8 text to the caller's
 * callback. A factory fills the fields before the dialog is shown. onCreateView sets the texts
 * and, when fingerprint is enabled, starts authentication through FingerprintHelper with an inner
 * listener. The listener reports success, an unrecognised finger or a platform error to the
 * callback and dismisses the dialog, and onDismiss cancels the pending scan. A permanently
 * invalidated key instead resets the stored security setup and reports keyInvalidatedCode.
 */
package com.sybevel.postemobilestore.fingerprint;

import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.settings.SecurityActivity;
import com.sybevel.postemobilestore.toolkit.listener.FingerprintAuthCallback;
import com.sybevel.postemobilestore.toolkit.util.FingerprintHelper;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

/**
 * A dialog which uses fingerprint APIs to authenticate the user, and return
 * decrypted data when the user has authenticated successfully.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintDialog extends DialogFragment{

  /**
   * Interface for callback after fingerprint tap.
   */
  public static interface DialogCallback {
    void onSuccess(String decrypted);
    /**
     * Receives authFailedCode, keyInvalidatedCode or a FingerprintManager error code.
     */
    void onError(int errorCode);
  }

  /**
   * Passed to DialogCallback.onError when a scanned finger is not recognised; the error path
   * passes the platform error code instead.
   */
  public static int authFailedCode = 101;
  /**
   * Passed to DialogCallback.onError when FingerprintHelper reports the key as permanently
   * invalidated, after the security setup for keyName has been reset.
   */
  public static int keyInvalidatedCode = 102;
  private String keyName;
  private boolean fingerprintEnabled;
  private Context context;
  private DialogCallback callback;
  private String encryptedData;
  private FingerprintDialogListener listener;

  private String title;
  private String message;
  private String cancelText;


  /**
   * Fingerprint is enabled by default, and title, message and cancelText stay null unless
   * createWithTexts or createWithOptions sets them. The callback must be non-null, because the
   * result paths call it without a check.
   */
  public static FingerprintDialog create(Context context, String keyName, String encryptedData, DialogCallback callback) {
    FingerprintDialog dialog = new FingerprintDialog();
    dialog.keyName = keyName;
    dialog.encryptedData = encryptedData;
    dialog.context = context;
    dialog.callback = callback;
    dialog.fingerprintEnabled = true;
    return dialog;
  }

  public static FingerprintDialog createWithTexts(Context context, String keyName, String encryptedData, DialogCallback callback, String title, String message, String cancelText) {
    FingerprintDialog dialog = FingerprintDialog.create(context, keyName, encryptedData, callback);
    dialog.title = title;
    dialog.message = message;
    dialog.cancelText = cancelText;
    return dialog;
  }

  /**
   * With fingerprintEnabled false no scan is started and no listener exists, so the dialog closes
   * only through the cancel button or a dismiss from the caller.
   */
  public static FingerprintDialog createWithOptions(Context context, String keyName, String encryptedData, DialogCallback callback, String title, String message, String cancelText, boolean fingerprintEnabled) {
    FingerprintDialog dialog = FingerprintDialog.createWithTexts(context, keyName, encryptedData, callback, title, message, cancelText);
    dialog.fingerprintEnabled = fingerprintEnabled;
    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fingerprint_touchid_dialog, container, false);
    TextView textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
    textViewTitle.setText(title);
    TextView textViewMessage = (TextView) view.findViewById(R.id.textViewMessage);
    textViewMessage.setText(message);
    Button cancelButton = (Button) view.findViewById(R.id.cancel_button);
    cancelButton.setText(cancelText);

    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        FingerprintDialog.this.dismissAllowingStateLoss();
      }
    });

    if (fingerprintEnabled) {
      listener = new FingerprintDialogListener();
      // The helper returns an error string rather than throwing. Only the text 'Key permanently
      // invalidated', compared ignoring case, is acted on here; any other returned text is
      // ignored.
      String error = FingerprintHelper.authenticate(context, keyName, listener);
      if (error != null && error.equalsIgnoreCase("Key permanently invalidated")) {
        Toast.makeText(context, R.string.fingerprint_newfinger, Toast.LENGTH_LONG).show();
        SecurityActivity.resetSecurity(context, keyName);
        callback.onError(keyInvalidatedCode);
        dismiss();
      }
    }

    return view;
  }

  /**
   * The class simple name is the fragment tag, so every instance shown this way uses the same tag.
   */
  public void showIn(android.app.FragmentManager fragmentManager) {
    super.show(fragmentManager, FingerprintDialog.class.getSimpleName());
  }


  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    // The pending scan is cancelled on every dismissal, whether by cancel button, success, failure
    // or error, so the sensor stops listening once the dialog is gone. listener is null when
    // fingerprint was disabled.
    if (listener != null) {
      listener.cancelListening();
    }
  }

  /**
   * Receives the fingerprint results and decrypts the data with the authorised cipher.
   */
  private class FingerprintDialogListener extends FingerprintAuthCallback {
    private CancellationSignal cancellationSignal;
    private Cipher cipher;

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
      super.onAuthenticationError(errMsgId, errString);
      // Every error except the cancellation raised by onDismiss closes the dialog and reports
      // the error code.
      if (errMsgId != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
        // The scan has ended. User will have to try again.
        Toast.makeText(context, errString, Toast.LENGTH_SHORT).show();
        // dismiss runs before onError, so onDismiss has already cancelled the signal by the time
        // the caller is notified.
        dismiss();
        callback.onError(errMsgId);
      }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
      super.onAuthenticationHelp(helpMsgId, helpString);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
      super.onAuthenticationSucceeded(result);
      try {
        // read() returns each plain byte as 0 to 255 and -1 at the end. Casting to byte keeps the
        // low eight bits, so 200 is stored as -56 and becomes the same byte again in the array. If
        // decoding or decryption throws, the trace is printed and neither dismiss nor the callback
        // runs, so the dialog stays open.
        CipherInputStream cipherInputStream = new CipherInputStream(
            new ByteArrayInputStream(Base64.decode(encryptedData, Base64.DEFAULT)), cipher);
        List<Byte> values = new ArrayList<>();
        int nextByte;
        while ((nextByte = cipherInputStream.read()) != -1) {
          values.add((byte) nextByte);
        }
        byte[] bytes = new byte[values.size()];
        for (int i = 0; i < bytes.length; i++) {
          bytes[i] = values.get(i).byteValue();
        }
        String decrypted = new String(bytes, 0, bytes.length, "UTF-8");
        dismiss();
        callback.onSuccess(decrypted);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onAuthenticationFailed() {
      // The platform calls this for a finger it does not recognise. Here the first such finger
      // ends the dialog and reports authFailedCode, so there is no retry within the same dialog.
      super.onAuthenticationFailed();
      dismiss();
      callback.onError(authFailedCode);
    }

    @Override
    public void startListening(FingerprintManager fingerprintManager, FingerprintManager.CryptoObject cryptoObject, Cipher cipher) {
      // A new signal is made for each call, and cancelListening cancels only the latest one. The
      // cipher is kept for onAuthenticationSucceeded. If authenticate throws SecurityException,
      // the trace is printed and no scan runs.
      cancellationSignal = new CancellationSignal();

      this.cipher = cipher;

      try {
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
      }
      catch (SecurityException e) {
        e.printStackTrace();
      }
    }

    /**
     * Does nothing if startListening never ran, because the signal is still null then.
     */
    void cancelListening() {
      if (cancellationSignal != null) {
        cancellationSignal.cancel();
      }
    }
  }
}
