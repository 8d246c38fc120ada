/*
 * Reply to a tariff plan check, filled by Gson with the destination plan, a transaction cost as
 * text, and lists of option entries. getTransactionCostAmount turns the text cost into a number
 * for arithmetic.
 */
package com.sybevel.postemobilestore.service.checktariff.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.model2.ServiceResponse;
import com.sybevel.postemobilestore.service.d.msisdn.response.OptionInfo;

import java.util.List;

public class CheckTariffPlanResponse extends ServiceResponse {
    @SerializedName("DestinationTariffPlan")
    private  TariffPlan destinationTariffPlan;
    @SerializedName("TransactionCost")
    private String transactionCost;
    @SerializedName("IncompatibleOptions")
    private List<OptionInfo> incompatibleOptions;
    @SerializedName("ActivatedOptions")
    private List<OptionInfo> activatedOptions;

    public TariffPlan getDestinationTariffPlan() {
        return destinationTariffPlan;
    }

    public String getTransactionCost() {
        return transactionCost;
    }

    /**
     * Takes the token before the first whitespace and swaps a decimal comma for a dot, so "12,50
     * EUR" gives 12.5. A null cost throws NullPointerException, and a token that is not a plain
     * number throws NumberFormatException.
     */
    public float getTransactionCostAmount() {
        String[] splitted = transactionCost.split("\\s");
        return Float.parseFloat(splitted[0].replace(",", "."));
    }

    public List<OptionInfo> getIncompatibleOptions() {
        return incompatibleOptions;
    }
}
