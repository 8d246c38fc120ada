/*
 * Gson model of the TransferTo MSISDN lookup reply: a list of destination entries, each with a
 * currency and a product list in which every product has a code and a retail price.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.transferTo.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class RetrieveMsisdnInfoResponse extends ServiceResponse {

    @SerializedName("response")
    private ArrayList<DestinationInfo> responses;

    public DestinationInfo getFirstResponse() {
        // Throws NullPointerException if the list is null and IndexOutOfBoundsException if it is
        // empty.
        return responses.get(0);
    }

    /**
     * Both nested classes are non-static inner classes, so each instance holds a reference to its
     * enclosing object.
     */
    public class DestinationInfo implements Serializable {

        @SerializedName("destinationCurrency")
        private String destinationCurrency;

        @SerializedName("productList")
        private ArrayList<ProductInfo> productList;

        public ArrayList<ProductInfo> getProductList() {
            return productList;
        }

        public class ProductInfo implements Serializable {

            @SerializedName("productCode")
            private String productCode;

            /**
             * The price is a boxed Double, so a price missing from the JSON reads back as null,
             * not 0.
             */
            @SerializedName("retailPrice")
            private Double retailPrice;

            public String getProductCode() {
                return productCode;
            }

            public Double getRetailPrice() {
                return retailPrice;
            }

        }

    }

}
