/*
 * Serializable holder for a card's PAN, expiry date and holder name, whose toString shows only the
 * masked PAN.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.simLayerInterface.sim;

import java.io.Serializable;
import java.util.Date;

public class CardData implements Serializable {

    private String pan;

    private Date expirationDate;

    private String cardHolderName;

    public String getMaskedPan(){
        return maskPan(pan);
    }
    
    public String getPan() {
		return pan;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	public String getCardHolderName() {
		return cardHolderName;
	}

	public void setCardHolderName(String cardHolderName) {
		this.cardHolderName = cardHolderName;
	}

	/**
	 * Builds three groups of four asterisks, each followed by three spaces, then appends the PAN
	 * from index 12 on. For "1234567890123456" the result is "****   ****   ****   3456". The PAN
	 * must be non-null with at least 12 characters, and since toString calls this, toString needs
	 * pan set too.
	 */
	public static String maskPan(final String pan) {
        String maskedPan = "";
        for (int i = 0; i < 3; i++) {
            maskedPan = maskedPan + "****   ";
        }
        maskedPan = maskedPan + pan.substring(12) ;
        return maskedPan;
    }

    public String toString() {
        return  new StringBuffer("<CardData - ")
                .append("pan: ").append(this.getMaskedPan())
                .append(" - expirationDate: ").append(this.getExpirationDate())
                .append(" - cardHolderName: ").append(this.getCardHolderName())
                .append(">").toString();
    }
}
