/*
 * Fetches post-selling options. The overridden sendRequest routes to fetchOptions. fetchOptions
 * takes the first PostSellingOptionsRequest, attaches the user data from createRequestInfo and
 * sends it through the base task's sendRequest. On success it copies the request's sub-category id
 * into the response's current index.
 */
package com.sybevel.postemobilestore.service.rpc.postselling;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.network.BaseRequestTask;
import com.sybevel.postemobilestore.service.model2.ServiceResponse;
import com.sybevel.postemobilestore.service.rpc.postselling.request.PostSellingOptionsRequest;
import com.sybevel.postemobilestore.service.rpc.postselling.response.PostSellingOptionsResponse;
import com.sybevel.postemobilestore.service.session.UserSession;

/**
 * Retrieves post-selling options
 */
public class RetrievePostSellingOptionsTask extends BaseRequestTask<UserSession, PostSellingOptionsResponse> {

    /**
     * Inherited.
     */
    @Override
    protected PostSellingOptionsResponse sendRequest(UserSession... objects) {
        // fetchOptions makes sure credentials are always attached before
        // sending.
        return fetchOptions((PostSellingOptionsRequest[]) objects);
    }


    /**
     * Initializes.
     */
    public RetrievePostSellingOptionsTask(FragmentActivity activity) {
        super(activity, true, false,
                false, "/AppGatewaySelfCareServices/RetrievePostSellingOptionsService",
                PostSellingOptionsResponse.class);
    }

    /**
     * Executes underlying request.
     */
    protected PostSellingOptionsResponse fetchOptions(PostSellingOptionsRequest... requests) {

        // Only the first request is used; an empty array throws ArrayIndexOutOfBoundsException
        // here.
        PostSellingOptionsRequest request = requests[0];
        request.setUserData(createRequestInfo());

        // Calls the base implementation directly, because the override would route back into
        // fetchOptions without end; the base result is cast to PostSellingOptionsResponse.
        PostSellingOptionsResponse response = (PostSellingOptionsResponse) super.sendRequest(new PostSellingOptionsRequest[]{request});

        // On failure the response is returned with currentIndex untouched; on success a null
        // subCategoryId makes intValue() throw NullPointerException.
        if (response.isSuccessful()) {
            // copy the request's sub-category into the response index
            response.setCurrentIndex(request.getSubCategoryId().intValue());
        }

        return response;
    }
}
