/*
 * Maps the search reply, whose returnedObject is one page of results with paging counters and a
 * list of message summaries. The page exposes only its list. Each summary gives its id, subject,
 * date text, service name and read flag. The read flag can also be set, so an item can be marked
 * read locally.
 */
package com.sybevel.postemobilestore.service.remote.bacheca.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.remote.ValidationResult;

import java.io.Serializable;
import java.util.List;

public class SearchResponse extends ValidationResult {
    @SerializedName("returnedObject")
    private SearchPage page;

    public SearchPage getPage(){
        return page;
    }

    public class SearchPage implements Serializable {
        @SerializedName("currentPage")
        private int currentPage;
        @SerializedName("firstPage")
        private boolean firstPage;
        @SerializedName("lastPage")
        private boolean lastPage;
        @SerializedName("total")
        private int total;
        @SerializedName("totalPages")
        private int totalPages;
        @SerializedName("pageSize")
        private int pageSize;
        /**
         * Null when the key is missing; the paging counters above are mapped but have no getters.
         */
        @SerializedName("list")
        private List<SearchItem> list;

        public List<SearchItem> getList(){
            return list;
        }

        public class SearchItem implements Serializable {
            @SerializedName("idMessage")
            private String idMessage;
            @SerializedName("subject")
            private String subject;
            @SerializedName("receivedDate")
            private String receivedDate;
            @SerializedName("receivedDateLocaleString")
            private String receivedDateLocaleString;
            @SerializedName("readed")
            private boolean readed;
            @SerializedName("service")
            private String service;
            @SerializedName("serviceName")
            private String serviceName;
            @SerializedName("channel")
            private String channel;
            @SerializedName("category")
            private String category;
            @SerializedName("messageType")
            private String messageType;

            public String getIdMessage(){
                return idMessage;
            }

            public boolean getReaded(){
                return readed;
            }

            /**
             * Changes only this object; nothing here sends the read state to the server.
             */
            public void setReaded(boolean readed){
                this.readed = readed;
            }

            public String getSubject() {
                return subject;
            }

            public String getReceivedDateLocaleString(){
                return receivedDateLocaleString;
            }

            public String getServiceName() { return serviceName; }

            /**
             * Returns the subject, which is null if absent, so anything that renders items through
             * toString shows the subject text.
             */
            @Override
            public String toString(){
                return subject;
            }
        }
    }
}
