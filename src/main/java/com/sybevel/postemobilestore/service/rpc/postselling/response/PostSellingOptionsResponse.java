/*
 * Response of the post-selling options service. Gson fills totalOptions and listOfOptions from
 * TotalOptions and ListOfOptions, while currentIndex is set by RetrievePostSellingOptionsTask
 * after a successful call.
 */
package com.sybevel.postemobilestore.service.rpc.postselling.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.d.msisdn.response.OptionInfo;
import com.sybevel.postemobilestore.service.model2.ServiceResponse;

import java.util.List;

/**
 * Response of the post-selling options service.
 */
public class PostSellingOptionsResponse extends ServiceResponse {

    @SerializedName("TotalOptions")
    private Long totalOptions;

    @SerializedName("ListOfOptions")
    private List<OptionInfo> listOfOptions;

    /**
     * Holds the request's sub-category id, not a position in listOfOptions; it is 0 until set.
     */
    private int currentIndex;

    public List<OptionInfo> getListOfOptions() {
        return listOfOptions;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }
}
