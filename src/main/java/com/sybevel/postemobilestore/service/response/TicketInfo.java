/*
 * Gson model of a ticket reply whose "outsourcedResponse" becomes TicketDetails, extended with the
 * Office, QueueSlot and WaitingService that the caller attaches through setters, plus an icon flag
 * and a date. These fields carry @SerializedName too, so serializing a TicketInfo writes them
 * alongside the details. Two instances are equal when their getFractionalCode() values and ticket
 * numbers match.
 */
package com.sybevel.postemobilestore.service.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;
import com.sybevel.postemobilestore.toolkit.model.Office;

import java.util.Date;

/**
 * Dettagli del biglietto.
 * <p>
 * Informano sui dettagli generici del biglietto, ma anche
 * sulla fascia oraria richiesta e sul servizio richiesto.
 * </p>
 */
public class TicketInfo extends ServiceResponse {

    @SerializedName("transactionId")
    private String transactionId;

    @SerializedName("outsourcedResponse")
    private TicketDetails details;

    @SerializedName("upQueue")
    private Office upQueue;

    @SerializedName("queueSlot")
    private QueueStatusResponse.QueueStatus.QueueSlot queueSlot;
    
    @SerializedName("service")
    private WaitingTimeResponse.WaitingTimeResult.WaitingService service;

    @SerializedName("useNewIcon")
    private boolean useNewIcon;

    /**
     * Set to the construction time by the field initializer; a "date" key in parsed JSON replaces
     * it.
     */
    @SerializedName("date")
    private Date date = new Date();

    public boolean isUseNewIcon() {
        return useNewIcon;
    }

    public void setUseNewIcon(boolean useNewIcon) {
        this.useNewIcon = useNewIcon;
    }

    public Date getDate() {
        return date;
    }

    public WaitingTimeResponse.WaitingTimeResult.WaitingService getService() {
        return service;
    }

    public void setService(WaitingTimeResponse.WaitingTimeResult.WaitingService service) {
        this.service = service;
    }

    public QueueStatusResponse.QueueStatus.QueueSlot getQueueSlot() {
        return queueSlot;
    }

    public void setQueueSlot(QueueStatusResponse.QueueStatus.QueueSlot queueSlot) {
        this.queueSlot = queueSlot;
    }

    public Office getUpQueue() {
        return upQueue;
    }

    public void setUpQueue(Office upQueue) {
        this.upQueue = upQueue;
    }

    public TicketDetails getDetails() {
        return details;
    }

    /**
     * Returns false for null or other types, since instanceof is false for null; otherwise it
     * reads upQueue and details on both objects, so each must have them set before comparing.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TicketInfo == false) {
            return false;
        }
        TicketInfo other = (TicketInfo) obj;
        // Example: equal fractional codes but numbers "A012" and "A013" give false; both strings
        // must match.
        return this.upQueue.getFractionalCode().equals(other.getUpQueue().getFractionalCode()) && this.details.getNumber().equals(other.getDetails().getNumber());
    }

    public class TicketDetails extends ServiceResponse {

        @SerializedName("id")
        private int ticketId;
        @SerializedName("timedOut")
        private boolean timedOut;
        @SerializedName("data")
        private String data;
        @SerializedName("number")
        private String number;
        /**
         * Read as an int from "utilizzaIcone", separate from the outer boolean useNewIcon.
         */
        @SerializedName("utilizzaIcone")
        private int useIcons;

        public int getUseIcons() {
            return useIcons;
        }

        public int getTicketId() {
            return ticketId;
        }

        public String getData() {
            return data;
        }

        public String getNumber() {
            return number;
        }
    }
}
