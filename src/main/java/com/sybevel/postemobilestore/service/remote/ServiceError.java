/*
 * Holds one error entry of a reply. ServiceTask.handleResponse shows only the message of the first
 * entry, and the class is visible only inside this package.
 */
package com.sybevel.postemobilestore.service.remote;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

class ServiceError implements Serializable {

    @SerializedName("name")
    private String name;

    @SerializedName("message")
    private String message;

    @SerializedName("parameters")
    private List<String> parameters;

    public String getMessage() {
        return message;
    }

}
