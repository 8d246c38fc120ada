/*
 * A catalog category as read from the catalog reply. It nests its service items and child
 * categories, and reads image names and texts by key from a string map of configuration entries.
 * When the map is missing, the text and image getters return null rather than throwing.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class ServiceCategory implements Serializable {
	@SerializedName("idServiceCategory")
	private long categoryId;
	@SerializedName("title")
	private String title;
	@SerializedName("shortDescription")
	private String shortDescription;
	@SerializedName("description")
	private String description;
	@SerializedName("services")
	private List<ServiceItem> services;
	@SerializedName("configurations")
	private HashMap<String, String> configurations;
	@SerializedName("name")
	private String name;
	@SerializedName("versionTimestamp")
	private long versionTimestamp;
	@SerializedName("idParentCategoryService")
	private long parentCategoryId;
	@SerializedName("serviceCategoryChildren")
	private List<ServiceCategory> children;

	/**
	 * True whenever a services list was received, even an empty one. Only a missing list counts as
	 * having no services.
	 */
	public boolean hasServices() {
		return services != null;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public List<ServiceItem> getServices() {
		return services;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public String getTitle() {
		return title;
	}

	public String getSquareImage() {
		return configurations == null ? null : configurations.get("squareImage");
	}

	public String getBannerImage() {
		return configurations == null ? null : configurations.get("bannerImage");
	}

	/**
	 * Returns false when the map is null or has no "Fattura" entry, because the resulting
	 * NullPointerException is caught. Otherwise the value is matched against "true" ignoring case,
	 * so "TRUE" counts and "yes" does not.
	 */
	public boolean isInvoiceRequired() {
		try {
			return configurations.get("Fattura").equalsIgnoreCase("true");
		} catch (Exception e) {
			return false;
		}
	}

	public String getActivationText() {
		return configurations == null ? null : configurations.get("Attivazione");
	}

	public String getAssistanceText() {
		return configurations == null ? null : configurations.get("Assistenza");
	}

	public String getConditionsText() {
		return configurations == null ? null : configurations.get("Condizioni");
	}
}
