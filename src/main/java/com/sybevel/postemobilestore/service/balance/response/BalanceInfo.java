package com.sybevel.postemobilestore.service.balance.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Credit of the line as the gateway formats it ("12,50 €"): total balance, purchased part, bonus
 * part and the bonus expiry ("-" when there is none).
 */
public class BalanceInfo implements Serializable {

    @SerializedName("Balance")
    private String balance;

    @SerializedName("Purchased")
    private String purchased;

    @SerializedName("Bonus")
    private String bonus;

    @SerializedName("Expiry")
    private String expiry;

    public String getBalance() {
        return balance;
    }

    public String getPurchased() {
        return purchased;
    }

    public String getBonus() {
        return bonus;
    }

    public String getExpiry() {
        return expiry;
    }
}
