/*
 * Top-level body of a SIM sale. The constructor spreads its nine arguments into a PersonalData and
 * a BuyingInfo with nested Consents, serialized as PersonalData and BuyingInfo next to any
 * UserSession fields.
 */
package com.sybevel.postemobilestore.service.rpc.sellsim.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.session.UserSession;

public class SendSellingSimRequest extends UserSession {

    @SerializedName("PersonalData")
    private PersonalData personalData;

    @SerializedName("BuyingInfo")
    private BuyingInfo buyingInfo;


    public SendSellingSimRequest(String name, String surname, String fiscalCode,
            String otherPhoneNumber, Long contactTime, boolean privacy, boolean advertising,
            boolean mnp, String email) {
        this.personalData = new PersonalData(name, surname, fiscalCode, otherPhoneNumber,
                contactTime, email);
        // The privacy and advertising flags become Consents, while mnp only sets the flag.
        this.buyingInfo = new BuyingInfo(new Consents(privacy, advertising), mnp);
    }
}
