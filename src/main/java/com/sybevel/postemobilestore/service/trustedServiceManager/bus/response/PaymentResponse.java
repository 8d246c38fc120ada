/*
 * Payment response whose "response" array Gson fills with Payment entries. A Payment carries the
 * amount as a string, date, product code, purchased Ticket details, payment address, payment type
 * and environment. It formats the amount for display with a comma as decimal separator.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.bus.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.request.Ticket;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class PaymentResponse extends ServiceResponse {
	@SerializedName("response") private ArrayList<Payment> items;

	/**
	 * Returns only the first entry. It throws when the array is empty or missing.
	 */
	public Payment getPayment() {
		return items.get(0);
	}

	public class Payment implements Serializable {
		@SerializedName("amount") private String amount;
		@SerializedName("date") private String date;
		@SerializedName("productCode") private String productCode;
		@SerializedName("dettaglioTitoli") private ArrayList<Ticket> ticketDetails;
		@SerializedName("indirizzoPagamento") private String paymentAddress;
		@SerializedName("tipoPagamento") private int paymentType;
		@SerializedName("ambiente") private String environment;

		// Amount is in cents; formatted with a comma and two decimals
		public String getAmountFormatted() {
			DecimalFormat decimalFormat = new DecimalFormat();
			DecimalFormatSymbols symbols = new DecimalFormatSymbols();
			symbols.setDecimalSeparator(',');
			decimalFormat.setDecimalFormatSymbols(symbols);
			decimalFormat.setMaximumFractionDigits(2);
			decimalFormat.setMinimumFractionDigits(2);

			// Example: "1250" parses to 1250, and dividing by 100D gives 12.5, printed as "12,50".
			// A null or non-integer amount throws NumberFormatException. The grouping separator
			// and size still come from the default locale.
			return decimalFormat.format(Integer.parseInt(amount) / 100D);
		}

		public String getProductCode() {
			return productCode;
		}

		public ArrayList<Ticket> getTicketDetails() {
			return ticketDetails;
		}

		public String getPaymentAddress() {
			return paymentAddress;
		}

		public int getPaymentType() {
			return paymentType;
		}
	}
}
