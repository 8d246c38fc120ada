// Stand-in for the vendor SIM layer's card-type result (it.zennovan.pivot.result.CardTypeResult, not served),
// kept beside the layer's other results already in the tree.
package it.zennovan.pivot.response;

import it.zennovan.android.nfc.se.ApduResponse;

public class CardTypeResult extends ApduResponse {
    private int cardType;

    public CardTypeResult() {
        super();
    }

    /** Takes the error and byte fields of response; the card type starts at 0. */
    public CardTypeResult(ApduResponse response) {
        super();
        setApduResponse(response.getApduResponse());
        setErrorCode(response.getErrorCode());
        setErrorDescription(response.getErrorDescription());
        setSimErrorDescription(response.getSimErrorDescription());
        setStatusWords(response.getStatusWords());
    }

    public int getCardType() { return cardType; }

    public void setCardType(int cardType) { this.cardType = cardType; }
}
