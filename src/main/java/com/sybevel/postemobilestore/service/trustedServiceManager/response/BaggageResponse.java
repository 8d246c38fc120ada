/*
 * Parses baggage options (a surcharge list for each leg plus an insurance quote) and helps find
 * the highest-index free baggage choice.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Surcharge;

import java.io.Serializable;
import java.util.List;

public class BaggageResponse extends ServiceResponse {

    @SerializedName("response")
    private List<BaggageOptions> responses;

    /**
     * Only the first element is read, and an empty list throws IndexOutOfBoundsException.
     */
    public BaggageOptions getFirstResponse() {
        return responses.get(0);
    }

    public class BaggageOptions implements Serializable {

        @SerializedName("outboundBaggagesInfo")
        private List<Surcharge> outboundBaggages;

        @SerializedName("returnBaggagesInfo")
        private List<Surcharge> returnBaggages;

        @SerializedName("insuranceQuote")
        private String insuranceQuote;

        public List<Surcharge> getOutboundBaggages() {
            return outboundBaggages;
        }

        public List<Surcharge> getReturnBaggages() {
            return returnBaggages;
        }

        /**
         * Scans from the end and returns the highest index whose base fare is 0; for example,
         * fares [0, 0, 15] give 1. If no option is free it returns 0, the same result as when only
         * index 0 is free.
         */
        public int findLastFreeReturnBaggageIndex() {
            for (int i = returnBaggages.size() - 1; i >= 0; i--) {
                if (returnBaggages.get(i).getBaseFareAmount() == 0) {
                    return i;
                }
            }

            return 0;
        }

        /**
         * Runs the same backward scan over the outbound list.
         */
        public int findLastFreeOutboundBaggageIndex() {
            for (int i = outboundBaggages.size() - 1; i >= 0; i--) {
                if (outboundBaggages.get(i).getBaseFareAmount() == 0) {
                    return i;
                }
            }

            return 0;
        }
    }
}
