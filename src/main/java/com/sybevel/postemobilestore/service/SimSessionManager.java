/*
 * Keeps per-device state for SIM and NFC features. The constructor reads the app version, SIM
 * serial and device ID. It opens an NFC client only when the SIM is ready and an NFC adapter
 * exists, and records a compatibility level. Lists of SimObjectComplete are stored as Gson JSON in
 * the default SharedPreferences under keys ending in the SIM serial, so each SIM keeps its own
 * coupons, identities and socs. initTsm must run before getTsmClient returns a client. The
 * remaining fields hold in-memory session state, cached options and a callback, handed to callers
 * by reference.
 */
package com.sybevel.postemobilestore.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sybevel.postemobilestore.service.trustedServiceManager.ApplicationSession;
import com.sybevel.postemobilestore.service.trustedServiceManager.request.AirportSelection;
import com.sybevel.postemobilestore.service.trustedServiceManager.response.AirportListResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.response.OptionsResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.timetable.request.TrainSearchRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.timetable.response.TrainSearchResponse;

import it.zennovan.pivot.SimLayerInterface;
import it.zennovan.pivot.utils.SimObjectComplete;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class SimSessionManager {

	private int retryCount;
	private boolean autoRetry;

	/**
	 * TsmRequest casts the Application to this interface, so the app's Application class must
	 * implement it.
	 */
	public interface SessionProvider {
		SimSessionManager getSession();
	}

	private boolean debug = false;

	private String deviceKey;
	private String simSerial;
	private String imei;
	private String appVersion;

	private ResultCache registry;
	private HashMap<TrainSearchRequest, TrainSearchResponse> sessionsByKey;

	private ApplicationSession tsmClient;
	private boolean testMode;
	private String clientId;
	private SimLayerInterface nfcClient;

	private HashMap<AirportSelection, OptionsResponse> cache;
	private AirportListResponse callback;
	private SharedPreferences prefs;

	/**
	 * Keeps the full generic type so Gson builds SimObjectComplete elements instead of generic
	 * maps; every load and save shares it.
	 */
	private static Type listType = new TypeToken<ArrayList<SimObjectComplete>>() {
	}.getType();

	@SuppressLint("HardwareIds")
	public SimSessionManager(Context context, String deviceKey, boolean debug) {
		this.deviceKey = deviceKey;
		// Must be assigned before the telephony block, because setCompatLevel reads and writes
		// these preferences.
		prefs = PreferenceManager.getDefaultSharedPreferences(context);

		try {
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// On failure the version becomes "ERR", and initTsm later passes that value to
			// ApplicationSession.
			appVersion = "ERR";
		}

		try {
			TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Strips every non-digit, e.g. "8939 01-23F" becomes "89390123"; with no serial the
			// fixed "NOICCID" suffix is used, so all such devices share one set of keys.
			simSerial = tel.getSimSerialNumber() == null ? "NOICCID" : tel.getSimSerialNumber().replaceAll("\\D*", "");
			imei = tel.getDeviceId();

			// Level 1 needs both a ready SIM and an NFC adapter; any other state, or any exception
			// in this block, requests level 0, which never lowers a stored 1.
			if (tel.getSimState() == TelephonyManager.SIM_STATE_READY && NfcAdapter.getDefaultAdapter(context) != null) {
				nfcClient = SimLayerInterface.initialize(ServiceConstants.logger, context);
				setCompatLevel(1);
			} else {
				setCompatLevel(0);
			}
		} catch (NoClassDefFoundError e) {
			e.printStackTrace();
			setCompatLevel(0);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			setCompatLevel(0);
		} catch (Exception e) {
			e.printStackTrace();
			setCompatLevel(0);
		}

		this.debug = debug;

		registry = new ResultCache();
		sessionsByKey = new HashMap<>();
		cache = new HashMap<>();
	}

	/**
	 * Polls every 300 ms for up to 5 s (about 17 checks) and blocks the calling thread meanwhile.
	 * When a channel reports open, it closes all channels and returns the client. It returns null
	 * on timeout, when the SIM is not ready, or when the constructor set no client. An interrupt
	 * only cuts the current sleep short.
	 */
	public SimLayerInterface awaitNfcClient(Context context) {
		TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tel.getSimState() == TelephonyManager.SIM_STATE_READY && nfcClient != null) {

			long now = System.currentTimeMillis();
			while (System.currentTimeMillis() - now < 5000) {
				if (nfcClient.isChannelOpen()) {
					nfcClient.closeAllChannels();
					return nfcClient;
				} else {
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return null;
	}

	public ArrayList<SimObjectComplete> loadCoupons() {
		ArrayList<SimObjectComplete> results = null;

		// Returns null when nothing is stored or the string is empty; a list saved as null reads
		// back as an empty list, because saveCoupons stores "[]".
		String str = prefs.getString("SOCS_COUPON" + ((simSerial)), null);
		if (str != null && !str.isEmpty()) results = new Gson().fromJson(str, listType);

		return results;
	}

	public void saveCoupons(ArrayList<SimObjectComplete> coupons) {
		// A null list is stored as "[]", unlike saveSocs, which removes the entry for null.
		if (coupons == null) coupons = new ArrayList<>();

		String str = new Gson().toJson(coupons, listType);
		prefs.edit().putString("SOCS_COUPON" + ((simSerial)), str).apply();
	}

	public ArrayList<SimObjectComplete> loadIdentities() {
		ArrayList<SimObjectComplete> results = null;

		String str = prefs.getString("SOCS_IDENTITY" + ((simSerial)), null);
		if (str != null && !str.isEmpty()) results = new Gson().fromJson(str, listType);

		return results;
	}

	public void saveIdentities(ArrayList<SimObjectComplete> identities) {
		if (identities == null) identities = new ArrayList<>();

		String str = new Gson().toJson(identities, listType);
		prefs.edit().putString("SOCS_IDENTITY" + ((simSerial)), str).apply();
	}

	public ArrayList<SimObjectComplete> loadDigitalSocs() {
		ArrayList<SimObjectComplete> results = null;

		// Unlike the other loads, a parse failure here is caught and yields null.
		try {
			String str = prefs.getString("SOCS_DIGITAL" + ((simSerial)), null);
			if (str != null && !str.isEmpty()) results = new Gson().fromJson(str, listType);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return results;
	}

	public void saveDigitalSocs(ArrayList<SimObjectComplete> socs) {
		try {
			if (socs == null) socs = new ArrayList<>();

			String str = new Gson().toJson(socs, listType);
			prefs.edit().putString("SOCS_DIGITAL" + ((simSerial)), str).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ArrayList<SimObjectComplete> loadSocs() {
		ArrayList<SimObjectComplete> results = null;

		String str = prefs.getString("SOCS" + ((simSerial)), null);
		if (str != null && !str.isEmpty()) results = new Gson().fromJson(str, listType);

		return results;
	}

	public String getRawSocs() {
		String str = prefs.getString("SOCS" + ((simSerial)), null);
		return str;
	}

	/**
	 * Stores the string as given, bypassing Gson; loadSocs later parses it with listType.
	 */
	public void setRawSocs(String str) {
		prefs.edit().putString("SOCS" + ((simSerial)), str).apply();
	}

	public void saveSocs(ArrayList<SimObjectComplete> socs) {
		// For null, putString removes the key, so loadSocs and getRawSocs then return null.
		String str = socs == null ? null : new Gson().toJson(socs, listType);
		prefs.edit().putString("SOCS" + ((simSerial)), str).apply();
	}

	public boolean isCompatLevelAtLeast(int level) {
		// Defaults to 0 when no level is stored for this SIM serial.
		int current = prefs.getInt("SLI_COMPAT_LEV" + ((simSerial)), 0);
		return current >= level;
	}

	public int getCompatLevel() {
		return prefs.getInt("SLI_COMPAT_LEV" + ((simSerial)), 0);
	}

	public void setCompatLevel(int level) {
		// Only raises the stored level: with 1 stored, setCompatLevel(0) returns here.
		if (isCompatLevelAtLeast(level)) return;

		Log.e("SLI", "Compatibility Lev: " + level);
		prefs.edit().putInt("SLI_COMPAT_LEV" + ((simSerial)), level).apply();
	}

	public void initTsm(String urlPattern, String urlAct, String urlMisdn, String userId, boolean testMode, boolean sessionAutoRetry) {
		// Uses the imei and appVersion captured by the constructor; until this runs, getTsmClient
		// returns null.
		tsmClient = new ApplicationSession(urlPattern, urlAct, urlMisdn, imei, getDeviceKey(), appVersion);
		this.testMode = testMode;
		this.clientId = userId;
		this.autoRetry = sessionAutoRetry;
	}

	public String getSimSerial() {
		return simSerial;
	}

	public String getImei() {
		return imei;
	}

	public ApplicationSession getTsmClient() {
		return tsmClient;
	}

	public boolean isTestMode() {
		return testMode;
	}

	public String getClientId() {
		return clientId;
	}

	public String getAppVersion() {
		return appVersion;
	}

	private int sessionState;

	public void setSessionState(int state) {
		this.sessionState = state;
	}

	public int getSessionState() {
		return sessionState;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public String getDeviceKey() {
		return deviceKey;
	}

	public boolean isDebug() {
		return debug;
	}

	/**
	 * Returns the live map, so the caller's puts and removes change this session's state.
	 */
	public HashMap<TrainSearchRequest, TrainSearchResponse> getSessions() {
		return sessionsByKey;
	}

	public OptionsResponse getOptions(AirportSelection key) {
		// Returns null for a key never set; the lookup relies on AirportSelection's equals and
		// hashCode.
		return cache.get(key);
	}

	public void setOptions(AirportSelection key, OptionsResponse options) {
		cache.put(key, options);
	}

	public AirportListResponse getCallback() {
		return callback;
	}

	public void setCallback(AirportListResponse callback) {
		this.callback = callback;
	}

	public void onSocsChanged(ArrayList<SimObjectComplete> socs) {

	}
}
