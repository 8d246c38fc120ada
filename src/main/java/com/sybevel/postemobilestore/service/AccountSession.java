/*
 * Holds per-session state for one subscriber: the msisdn and iccid set by setCredentials, a device
 * id and app version read once at construction, and four string-keyed in-memory caches.
 * getSimProfileType and getBillingAccountCode read through the profile cache: they take the
 * CustomerSimResponse stored under the current iccid, then the SimEntry under the current msisdn,
 * then one named key from its value map. So setCredentials (or setIccid and setMsisdn) and
 * putProfile with that iccid must come first, or both return null. Nothing here is persisted;
 * every cache lives only as long as this object.
 */
package com.sybevel.postemobilestore.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;

import com.sybevel.postemobilestore.service.model2.AppCredentials;
import com.sybevel.postemobilestore.service.model.customer.CustomerDataResponse;
import com.sybevel.postemobilestore.service.d.customersim.model.CustomerSimResponse;
import com.sybevel.postemobilestore.service.d.customersim.model.SimEntry;
import com.sybevel.postemobilestore.service.d.msisdn.response.MsisdnResponse;
import com.sybevel.postemobilestore.toolkit.util.DeviceUtils;

import java.util.HashMap;

public class AccountSession {
    /**
     * Lookup interface for objects that expose a shared AccountSession.
     */
    public interface AccountSessionProvider {
        AccountSession getAccountSession();
    }

    private String msisdn;
    private String iccid;
    private String deviceId;
    private boolean debug = false;
    private String appVersion;

    private ServiceRegistry registry;
    /**
     * Null until setCredentials runs, so getEncryption returns null before then.
     */
    private AppCredentials encryption;
    /**
     * Zero means no subscriber has been set; getSubscriberIdOrNull turns that into null.
     */
    private long subscriberId;

    private HashMap<String, CustomerDataResponse> configMap;
    /**
     * Getters below expect this to be keyed by iccid.
     */
    private HashMap<String, CustomerSimResponse> profileMap;
    private HashMap<String, MsisdnResponse> detailMap;
    private HashMap<String, String> valueMap;

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public AccountSession(Context context, boolean debug) {
        // Read once; setCredentials passes this value into each AppCredentials it builds.
        deviceId = DeviceUtils.getImei(context);

        configMap = new HashMap<>();
        profileMap = new HashMap<>();
        detailMap = new HashMap<>();
        valueMap = new HashMap<>();

        // The version name comes from the package manager; if the package is not found, the
        // literal ERR is used instead.
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appVersion = "ERR";
        }
        this.debug = debug;

        registry = new ServiceRegistry();
    }

    /**
     * Walks profile, SIM map, SIM entry and value map, returning null at the first missing link or
     * on any exception. Example: iccid "A", msisdn "B" gives
     * getProfile("A").getSimMap().get("B").getValueMap().get("SimProfileType").
     */
    public String getSimProfileType() {
        String result = null;
        try {
            CustomerSimResponse profileResponse = getProfile(iccid);
            if(profileResponse != null) {
                HashMap<String, SimEntry> simMap = profileResponse.getSimMap();
                if(simMap != null) {
                    SimEntry sim = simMap.get(msisdn);
                    if(sim != null) {
                        HashMap<String, String> values = sim.getValueMap();
                        if(values != null) {
                            result = values.get("SimProfileType");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Same lookup path as getSimProfileType, reading the BillingAccountCode entry instead.
     */
    public String getBillingAccountCode() {
        String result = null;
        try {
            CustomerSimResponse profileResponse = getProfile(iccid);
            if(profileResponse != null) {
                HashMap<String, SimEntry> simMap = profileResponse.getSimMap();
                if(simMap != null) {
                    SimEntry sim = simMap.get(msisdn);
                    if(sim != null) {
                        HashMap<String, String> values = sim.getValueMap();
                        if(values != null) {
                            result = values.get("BillingAccountCode");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Boxes the id, or returns null when it is 0, so an id of 0 reads as unset.
     */
    public Long getSubscriberIdOrNull() {
        if(subscriberId != 0)
            return subscriberId;

        return null;
    }

    /**
     * Replaces msisdn and iccid and builds a new AppCredentials on every call. A null cookie is
     * passed on as null bytes; otherwise it is encoded with the platform default charset.
     */
    public void setCredentials(String msisdn, String iccid, String postePosId, String cookie) {
        this.msisdn = msisdn;
        this.iccid = iccid;

        byte[] cookieBytes = null;
        if(cookie != null) {
            cookieBytes = cookie.getBytes();
        }

        encryption = new AppCredentials(postePosId, cookieBytes, deviceId);
    }

    /**
     * Each put overwrites any value under the same key, and each get returns null for an absent
     * key.
     */
    public CustomerDataResponse getConfig(String customParams) {return configMap.get(customParams);}
    public void putConfig(String customParams, CustomerDataResponse value) {configMap.put(customParams, value);}

    public CustomerSimResponse getProfile(String customParams) {return profileMap.get(customParams);}
    public void putProfile(String customParams, CustomerSimResponse value) {profileMap.put(customParams, value);}

    public MsisdnResponse getDetail(String customParams) {return detailMap.get(customParams);}
    public void putDetail(String customParams, MsisdnResponse value) {detailMap.put(customParams, value);}

    public String getValue(String id) {return valueMap.get(id);}
    public void putValue(String id, String value) {valueMap.put(id, value);}

    public AppCredentials getEncryption() {return encryption;}
    public String getAppVersion() {return appVersion;}

    public boolean isDebug() {
        return debug;
    }

    /**
     * Returns the raw 0 when unset, unlike getSubscriberIdOrNull.
     */
    public long getSubscriberId() { return subscriberId; }
    public void setSubscriberId(long subscriberId) { this.subscriberId = subscriberId; }
    public String getMsisdn() { return msisdn; }
    public void setMsisdn(String msisdn) { this.msisdn = msisdn; }
    public String getIccid() { return iccid; }
    public void setIccid(String iccid) { this.iccid = iccid; }
}
