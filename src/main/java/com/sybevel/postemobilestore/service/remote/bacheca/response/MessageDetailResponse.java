/*
 * Maps the detail reply, whose returnedObject holds one message: its text, dates, service,
 * attachment list and a transaction block. The nested types are inner, non-static classes that
 * Gson fills directly. Only some fields have getters here; the rest are mapped but have no
 * accessor.
 */
package com.sybevel.postemobilestore.service.remote.bacheca.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.remote.ValidationResult;

import java.io.Serializable;
import java.util.List;

public class MessageDetailResponse extends ValidationResult {
    /**
     * Null if returnedObject is absent from the reply.
     */
    @SerializedName("returnedObject")
    private MessageDetail detail;

    public MessageDetail getDetail(){
        return detail;
    }

    public class MessageDetail implements Serializable {
        @SerializedName("idMessage")
        private String idMessage;
        @SerializedName("service")
        private String service;
        @SerializedName("category")
        private String category;
        @SerializedName("channel")
        private String channel;
        @SerializedName("content")
        private String content;
        @SerializedName("serviceName")
        private String serviceName;
        /**
         * The SerializedName must match the key readed exactly, or the flag silently stays false.
         */
        @SerializedName("readed")
        private boolean readed;
        @SerializedName("receivedDate")
        private String receivedDate;
        @SerializedName("receivedDateLocaleString")
        private String receivedDateLocaleString;
        @SerializedName("messageType")
        private String messageType;
        /**
         * Null, not an empty list, when the key is missing.
         */
        @SerializedName("attachments")
        private List<MessageAttachment> attachments;
        @SerializedName("epcm")
        private TransactionInfo epcm;
        @SerializedName("subject")
        private String subject;

        public String getSubject(){
            return subject;
        }

        public String getServiceName() {
            return serviceName;
        }

        public String getContent(){
            return content;
        }

        public String getReceivedDateLocaleString(){
            return receivedDateLocaleString;
        }

        public List<MessageAttachment> getAttachments(){
            return attachments;
        }

        public class MessageAttachment implements Serializable {
            /**
             * Numeric fields: a non-integer JSON value in id, messageId or size makes the whole
             * parse fail.
             */
            @SerializedName("id")
            private int id;
            @SerializedName("messageId")
            private int messageId;
            @SerializedName("fileName")
            private String fileName;
            @SerializedName("displayName")
            private String displayName;
            @SerializedName("size")
            private int size;
            @SerializedName("sizeText")
            private String sizeText;

            public int getId(){
                return id;
            }

            public String getDisplayName(){
                return displayName;
            }

            /**
             * Server-formatted size text; size holds the raw number and has no getter.
             */
            public String getSizeText() { return sizeText; }
        }

        /**
         * Package-private with no accessors, so epcm is parsed but cannot be read through this
         * class.
         */
        class TransactionInfo implements Serializable {
            @SerializedName("transactionKey")
            private String transactionKey;
            @SerializedName("timestamp")
            private String timestamp;
        }
    }
}
