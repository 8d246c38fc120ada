/*
 * Base type for every Response that a ServiceTask parses: valid decides whether handleResponse
 * opens an error dialog, and errorMessages supplies the dialog's text. A missing "valid" key
 * leaves it false.
 */
package com.sybevel.postemobilestore.service.remote;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ValidationResult implements Serializable {

    @SerializedName("valid")
    private boolean valid;

    @SerializedName("errorMessages")
    private List<ServiceError> errorMessages;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    List<ServiceError> getErrorMessages() {
        return errorMessages;
    }

}
