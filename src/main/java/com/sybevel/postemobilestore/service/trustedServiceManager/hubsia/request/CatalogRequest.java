/*
 * Catalog query body that extends the ICCID request with category, partner, depth and parent
 * fields. Gson serializes each field under the name in its annotation.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.request;

import com.google.gson.annotations.SerializedName;

public class CatalogRequest extends IccidRequest {
	@SerializedName("idServiceCategory")
	private Integer serviceCategoryId;
	@SerializedName("idPartner")
	private int partnerId;
	@SerializedName("depthLevel")
	private int depthLevel;
	@SerializedName("parent")
	private boolean parent;

	public CatalogRequest(String iccid, Integer serviceCategoryId, boolean parent) {
		super(iccid);
		this.serviceCategoryId = serviceCategoryId;
		// Both constructors set the same fixed partner and depth values, so a change here must be
		// made in both places.
		partnerId = 18;
		depthLevel = 0;
		this.parent = parent;
	}

	/**
	 * Leaves serviceCategoryId null and sets parent to true.
	 */
	public CatalogRequest(String iccid) {
		super(iccid);
		partnerId = 18;
		depthLevel = 0;
		parent = true;
	}
}
