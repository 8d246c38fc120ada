/*
 * Pulls three values out of a receipt string with independent regex searches. Each value defaults
 * to an empty string when its label is missing, so the getters never return null.
 */
package com.sybevel.postemobilestore.service.model;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReceiptInfo implements Serializable {

    private String location;
    private String ccCode;
    private String cdaCode;

    public ReceiptInfo(String payloadReceipt) {

        // Captures the text from after "Bacheca e' " up to the next comma.
        Pattern patternLocation = Pattern.compile("Bacheca\\se'\\s(.*?),");
        Matcher matcherLocation = patternLocation.matcher(payloadReceipt);

        location = "";

        if (matcherLocation.find()) {
            this.location = matcherLocation.group(1);
        }

        // The CC code stops at the first whitespace rather than a comma: "Codice CC X1 altro"
        // gives "X1". If no whitespace follows the code, the pattern does not match and the value
        // stays empty.
        Pattern patternCcCode = Pattern.compile("Codice\\sCC\\s(.*?)\\s");
        Matcher matcherCcCode = patternCcCode.matcher(payloadReceipt);

        ccCode = "";

        if (matcherCcCode.find()) {
            this.ccCode = matcherCcCode.group(1);
        }

        // Captures the text up to the next comma, like the location field.
        Pattern patternCDA = Pattern.compile("CDA\\s(.*?),");
        Matcher matcherCDA = patternCDA.matcher(payloadReceipt);

        cdaCode = "";

        if (matcherCDA.find()) {
            this.cdaCode = matcherCDA.group(1);
        }
    }

    public String getLocation() {
        return location;
    }

    public String getCcCode() {
        return ccCode;
    }

    public String getCdaCode() {
        return cdaCode;
    }


}
