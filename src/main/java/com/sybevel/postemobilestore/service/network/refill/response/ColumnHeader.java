package com.sybevel.postemobilestore.service.network.refill.response;

import com.google.a.a.c;

import java.io.Serializable;

/**
 * Its columnIndex is matched against each cell's index to label row values.
 */
public class ColumnHeader implements Serializable {

    @c(a = "ColumnLabel")
    private String columnLabel;

    @c(a = "ColumnIndex")
    private Long columnIndex;

    public Long getColumnIndex() {
        return columnIndex;
    }

    public String getColumnLabel() {
        return columnLabel;
    }
}
