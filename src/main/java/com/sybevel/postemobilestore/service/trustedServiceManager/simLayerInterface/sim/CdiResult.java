/*
 * Holds an ApduResponse together with the SimRecord parsed from it. The copying constructor takes
 * the data, error code, error message, status word and SIM error text of another response, so a
 * failed exchange can be returned as this type without a record.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.simLayerInterface.sim;

import it.zennovan.android.nfc.se.ApduResponse;

public class CdiResult extends ApduResponse {

    private SimRecord cdi;

    public CdiResult() {
    }

    public CdiResult(ApduResponse res) {
        this.setData(res.getData());
        this.setErrorCode(res.getErrorCode());
        this.setErrorMessage(res.getErrorMessage());
        this.setStatusWord(res.getStatusWord());
        this.setSimErrorDescription(res.getSimErrorDescription());
    }

    public SimRecord getCdi() {
        return cdi;
    }

    public void setCdi(SimRecord cdi) {
        this.cdi = cdi;
    }
}
