/*
 * A purchasable service inside a category, with its price held in hundredths.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServiceItem implements Serializable {
	@SerializedName("idService")
	private int serviceId;
	@SerializedName("name")
	private String name;
	@SerializedName("price")
	private int price;
	@SerializedName("serviceType")
	private String serviceType;
	@SerializedName("serviceCode")
	private String serviceCode;
	@SerializedName("serviceDescription")
	private String serviceDescription;
	@SerializedName("description")
	private String description;
	@SerializedName("idServiceCategory")
	private int categoryId;

	/**
	 * Returns the description, so converting the item to a string yields that text, or "null" when
	 * the description is missing.
	 */
	@Override
	public String toString() {
		return description;
	}

	public int getId() {
		return serviceId;
	}

	public int getPrice() {
		return price;
	}

	/**
	 * Uses the same conversion as the amounts elsewhere: a price of 990 gives 9.9 and then "9,9".
	 */
	public String getFormattedPrice() {
		return Double.valueOf(price / 100.0).toString().replace('.', ',');
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public String getServiceType() {
		return serviceType;
	}

	/**
	 * Joins the code, type and raw price with hyphens. For example, code A, type B and price 500
	 * give "A-B-500".
	 */
	public String getSummary() {
		return serviceCode + "-" + serviceType + "-" + price;
	}
}
