/*
 * Request body for adding a card. Gson writes each field under its @SerializedName key, alongside
 * any fields inherited from CredentialsRequest.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.params;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.CredentialsRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.commands.PersonBase;

public class AddCardParams extends CredentialsRequest {
 
		@SerializedName("iccid")
		private String iccid;
		@SerializedName("msisdn")
		private String msisdn;
		@SerializedName("cardId")
		private int cardId;
 
		@SerializedName("photo")
		private String photo;
 
		@SerializedName("additionalInfo")
		private String additionalInfo;
 
		@SerializedName("idCardType")
		private int idCardType = 4;
 
		public AddCardParams(String iccid, String msisdn, int cardId, PersonBase person, String image) {
			this.iccid = iccid;
			this.msisdn = msisdn;
			this.cardId = cardId;
			this.photo = image;
			// The person is turned into a JSON string, so the body carries it as escaped text
			// rather than as a nested object.
			this.additionalInfo = new Gson().toJson(person);
		}
 		
}
