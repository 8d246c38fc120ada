/*
 * Gson model that nests the outbound, inbound and mail strings inside a Marozzi object under the
 * top-level Marozzi key.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MarozziModel implements Serializable {
 
	@SerializedName("Marozzi")
	private Marozzi marozzi = new Marozzi();
 
	public Marozzi getMarozzi() {
		return marozzi;
	}
 
	/**
	 * As an inner class, it needs an enclosing MarozziModel instance.
	 */
	public class Marozzi implements Serializable {
 
		@SerializedName("outbound")
		private String outbound;
 
		@SerializedName("inbound")
		private String inbound;
 
		@SerializedName("mail")
		private String mail;
 
		public String getOutbound() {
			return outbound;
		}
 
		public void setOutbound(String outbound) {
			this.outbound = outbound;
		}
 
		public String getInbound() {
			return inbound;
		}
 
		public void setInbound(String inbound) {
			this.inbound = inbound;
		}
 
		public String getMail() {
			return mail;
		}
 
		public void setMail(String mail) {
			this.mail = mail;
		}
 
		}
}
