/*
 * Builds the search body that Gson writes as context, paged and criteria. The constructor replaces
 * each null argument with a default. It then packs sort, order, page and a fixed page size into
 * Paging, and puts the subject into Criteria with every other criterion left empty.
 */
package com.sybevel.postemobilestore.service.remote.bacheca.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.remote.ServiceRequest;

import java.io.Serializable;

public class SearchRequest extends ServiceRequest {
    @SerializedName("context")
    private String context;
    @SerializedName("paged")
    private Paging paging;
    @SerializedName("criteria")
    private Criteria criteria;

    /**
     * With every argument null the body becomes context poste, sort data, order DESC, page 1,
     * pageSize 50 and an empty subject.
     */
    public SearchRequest(String sessionId, String context, String sortField, String sortOrder, String page, String subject){
        super(sessionId);
        sortField = (sortField != null) ? sortField : "data";
        sortOrder = (sortOrder != null) ? sortOrder : "DESC";
        page = (page != null) ? page : "1";
        subject = (subject != null) ? subject : "";

        this.context = (context != null) ? context : "poste";
        // Page size is always 50 whatever the caller passes, and the page number stays a string
        // exactly as given.
        this.paging = new Paging(sortField, sortOrder, page, "50");
        // The argument order follows Criteria's parameters (startDate, category, stopDate,
        // subject, service), so subject is the only one that carries a value.
        this.criteria = new Criteria("", "", "", subject, "");
    }

    private class Paging implements Serializable {
        @SerializedName("sort")
        private String sort;
        @SerializedName("order")
        private String order;
        @SerializedName("page")
        private String page;
        @SerializedName("pageSize")
        private String pageSize;

        Paging(String p1, String p2, String p3, String p4){
            sort = p1;
            order = p2;
            page = p3;
            pageSize = p4;
        }
    }

    private class Criteria implements Serializable {
        @SerializedName("startDate")
        private String startDate;
        @SerializedName("category")
        private String category;
        @SerializedName("stopDate")
        private String stopDate;
        @SerializedName("subject")
        private String subject;
        @SerializedName("service")
        private String service;

        Criteria(String p1, String p2, String p3, String p4, String p5){
            startDate = p1;
            category = p2;
            stopDate = p3;
            subject = p4;
            service = p5;
        }
    }
}
