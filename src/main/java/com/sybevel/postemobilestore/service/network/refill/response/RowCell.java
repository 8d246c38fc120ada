/*
 * One cell of a refill row: a string value plus the ColumnIndex that RefillInquiryService matches
 * to a ColumnHeader to find its label.
 */
package com.sybevel.postemobilestore.service.network.refill.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RowCell implements Serializable {

    @SerializedName("ColumnValue")
    private String columnValue;

    @SerializedName("ColumnIndex")
    private Long columnIndex;

    public Long getColumnIndex() {
        return columnIndex;
    }

    public String getColumnValue() {
        return columnValue;
    }
}
