/*
 * Reply extending ServiceResponse that adds one nested AnagraphicInfo parsed from the
 * "anagraphicInfo" key, exposed through a getter only.
 */
package com.sybevel.postemobilestore.service.payment.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;
import com.sybevel.postemobilestore.service.payment.request.AnagraphicInfo;

public class AnagraphicResponse extends ServiceResponse {

    @SerializedName("anagraphicInfo")
    private AnagraphicInfo anagraphicInfo;

	public AnagraphicInfo getAnagraphicInfo() {
		return anagraphicInfo;
	}
}
