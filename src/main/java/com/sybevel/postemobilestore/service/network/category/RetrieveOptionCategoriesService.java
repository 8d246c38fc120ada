/*
 * Fetches the option categories and returns them sorted by their Index value in ascending order.
 * sendRequest ignores its arguments and sends a new, empty UserSession to the categories endpoint.
 */
package com.sybevel.postemobilestore.service.network.category;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.network.BaseRequestTask;
import com.sybevel.postemobilestore.service.network.category.response.CategoryResponse;
import com.sybevel.postemobilestore.service.session.UserSession;

import java.util.Collections;

public class RetrieveOptionCategoriesService extends BaseRequestTask<UserSession, CategoryResponse> {

    public RetrieveOptionCategoriesService(FragmentActivity activity) {
        super(activity, true, true, false, "/AppGatewaySelfCareServices/RetrieveOptionCategoriesService", CategoryResponse.class);
    }

    @Override
    protected CategoryResponse sendRequest(UserSession... params) {
        final UserSession UserSession = new UserSession();
        final CategoryResponse categoryResponse = super.sendRequest(UserSession);

        if (categoryResponse.isSuccessful()) {
            // Category compares by index, so indices 3, 1, 2 come back as 1, 2, 3.
            // Collections.sort is stable, so categories with equal indices keep their received
            // order.
            Collections.sort(categoryResponse.getCategories());
        }

        return categoryResponse;
    }

}
