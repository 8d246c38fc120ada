package com.sybevel.postemobilestore.toolkit.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM with a key derived from a text key (SHA-256, as GatewayResponse.buildAesKey), and an RSA
 * key pair in the AndroidKeyStore whose private half needs the user's fingerprint.
 */
public class KeyStoreCipher {

    static final String KEYSTORE = "AndroidKeyStore";
    static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final String AES_TRANSFORMATION = "AES/GCM/NoPadding";

    /** Base64 of data encrypted with the key; null on failure. */
    public static String encrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(key));
            byte[] sealed = cipher.doFinal(data.getBytes("UTF-8"));
            // The random 12-byte IV goes in front of the sealed data.
            return Base64.encodeToString(ByteBuffer.allocate(12 + sealed.length).put(cipher.getIV()).put(sealed).array(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Plain text of Base64 data made by encrypt with the same key; null on failure. */
    public static String decrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            byte[] raw = Base64.decode(data, Base64.DEFAULT);
            cipher.init(Cipher.DECRYPT_MODE, aesKey(key), new GCMParameterSpec(128, raw, 0, 12));
            return new String(cipher.doFinal(raw, 12, raw.length - 12), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static SecretKeySpec aesKey(String key) throws Exception {
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8")), "AES");
    }

    /** Creates the RSA key pair under alias; decrypting with it requires a fingerprint. */
    @TargetApi(Build.VERSION_CODES.M)
    public static void createKey(String alias) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, KEYSTORE);
            generator.initialize(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                    .setUserAuthenticationRequired(true)
                    .build());
            generator.generateKeyPair();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteKey(String alias) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE);
            keyStore.load(null);
            keyStore.deleteEntry(alias);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** True when the private key under alias lives in secure hardware. */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isInsideSecureHardware2(String alias) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE);
            keyStore.load(null);
            PrivateKey key = (PrivateKey) keyStore.getKey(alias, null);
            KeyInfo info = KeyFactory.getInstance(key.getAlgorithm(), KEYSTORE).getKeySpec(key, KeyInfo.class);
            return info.isInsideSecureHardware();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Base64 of data encrypted with the public key under alias; null on failure. */
    public static String rsaEncrypt(String alias, String data) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE);
            keyStore.load(null);
            PublicKey publicKey = keyStore.getCertificate(alias).getPublicKey();
            // The public half is usable without authentication once copied out of the keystore.
            PublicKey unrestricted = KeyFactory.getInstance(publicKey.getAlgorithm()).generatePublic(new X509EncodedKeySpec(publicKey.getEncoded()));
            Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, unrestricted);
            return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
