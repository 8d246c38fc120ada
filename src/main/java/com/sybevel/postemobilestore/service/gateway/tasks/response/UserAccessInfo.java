/*
 * User profile from the gateway: access profile, certified MSISDN, two alias lists and a free-form
 * details list. The details are searchable only after loadDetailMap copies them into detailsMap,
 * and GatewayResponse.refresh triggers that copy. Until then every detail getter returns an empty
 * string or false.
 */
package com.sybevel.postemobilestore.service.gateway.tasks.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("serial")
public class UserAccessInfo implements Serializable {
	
	@SerializedName("accessProfile")
	private String accessProfile = "";

	@SerializedName("certifiedMsisdn")
	private String certifiedMsisdn = "";

	@SerializedName("aliasPPList")
	private ArrayList<PrepaidCardInfo> aliasPPList = new ArrayList<>();

	@SerializedName("aliasCCList")
	private ArrayList<PostamatInfo> aliasCCList = new ArrayList<>();

	@SerializedName("details")
	private ArrayList<KeyValueEntry> details = new ArrayList<>();

	/**
	 * Built from details by loadDetailMap. A later duplicate key overwrites an earlier one, and
	 * repeated loads add or overwrite entries but never remove any.
	 */
	private HashMap<String, String> detailsMap = new HashMap<>();

	public void loadDetailMap() {
		for(KeyValueEntry entry : details) {
			detailsMap.put(entry.getKey(), entry.getValue());
		}
	}

	public String getAccessProfile() {
		return accessProfile;
	}

	public String getCertifiedMsisdn() {
		return certifiedMsisdn;
	}

	public ArrayList<PrepaidCardInfo> getAliasPPList() {
		return aliasPPList;
	}

	public ArrayList<PostamatInfo> getAliasCCList() {
		return aliasCCList;
	}

	/**
	 * A missing key gives "" rather than null, here and in the three string getters below, so
	 * callers such as VersionCheckTask can call isEmpty directly.
	 */
	public String getBirthDate() {
		String bd = detailsMap.get("BIRTH_DATE");
		return (bd == null) ? "" : bd;
	}

	public String getIccid() {
		String bd = detailsMap.get("ICCID");
		return (bd == null) ? "" : bd;
	}

	public String getFiscalCode() {
		String bd = detailsMap.get("FISCAL_CODE");
		return (bd == null) ? "" : bd;
	}

	public String getCustomerId() {
		String bd = detailsMap.get("CUSTOMER_ID");
		return (bd == null) ? "" : bd;
	}

	/**
	 * The flag tests compare without case, so "y" and "Y" both count; any other value or a missing
	 * key gives false.
	 */
	public boolean isCdcEnabled() {
		String bd = detailsMap.get("ALIAS_CDC_ENABLED");
		if(bd != null && bd.equalsIgnoreCase("Y"))
			return true;
		else {
			return false;
		}
	}

	public boolean isCcEnabled() {
		String bd = detailsMap.get("ALIAS_CC_ENABLED");
		if(bd != null && bd.equalsIgnoreCase("Y"))
			return true;
		else {
			return false;
		}
	}

	public boolean isEppType() {
		String bd = detailsMap.get("ALIAS_PP_TYPE");
		if(bd != null && bd.equalsIgnoreCase("EPP"))
			return true;
		else {
			return false;
		}
	}

	/**
	 * Reads the same ALIAS_PP_ENABLED key as isPpEnabled but expects REPP, so at most one of the
	 * two can be true.
	 */
	public boolean isReppEnabled() {
		String bd = detailsMap.get("ALIAS_PP_ENABLED");
		if(bd != null && bd.equalsIgnoreCase("REPP"))
			return true;
		else {
			return false;
		}
	}

	public boolean isPpEnabled() {
		String bd = detailsMap.get("ALIAS_PP_ENABLED");
		if(bd != null && bd.equalsIgnoreCase("Y"))
			return true;
		else {
			return false;
		}
	}

    /**
     * Profile checks match substrings, so an accessProfile containing both CERT and PM makes
     * isCertProfile and isPmProfile true together.
     */
    public boolean isTbvProfile() {
	    return getAccessProfile()!= null && getAccessProfile().contains("TBV");
    }

	public boolean isCertProfile() {
		return getAccessProfile()!= null && getAccessProfile().contains("CERT");
	}

	public boolean isPmProfile() {
		return getAccessProfile() != null && getAccessProfile().contains("PM");
	}

    /**
     * True if either alias list has an entry. A null list throws inside the try, and the method
     * then returns false.
     */
    public boolean hasAliases() {
        try {
	        if (aliasCCList.size() > 0) return true;
	        if (aliasPPList.size() > 0) return true;
	        return false;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
