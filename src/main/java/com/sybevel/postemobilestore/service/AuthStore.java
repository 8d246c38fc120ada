/*
 * Keeps login state for the SIM in use. It combines SharedPreferences, which persist across
 * launches, with in-memory maps that are lost with the object. The SIM serial read at construction
 * keys the account map and the persisted certified msisdn and birth date. That msisdn in turn keys
 * the stored private and symmetric keys and the credit cache. Both keys are AES-encrypted under
 * getAccount().buildAesKey() and Base64-encoded, so setAccount should run before they are written
 * or read. Any failure to write or read a key removes its stored entry.
 */
package com.sybevel.postemobilestore.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.sybevel.postemobilestore.service.model.BalanceResponse;
import com.sybevel.postemobilestore.service.gateway.tasks.response.GatewayResponse;
import com.sybevel.postemobilestore.service.gateway.tasks.response.UserAccessInfo;
import com.sybevel.postemobilestore.service.remote.login.model.LoginResult;
import com.sybevel.postemobilestore.toolkit.util.DeviceUtils;

import java.io.Serializable;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashMap;

import javax.crypto.Cipher;

public class AuthStore {
    public interface AuthStoreProvider {
        AuthStore getAuthStore();
    }

    /**
     * Default preferences of the app; keys written here share that namespace.
     */
    private SharedPreferences prefs;
    private HashMap<String, LoginResult> sessionMap;
    private HashMap<String, BalanceResponse> dataMap;
    private HashMap<String, GatewayResponse> accountMap;
    private HashMap<String, Serializable> serializableMap;
    private HashMap<String, String> creditMap;
    /**
     * ICCID digits only, or NOICCID when the SIM reports none; stays null if the telephony lookup
     * throws.
     */
    private String simSerial;
    private String deviceId;
    private String appVersion;
    private String applicationKey;
    /**
     * serviceSuccess starts false, so isServiceSuccess is false until setServiceSuccess(true) is
     * called in this process.
     */
    private boolean serviceSuccess;
    private boolean serviceChecked;
    private boolean enabled;

    private NoOpHandler handler;


