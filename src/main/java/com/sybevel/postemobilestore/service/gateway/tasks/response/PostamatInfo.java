/*
 * One Postamat alias from UserAccessInfo's aliasCCList: IBAN, alias, preferred flag, and card
 * details nested under the postamatInfo key.
 */
package com.sybevel.postemobilestore.service.gateway.tasks.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("serial")
public class PostamatInfo implements Serializable {

    public PostamatDetails getPostamatDetails() {
        return postamatDetails;
    }

    public String getIban() {
        return iban;
    }

    public String getAliasCC() {
        return aliasCC;
    }

    /**
     * Primitive boolean, so it is false when the JSON omits it.
     */
    public boolean isPreferred() {
        return isPreferred;
    }

    /**
     * Inner class holding the card type number, the last four PAN digits and the alias; nothing
     * initialises these fields, so they are null unless the JSON sets them.
     */
    public class PostamatDetails implements Serializable {
        @SerializedName("typeNumber")
        private String typeNumber;

        @SerializedName("last4crtPan")
        private String last4crtPan;

        @SerializedName("aliasPostamat")
        private String aliasPostamat;

        public String getLast4crtPan() {
            return last4crtPan;
        }

        public String getTypeNumber() {
            return typeNumber;
        }

        public String getAliasPostamat() {
            return aliasPostamat;
        }
    }

    /**
     * The Java field name differs from its JSON key, and with no default it is null when the key
     * is absent.
     */
    @SerializedName("postamatInfo")
    private PostamatDetails postamatDetails;

    @SerializedName("iban")
    private String iban;

    @SerializedName("aliasCC")
    private String aliasCC;

    @SerializedName("isPreferred")
    private boolean isPreferred;

}
