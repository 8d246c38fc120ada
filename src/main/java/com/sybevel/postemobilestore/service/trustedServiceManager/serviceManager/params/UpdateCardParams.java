/*
 * Request body for updating a card record. It carries the same fields as the add-card body plus a
 * recordId, and each field is named by its annotation.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.params;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.CredentialsRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.commands.PersonBase;

public class UpdateCardParams extends CredentialsRequest {
 
		public UpdateCardParams(String iccid, String msisdn, int cardId, int recordId, PersonBase person, String image) {
			this.iccid = iccid;
			this.msisdn = msisdn;
			this.cardId = cardId;
			this.recordId = recordId;
			// A fresh Gson flattens the person into a JSON string, so the outer body holds the
			// details as text.
			this.additionalInfo = new Gson().toJson(person);
			this.photo = image;
		}
 
		@SerializedName("iccid")
		private String iccid;
 
		@SerializedName("msisdn")
		private String msisdn;
 
		@SerializedName("cardId")
		private int cardId;
 
		@SerializedName("recordId")
		private int recordId;
 
		@SerializedName("additionalInfo")
		private String additionalInfo;
 
		/**
		 * Fixed at 4, because no constructor argument sets it.
		 */
		@SerializedName("idCardType")
		private int idCardType = 4;
 
		@SerializedName("photo")
		private String photo;
}
