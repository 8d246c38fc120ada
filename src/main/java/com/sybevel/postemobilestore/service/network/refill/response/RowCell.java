package com.sybevel.postemobilestore.service.network.refill.response;

import com.google.a.a.c;

import java.io.Serializable;

/**
 * Its columnIndex selects the column label the value is stored under.
 */
public class RowCell implements Serializable {

    @c(a = "ColumnValue")
    private String columnValue;

    @c(a = "ColumnIndex")
    private Long columnIndex;

    public Long getColumnIndex() {
        return columnIndex;
    }

    public String getColumnValue() {
        return columnValue;
    }
}
