/*
 * One row of refill events, with its cells in RowValues.
 */
package com.sybevel.postemobilestore.service.network.refill.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class RefillRow implements Serializable {

    @SerializedName("RowIndex")
    private Long rowIndex;

    @SerializedName("RowLabel")
    private String rowLabel;

    @SerializedName("RowValues")
    private List<RowCell> rowValues;

    /**
     * RefillInquiryService fills this with column label to cell value after parsing; it does not
     * come from the JSON. It is initialized here, so a row from an unsuccessful reply still
     * returns an empty map.
     */
    private HashMap<String, String> rowMap = new HashMap<String, String>();


    public List<RowCell> getRowValues() {
        return rowValues;
    }


    public HashMap<String, String> getRowMap() {
        return rowMap;
    }
}
