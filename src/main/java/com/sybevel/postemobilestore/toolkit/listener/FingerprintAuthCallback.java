package com.sybevel.postemobilestore.toolkit.listener;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import javax.crypto.Cipher;

/**
 * Fingerprint callback that starts its own scan with the cipher FingerprintHelper readied.
 */
@TargetApi(Build.VERSION_CODES.M)
public abstract class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {

    public abstract void startListening(FingerprintManager fingerprintManager, FingerprintManager.CryptoObject cryptoObject, Cipher cipher);
}
