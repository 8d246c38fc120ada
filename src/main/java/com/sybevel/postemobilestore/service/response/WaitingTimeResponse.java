/*
 * Gson model of a waiting time reply: "outsourcedResponse" becomes a WaitingTimeResult holding a
 * list of WaitingService entries. After setSlots gives a WaitingService a list of FilterCode
 * slots, it compares to another service by the waiting times those slots record for the two
 * service letters, so sorting orders services by ascending recorded wait. It also parses its id
 * into a number and trims a '#'-separated description to its last part.
 */
package com.sybevel.postemobilestore.service.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;
import com.sybevel.postemobilestore.service.filters.FilterCode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *  Ritorna l'attesa per ogni tipologia di servizio corrispondente alla coda.
 */
public class WaitingTimeResponse extends ServiceResponse {

    @SerializedName("transactionId")
    private String transactionId;

    @SerializedName("outsourcedResponse")
    private WaitingTimeResult result;

    public WaitingTimeResult getResult() {
        return result;
    }

    public class WaitingTimeResult implements Serializable {
        @SerializedName("timedOut")
        private boolean timedOut;
        @SerializedName("success")
        private boolean success;
        @SerializedName("services")
        private ArrayList<WaitingService> waitingServices;

        public ArrayList<WaitingService> getWaitingServices() {
            return waitingServices;
        }

        public class WaitingService implements Serializable, Comparable {
            @SerializedName("serviceName")
            private String serviceName;
            @SerializedName("serviceId")
            private String serviceId;
            @SerializedName("serviceLetter")
            private String serviceLetter;
            @SerializedName("serviceDescription")
            private String serviceDescription;
            @SerializedName("lastNumberToken")
            private int lastNumberToken;
            @SerializedName("lastServed")
            private int lastServed;
            @SerializedName("waitingUSers")
            private int waitingUsers;
            @SerializedName("extimatedWaitingTime")
            private String estimatedWaitingTime;

            private List<FilterCode> slots;

            @Override
            public int compareTo(Object other) {
                // Throws ClassCastException when other is not a WaitingService.
                WaitingService toCompare = (WaitingService) other;
                return diffWaitingTime(toCompare);
            }

            public int getServiceNumber() {
                // Example: serviceId "12" yields 12; null or "A1" makes parseInt throw, the trace
                // is printed and -1 is returned.
                try {
                    return Integer.parseInt(serviceId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return -1;
            }

            public String getServiceLetter() {
                return serviceLetter;
            }

            public String getDescription() {
                if (serviceDescription != null) {
                    // String.split drops trailing empty parts, so "A#B#C" and "A#B#C#" both give
                    // "C"; text without '#' is returned whole.
                    String[] split = serviceDescription.split("#");
                    return split[split.length - 1];
                } else {
                    return this.serviceDescription;
                }
            }

            public String getServiceName() {
                return serviceName;
            }

            public void setSlots(List<FilterCode> slots) {
                this.slots = slots;
            }

            /**
             * Both waiting times are looked up in this object's slots, not in toCompare's; a
             * letter that is null, blank or not found counts as 0.
             */
            public int diffWaitingTime(WaitingService toCompare) {
                int attesa1 = 0;
                int attesa2 = 0;
                // Without slots every comparison yields 0, so all services sort as equal.
                if (slots != null) {
                    if (this.serviceLetter != null && !serviceLetter.trim().isEmpty()) {
                        for (FilterCode slot : slots) {
                            // The first FilterCode whose code equals the letter wins; later
                            // duplicates are ignored.
                            if (serviceLetter.equals(slot.getCode())) {
                                attesa1 = slot.getWaitingTime();
                                break;
                            }
                        }
                    }
                    String serviceLetter2 = toCompare.getServiceLetter();
                    if (serviceLetter2 != null && !serviceLetter2.trim().isEmpty()) {
                        for (FilterCode slot2 : slots) {
                            if (serviceLetter2.equals(slot2.getCode())) {
                                attesa2 = slot2.getWaitingTime();
                                break;
                            }
                        }
                    }

                    // Example: slots A=5 and B=12, this letter A, other letter B: 5 - 12 = -7, so
                    // this service sorts first.
                    return (attesa1 - attesa2);
                }
                return 0;
            }
        }
    }
}
