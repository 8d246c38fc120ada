/*
 * Gson model of a service status reply: "outsourcedResponse" becomes a ServiceStatusResult with a
 * timeout flag and a list of ServiceInfo entries, reached through
 * getResult().getServiceStatuses().
 */
package com.sybevel.postemobilestore.service.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;

import java.io.Serializable;
import java.util.List;

public class ServiceStatusResponse extends ServiceResponse {
    @SerializedName("transactionId")
    private String transactionId;

    @SerializedName("outsourcedResponse")
    private ServiceStatusResult result;

    public ServiceStatusResult getResult() {
        return result;
    }

    public class ServiceStatusResult extends ServiceResponse {
        @SerializedName("timedOut")
        private boolean timedOut;
        @SerializedName("serviceStatus")
        private List<ServiceInfo> serviceStatuses;

        public List<ServiceInfo> getServiceStatuses() {
            return serviceStatuses;
        }

        /**
         * Non-static inner class, so each entry belongs to an enclosing ServiceStatusResult.
         */
        public class ServiceInfo implements Serializable {
            @SerializedName("serviceName")
            private String serviceName;
            @SerializedName("serviceId")
            private String serviceId;
            @SerializedName("serviceLetter")
            private String serviceLetter;
            @SerializedName("serviceDescription")
            private String serviceDescription;
            /**
             * Maps the JSON key spelled "extimatedWaitingTime"; changing the key string would
             * leave this field unfilled.
             */
            @SerializedName("extimatedWaitingTime")
            private String estimatedWaitingTime;
            @SerializedName("frazionario")
            private String fraction;
            @SerializedName("iconaServizio")
            private String icon;

            public String getIcon() {
                return icon;
            }

            /**
             * Returned as the raw String; unlike WaitingService.getServiceNumber, no numeric
             * parsing happens here.
             */
            public String getServiceId() {
                return serviceId;
            }

            public String getServiceLetter() {
                return serviceLetter;
            }
        }
    }
}
