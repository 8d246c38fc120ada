/*
 * Adds an application id string and an array of string objects to a PagedResponse, passing an
 * existing PagedResponse to the superclass constructor.
 */
package it.zennovan.android.nfc.response;

import it.zennovan.response.PagedResponse;

public class ServiceResponse extends PagedResponse {

    private String applicationId;
    private String[] objects;

    public ServiceResponse(String applicationId, int transitionId, String[] mimeType,
            PagedResponse type) {
        super(type);
        setApplicationId(applicationId);
        // The array is stored by reference, so later changes made by the caller show through
        // getObjects.
        this.objects = mimeType;
    }

    public String[] getObjects() {
        return objects;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

}
