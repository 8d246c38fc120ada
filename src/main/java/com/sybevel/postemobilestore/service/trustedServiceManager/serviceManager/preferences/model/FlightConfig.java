/*
 * Gson model that holds an inbound and an outbound Airport under the Meridiana key.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.model;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Airport;

import java.io.Serializable;

	public class FlightConfig implements Serializable {

		@SerializedName("Meridiana")
		private AirportPair meridiana = new AirportPair();

		public AirportPair getMeridiana() {
			return meridiana;
		}

		/**
		 * Both airports stay null until they are set or read from JSON.
		 */
		public class AirportPair implements Serializable {

			@SerializedName("inbound")
			private Airport inbound;

			@SerializedName("outbound")
			private Airport outbound;

			public Airport getInbound() {
				return inbound;
			}

			public void setInbound(Airport inbound) {
				this.inbound = inbound;
			}

			public Airport getOutbound() {
				return outbound;
			}

			public void setOutbound(Airport outbound) {
				this.outbound = outbound;
			}
		}
	}
