/*
 * Gson model of a queue status reply: "outsourcedResponse" becomes a QueueStatus with waiting
 * users, tellers, the last printed and called numbers, and a list of QueueSlot time slots. Callers
 * reach the slots through getResult().getSlots(), test each one with isAvailable and can mark one
 * with setSelected.
 */
package com.sybevel.postemobilestore.service.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;

import java.io.Serializable;
import java.util.List;

/**
 *  Risposta con lo stato della coda e le sue fasce orarie.
 */
public class QueueStatusResponse extends ServiceResponse {

    @SerializedName("transactionId")
    private String transactionId;

    @SerializedName("outsourcedResponse")
    private QueueStatus result;

    public QueueStatus getResult() {
        return result;
    }

    public class QueueStatus extends ServiceResponse {

        @SerializedName("id")
        private int queueId;
        @SerializedName("descr")
        private String description;
        @SerializedName("descr2")
        private String secondaryDescription;
        @SerializedName("wait")
        private int waitTime;
        @SerializedName("users")
        private int userCount;
        @SerializedName("tellers")
        private int tellerCount;
        @SerializedName("serviceLetter")
        private String serviceLetter;
        @SerializedName("lastPrinted")
        private String lastPrinted;
        @SerializedName("lastCalled")
        private String lastCalled;
        @SerializedName("timedOut")
        private boolean timedOut;
        @SerializedName("queueSlot")
        private List<QueueSlot> slots;

        public List<QueueSlot> getSlots() {
            return slots;
        }

        /**
         * Non-static inner class of QueueStatus; TicketInfo stores the same type for its queueSlot
         * field.
         */
        public class QueueSlot implements Serializable {
            @SerializedName("start")
            private String startTime;
            @SerializedName("code")
            private String code;
            @SerializedName("status")
            private String status;
            @SerializedName("users")
            private int userCount;

            private boolean selected;

            /**
             * A slot counts as available only when status is exactly the string "0"; null, "1" or
             * any other value gives false, and the null check comes first so equals is never
             * called on null.
             */
            public boolean isAvailable() {
                return status != null && status.equals("0");
            }

            public String getStartTime() {
                return startTime;
            }

            public String getCode() {
                return code;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