    @SuppressLint("HardwareIds")
    public AuthStore(Context context, String appKey, boolean enabled) {
        applicationKey = appKey;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Any exception here, for example a refused phone-state read, leaves simSerial and
        // deviceId null but lets construction continue.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm.getSimSerialNumber() == null) {
                simSerial = "NOICCID";
            }else{
                // \D* removes every non-digit character, so "89 39-01" becomes "893901".
                simSerial = tm.getSimSerialNumber().replaceAll("\\D*", ""); // CODICE ICCID
            }
            deviceId = DeviceUtils.getImei(context);
        }catch(Exception e) {
            e.printStackTrace();
        }

        dataMap = new HashMap<>();
        sessionMap = new HashMap<>();
        serializableMap = new HashMap<>();
        accountMap = new HashMap<>();
        creditMap = new HashMap<>();

        this.enabled = enabled;

        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appVersion = "ERR";
        }

        handler = new NoOpHandler();
    }

    /**
     * Passing null deletes the entry. The key is prefixed by the current certified msisdn, so a
     * different msisdn addresses a different entry.
     */
    private void storePrivateKey(String data) {
        if(data != null) {
            prefs.edit().putString(getMsisdn() + "PRIVATE_KEY", data).apply();
        }else{
            prefs.edit().remove(getMsisdn() + "PRIVATE_KEY").apply();
        }
    }

    private String loadPrivateKey() {
        return prefs.getString(getMsisdn() + "PRIVATE_KEY", null);
    }

    /**
     * Checks only that both entries exist, not that they still decrypt.
     */
    public boolean hasKeys() {
        String symmetricKey = prefs.getString(getMsisdn() + "SYMMETRIC_KEY", null);

        return loadPrivateKey() != null && symmetricKey != null;
    }

    /**
     * Decrypts the stored bytes and parses them as a PKCS#8 RSA key. On any failure, including a
     * missing entry that makes Base64 decoding fail, the stored key is deleted and null is
     * returned.
     */
    public PrivateKey getPrivateKey() {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, getAccount().buildAesKey());

            byte[] encryptedKey = Base64.decode(loadPrivateKey(), Base64.DEFAULT);
            byte[] privateBytes = cipher.doFinal(encryptedKey);

            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            return keyFactory.generatePrivate(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
            storePrivateKey(null);
            return null;
        }
    }

    /**
     * Encrypts pk.getEncoded() under the account AES key. On failure it removes any earlier stored
     * key rather than keeping a value that no longer matches.
     */
    public void setPrivateKey(PrivateKey pk) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, getAccount().buildAesKey());

            byte[] encryptedKey = cipher.doFinal(pk.getEncoded());
            storePrivateKey(Base64.encodeToString(encryptedKey, Base64.DEFAULT));

        } catch (Exception e) {
            e.printStackTrace();
            storePrivateKey(null);
        }
    }

    /**
     * Same decrypt-or-delete pattern as getPrivateKey, returning raw key bytes.
     */
    public byte[] getSymmetricKey() {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, getAccount().buildAesKey());

            byte[] encryptedKey = Base64.decode(prefs.getString(getMsisdn() + "SYMMETRIC_KEY", null), Base64.DEFAULT);

            return cipher.doFinal(encryptedKey);
        } catch (Exception e) {
            e.printStackTrace();
            prefs.edit().remove(getMsisdn() + "SYMMETRIC_KEY").apply();

            return null;
        }
    }

    public void setSymmetricKey(byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, getAccount().buildAesKey());

            byte[] encryptedKey = cipher.doFinal(key);

            prefs.edit().putString(getMsisdn() + "SYMMETRIC_KEY", Base64.encodeToString(encryptedKey, Base64.DEFAULT)).apply();
        } catch (Exception e) {
            e.printStackTrace();
            prefs.edit().remove(getMsisdn() + "SYMMETRIC_KEY").apply();
        }
    }

    /**
     * Never null: when no account is stored for this SIM, a fresh GatewayResponse is returned
     * without being put in the map.
     */
    public GatewayResponse getAccount() {
        GatewayResponse gr = accountMap.get(getSimSerial());
        if(gr == null)
            gr = new GatewayResponse();
        return gr;
    }

    /**
     * Needs a stored account for this SIM that is not expired; the empty fallback from getAccount
     * does not count.
     */
    public boolean isLoggedIn() {
        return accountMap.get(getSimSerial()) != null && !getAccount().isSessionExpired();
    }

    /**
     * Stores the account in memory, then persists the fields saveAccount writes.
     */
    public void setAccount(GatewayResponse gr) {
        accountMap.put(getSimSerial(), gr);
        saveAccount();
    }

    /**
     * ApplicationId is written without a SIM suffix. With no user info, empty strings are written
     * so getMsisdn and getBirthDate return "" rather than values from an earlier account.
     */
    private void saveAccount() {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("ApplicationId", getAccount().getApplicationId());
        UserAccessInfo ui = getAccount().getUserAccessInfo();
        if(ui != null) {
            //storiamo il numero corrente, che distinguiamo con il seriale sim
            edit.putString("CertifiedMsisdn" + getSimSerial(), ui.getCertifiedMsisdn());
            edit.putString("BIRTH_DATE" + getSimSerial(), ui.getBirthDate());
        }else{
            edit.putString("CertifiedMsisdn" + getSimSerial(), "");
            edit.putString("BIRTH_DATE" + getSimSerial(), "");
        }
        edit.apply();
    }

    /**
     * Removes the entries whose key suffix equals the argument; saveAccount writes these with the
     * SIM serial as suffix.
     */
    public void clearSubscriberData(String msisdn) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.remove("CertifiedMsisdn" + msisdn);
        edit.remove("BIRTH_DATE" + msisdn);
        edit.apply();
    }

    public void clearCurrentSubscriber() {
        SharedPreferences.Editor edit = prefs.edit();
        edit.remove("CertifiedMsisdn" + getSimSerial());
        edit.remove("BIRTH_DATE" + getSimSerial());
        edit.apply();
    }


    /**
     * Sessions are keyed by the current user's fiscal code. Example: a login stored at time t is
     * returned at t+899999 ms and is null from t+900000 on. Expired entries stay in the map.
     */
    public LoginResult getCachedSession() {
        UserAccessInfo ui = getAccount().getUserAccessInfo();
        if(ui == null)
            return null;
        LoginResult session = sessionMap.get(ui.getFiscalCode());
        // cached sessions are valid for 15 minutes
        if(session != null && (System.currentTimeMillis() - session.getLoginDate().getTime()) < 900000L) {
            return session;
        }else{
            return null;
        }
    }

    /**
     * The current account must carry user access info, or this throws NullPointerException.
     */
    public void cacheSession(LoginResult loginResult) {
        if(loginResult != null)
            sessionMap.put(getAccount().getUserAccessInfo().getFiscalCode(), loginResult);
    }

    public void clearCache() {
        sessionMap.clear();
    }

    public String getSimSerial() {
        return simSerial;
    }
    public String getApplicationId() {
        return prefs.getString("ApplicationId", "");
    }
    public String getMsisdn() {
        return prefs.getString("CertifiedMsisdn" + getSimSerial(), "");
    }
    public String getBirthDate() {
        return prefs.getString("BIRTH_DATE" + getSimSerial(), "");
    }

    public void setBirthDate(String date) {
        prefs.edit().putString("BIRTH_DATE" + getSimSerial(), date).apply();
    }

    public boolean isCreditCached() {
        return creditMap.get(getMsisdn()) != null;
    }

    /**
     * Falls back to " --" unless the profile is a PM profile and a credit is cached for the
     * current certified msisdn.
     */
    public String getDisplayCredit() {
        UserAccessInfo ui = getAccount().getUserAccessInfo();
        // An empty msisdn finds no credit, because setDisplayCredit never caches under an empty
        // key.
        return ui != null && ui.isPmProfile() && creditMap.get(getMsisdn()) != null?creditMap.get(getMsisdn()):" --";
    }

    public void setDisplayCredit(String displayCredit) {
        //cache con chiave el certifiedMsisdn della SIM in uso
        String key = getMsisdn();

        // An empty key means no certified msisdn is stored for this SIM.
        if(!key.isEmpty())
            creditMap.put(key, displayCredit);
    }

    /**
     * The key is id and extra concatenated, so ("BAL", "1") reads "BAL1". A stale item is returned
     * as null but stays stored until overwritten or removed.
     */
    public BalanceResponse getCachedItem(String id, String extra) {
        BalanceResponse item = dataMap.get(id + extra);
        if(item != null && item.isRecent()) {
            return item;
        }
        return null;
    }

    public String getAppKey() {
        return applicationKey;
    }

    public void putCachedItem(String id, String extra, BalanceResponse item) {
        dataMap.put(id + extra, item);
    }

    public void removeCachedItem(String id, String extra) {
        dataMap.remove(id + extra);
    }


    public String getDeviceId() { return deviceId; }

    public String getAppVersion() {
        return appVersion;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * True only if the persisted flag (default true) and the in-memory flag are both set.
     */
    public boolean isServiceSuccess() {
        return prefs.getBoolean("SERVICE_SUCCESS", true) && serviceSuccess;
    }

    /**
     * The first call always records its value; after that only false gets through. Example: calls
     * with true, false, true leave false.
     */
    public void setServiceSuccess(boolean result) {
        if(!serviceChecked || !result) {
            serviceChecked = true;
            serviceSuccess = result;
        }
    }

    public void saveServiceSuccess(boolean result) {
        prefs.edit().putBoolean("SERVICE_SUCCESS", result).apply();
    }

    public int getBachecaCount() {
        return prefs.getInt("BACHECA", 0);
    }

    public void setBachecaCount(int count) {
        prefs.edit().putInt("BACHECA", count).apply();
    }

    /**
     * No lower bound: a count of 0 becomes -1.
     */
    public void decrementBacheca() {
        setBachecaCount(getBachecaCount() - 1);
    }

    public Serializable getSerializable(String key) {
        return serializableMap.get(key);
    }

    public void putSerializable(String key, Serializable value) {
        serializableMap.put(key, value);
    }

    public NoOpHandler getHandler() {
        return handler;
    }
}
