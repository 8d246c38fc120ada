/*
 * Builds the payload for a bollettino verify call: the outer request wraps one body, which Gson
 * writes under the key SynchBollettinoVerifyRequestBean, and the body adds bill fields to the
 * shared envelope. The constructor copies its ten arguments straight into the body and turns the
 * Calendar into a plain year, month and day object, so the date serializes as three numbers rather
 * than as a Calendar. Envelope fields such as pinDigest and stepId are not set here; callers fill
 * them through the setters the body inherits.
 */
package com.sybevel.postemobilestore.service.request;

import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

import java.io.Serializable;
import java.util.Calendar;

public class BollettinoVerifyRequest extends CredentialsRequest {

    @com.google.gson.annotations.SerializedName("SynchBollettinoVerifyRequestBean")
    private BollettinoVerifyBody body;

    public BollettinoVerifyRequest(String serviceId,
                                   String amount,
                                   String type,
                                   String ccAccredito,
                                   String fatturatore,
                                   String code,
                                   String causale,
                                   Calendar date,
                                   String documentReference,
                                   PaymentHolder intestatarioBollettino) {
        // The body is built once, here; no setter replaces it, so getBody returns the same
        // instance every time and callers can set envelope fields on it.
        this.body = new BollettinoVerifyBody(
                serviceId,
                amount,
                type,
                ccAccredito,
                fatturatore,
                code,
                causale,
                date,
                documentReference,
                intestatarioBollettino
        );
    }

    public BollettinoVerifyBody getBody() {
        return this.body;
    }

    /**
     * Inner, non-static class, so a body can only be created through an enclosing request
     * instance, as the constructor above does.
     */
    public class BollettinoVerifyBody extends RequestEnvelope {

        @com.google.gson.annotations.SerializedName("amount")
        private String amount;

        @com.google.gson.annotations.SerializedName("type")
        private String type;

        @com.google.gson.annotations.SerializedName("ccAccredito")
        private String ccAccredito;

        @com.google.gson.annotations.SerializedName("fatturatore")
        private String fatturatore;

        @com.google.gson.annotations.SerializedName("code")
        private String code;

        @com.google.gson.annotations.SerializedName("causale")
        private String causale;

        @com.google.gson.annotations.SerializedName("date")
        private CalendarDate date;

        @com.google.gson.annotations.SerializedName("documentReference")
        private String documentReference;

        @com.google.gson.annotations.SerializedName("intestatarioBollettino")
        private PaymentHolder intestatarioBollettino;

        public BollettinoVerifyBody(String serviceId,
                                    String amount,
                                    String type,
                                    String ccAccredito,
                                    String fatturatore,
                                    String code,
                                    String causale,
                                    Calendar date,
                                    String documentReference,
                                    PaymentHolder intestatarioBollettino) {
            // No requestor id is sent for a verify call: null goes to the envelope and only
            // serviceId is carried over, and the envelope takes its timestamp at this moment.
            super(null, serviceId);
            this.amount = amount;
            this.type = type;
            this.ccAccredito = ccAccredito;
            this.fatturatore = fatturatore;
            this.code = code;
            this.causale = causale;
            // A null date is allowed and leaves the date field null, which Gson omits under its
            // default settings, instead of failing inside CalendarDate.
            if (date != null) {
                this.date = new CalendarDate(date);
            }
            this.documentReference = documentReference;
            this.intestatarioBollettino = intestatarioBollettino;
        }

        public String getAmount() {
            return this.amount;
        }

        public String getType() {
            return this.type;
        }

        public String getCcAccredito() {
            return this.ccAccredito;
        }

        public String getCode() {
            return this.code;
        }

        /**
         * Keeps only the three calendar values read at construction, so later changes to the
         * caller's Calendar do not alter the date that is sent.
         */
        public class CalendarDate implements Serializable {

            @com.google.gson.annotations.SerializedName("year")
            private int year;

            @com.google.gson.annotations.SerializedName("month")
            private int month;

            @com.google.gson.annotations.SerializedName("dayOfMonth")
            private int dayOfMonth;

            public CalendarDate(Calendar date) {
                this.year = date.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based and is sent as is, so March becomes 2 and December
                // becomes 11, not 3 and 12; dayOfMonth starts at 1.
                this.month = date.get(Calendar.MONTH);
                this.dayOfMonth = date.get(Calendar.DAY_OF_MONTH);
            }
        }
    }
}
