/*
 * Virtual SIM state from the gateway: ICCID, ICCID status, PIN status and remaining PIN errors.
 * The setters let a later response overwrite it.
 */
package com.sybevel.postemobilestore.service.gateway.tasks.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("serial")
public class VirtualSimInfo implements Serializable {
	
	@SerializedName("pinErrorsAllowed")
	private int pinErrorsAllowed;

	@SerializedName("iccid")
	private String iccid = "";

	/**
	 * An empty status is what VersionCheckTask treats as having no SIM, and it then requests an
	 * association.
	 */
	@SerializedName("iccidStatus")
	private String iccidStatus = "";

	@SerializedName("pinStatus")
	private String pinStatus = "";


	public int getPinErrorsAllowed() {
		return pinErrorsAllowed;
	}

	public String getIccid() {
		return iccid;
	}

	public String getIccidStatus() {
		return iccidStatus;
	}

	public String getPinStatus() {
		return pinStatus;
	}

	/**
	 * Primitive int, so it reads 0 when the JSON omits it.
	 */
	public void setPinErrorsAllowed(int pinErrorsAllowed) {
		this.pinErrorsAllowed = pinErrorsAllowed;
	}

	public void setIccid(String iccid) {
		this.iccid = iccid;
	}

	public void setIccidStatus(String iccidStatus) {
		this.iccidStatus = iccidStatus;
	}

	public void setPinStatus(String pinStatus) {
		this.pinStatus = pinStatus;
	}

	/**
	 * The SIM has a virtual SIM (ICCID) on the TSM.
	 */
	public boolean isTsmSim() {
		return iccid != null && !iccid.isEmpty();
	}

	/**
	 * Case-insensitive and null-tolerant because the literal is the receiver: "ACTIVE" counts,
	 * while null or any other value does not.
	 */
	public boolean isTsmActive() {
		return "Active".equalsIgnoreCase(iccidStatus);
	}
}
