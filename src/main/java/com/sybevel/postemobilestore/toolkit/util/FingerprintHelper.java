package com.sybevel.postemobilestore.toolkit.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyPermanentlyInvalidatedException;

import com.sybevel.postemobilestore.toolkit.listener.FingerprintAuthCallback;

import java.security.KeyStore;
import java.security.PrivateKey;

import javax.crypto.Cipher;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintHelper {

    /**
     * Readies a decrypting cipher on the private key under alias and starts the fingerprint scan
     * through the callback. Returns null when listening, else the error text
     * ("Key permanently invalidated" when the fingerprints changed since the key was made).
     */
    public static String authenticate(Context context, String alias, FingerprintAuthCallback callback) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStoreCipher.KEYSTORE);
            keyStore.load(null);
            PrivateKey key = (PrivateKey) keyStore.getKey(alias, null);
            Cipher cipher = Cipher.getInstance(KeyStoreCipher.RSA_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key);
            FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            callback.startListening(manager, new FingerprintManager.CryptoObject(cipher), cipher);
            return null;
        } catch (KeyPermanentlyInvalidatedException e) {
            return "Key permanently invalidated";
        } catch (Exception e) {
            e.printStackTrace();
            return e.getMessage() != null ? e.getMessage() : e.toString();
        }
    }
}
