/*
 * One filter condition made of a name, an operator and a value, inside a deal query's filters
 * list; only Gson reflection reads or writes its fields.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.content.deals;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DealFilter implements Serializable {

    @SerializedName("name")
    private String name;

    @SerializedName("operator")
    private String operator;

    @SerializedName("value")
    private String value;

}
