/*
 * Column definition from a refill inquiry reply; RefillInquiryService matches its ColumnIndex
 * against each RowCell's index and uses ColumnLabel as the rowMap key.
 */
package com.sybevel.postemobilestore.service.network.refill.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ColumnHeader implements Serializable {

    @SerializedName("ColumnLabel")
    private String columnLabel;

    @SerializedName("ColumnIndex")
    private Long columnIndex;

    public Long getColumnIndex() {
        return columnIndex;
    }

    public String getColumnLabel() {
        return columnLabel;
    }
}
