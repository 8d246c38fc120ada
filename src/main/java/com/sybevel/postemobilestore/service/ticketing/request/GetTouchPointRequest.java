/*
 * Builds the JSON body for the touch-point query: "InfoUpGetTouchPointRequestHolder" wraps an
 * "outsourcedRequest" holding msisdn, applicationId and a fixed operator and channel. Nothing in
 * it depends on the caller, so instances differ only in the two values set after construction.
 * GetTouchPointTask.sendDefault builds a fresh one for each network call.
 */
package com.sybevel.postemobilestore.service.ticketing.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

import java.io.Serializable;

public class GetTouchPointRequest extends CredentialsRequest {

    @SerializedName("InfoUpGetTouchPointRequestHolder")
    private GetTouchPointRequestHolder holder;

    /**
     * There are no arguments because the only variable fields, msisdn and applicationId, are
     * filled by GetTouchPointTask.sendDefault from the AuthStore.
     */
    public GetTouchPointRequest() {
        holder = new GetTouchPointRequestHolder();
    }

    public GetTouchPointRequestHolder getHolder() {
        return holder;
    }

    public class GetTouchPointRequestHolder implements Serializable {

        @SerializedName("outsourcedRequest")
        private GetTouchPointOutsourcedRequest request;

        public GetTouchPointOutsourcedRequest getRequest() {
            return request;
        }

        /**
         * Creating the innermost object here means getHolder().getRequest() never returns null,
         * which sendDefault relies on when it sets the two fields right after construction.
         */
        public GetTouchPointRequestHolder() {
            this.request = new GetTouchPointOutsourcedRequest();
        }

        public class GetTouchPointOutsourcedRequest implements Serializable {

            @SerializedName("msisdn")
            private String msisdn;
            @SerializedName("applicationId")
            private String applicationId;
            @SerializedName("operatore")
            private String operator;
            @SerializedName("channel")
            private String channel;

            public GetTouchPointOutsourcedRequest() {
                super();

                this.operator = "AcmeTel";
                this.channel = "APP";
            }

            public void setMsisdn(String msisdn) {
                this.msisdn = msisdn;
            }

            public void setApplicationId(String applicationId) {
                this.applicationId = applicationId;
            }
        }
    }
}
