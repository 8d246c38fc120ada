/*
 * Holds an ApduResponse together with the CardData parsed from a profile record. The copying
 * constructor takes the data, error code, error message, status word and SIM error text of another
 * response, so a failed step can be returned as this type with no profile set.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.simLayerInterface.sim;

import it.zennovan.android.nfc.se.ApduResponse;

public class ProfileResult extends ApduResponse {

    private CardData profile;

    public ProfileResult() {
    }

    public ProfileResult(ApduResponse res) {
        this.setData(res.getData());
        this.setErrorCode(res.getErrorCode());
        this.setErrorMessage(res.getErrorMessage());
        this.setStatusWord(res.getStatusWord());
        this.setSimErrorDescription(res.getSimErrorDescription());
    }

    public CardData getProfile() {
        return profile;
    }

    public void setProfile(CardData profile) {
        this.profile = profile;
    }
}
