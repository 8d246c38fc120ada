/*
 * One PIN inquiry result, with the Italian JSON names mapped onto English fields. Only the
 * formatted amount, receipt line, PIN code and category id have getters.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PinInquiryResult implements Serializable {
    @SerializedName("tipoPIN")
    private String pinType;
    @SerializedName("descServizio")
    private String serviceDescription;
    @SerializedName("idPIN")
    private String pinId;
    @SerializedName("scadenzaPIN")
    private String pinExpiry;
    @SerializedName("importo")
    private int amount;
    @SerializedName("commissioni")
    private String fees;
    @SerializedName("esito")
    private String result;
    @SerializedName("rigaStampa")
    private String receiptLine;
    @SerializedName("taglio")
    private String denomination;
    @SerializedName("pincryptMode")
    private String pinCryptMode;
    @SerializedName("pincode")
    private String pinCode;
    @SerializedName("idServiceCategory")
    private int serviceCategoryId;

    /**
     * The amount is in hundredths and goes through Double.toString before the dot becomes a comma.
     * For example, 1250 gives 12.5 and then "12,5", 1200 gives "12,0", and 5 gives "0,05". A
     * single decimal digit is not padded to two.
     */
    public String getFormattedAmount() {
        return Double.valueOf(amount / 100.0).toString().replace('.', ',');
    }

    public String getReceiptLine() {
        return receiptLine;
    }

    public String getPinCode() {
        return pinCode;
    }

    public int getServiceCategoryId() {
        return serviceCategoryId;
    }
}
