/*
 * Gson-mapped device ID and status with no accessors; only serialization reads or writes its
 * private fields.
 */
package com.sybevel.postemobilestore.service.gateway.tasks.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("serial")
public class DeviceIdInfo implements Serializable {

	@SerializedName("deviceId")
	private String deviceId;

	@SerializedName("deviceIdStatus")
	private String deviceIdStatus;

}
