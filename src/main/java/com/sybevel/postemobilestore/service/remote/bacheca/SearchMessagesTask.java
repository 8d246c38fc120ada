/*
 * Binds the message search call: a SearchRequest with paging and criteria goes to the search
 * endpoint, and the reply maps to SearchResponse; only the loader flag is chosen by the caller.
 */
package com.sybevel.postemobilestore.service.remote.bacheca;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.remote.ServiceTask;
import com.sybevel.postemobilestore.service.remote.bacheca.request.SearchRequest;
import com.sybevel.postemobilestore.service.remote.bacheca.response.SearchResponse;

public class SearchMessagesTask extends ServiceTask<SearchRequest, SearchResponse> {

    public SearchMessagesTask(FragmentActivity activity, boolean showLoader) {
        super(activity, showLoader, false, false, SearchRequest.class, SearchResponse.class, "https://noticeboard.example/bacheca-web/ws/bacheca/search");
    }
}
