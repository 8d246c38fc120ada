/*
 * Binds the catalog retrieval path to a task that takes a CatalogRequest and yields a
 * CatalogResponse. The superclass receives the path and the response class, so callers only choose
 * the progress style and whether the task can be cancelled.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.hubsia;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.TsmRequestTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.request.CatalogRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.response.CatalogResponse;

public class CatalogTask extends TsmRequestTask<CatalogRequest, CatalogResponse> {
    public CatalogTask(FragmentActivity activity, boolean indeterminateProgress, boolean cancelable) {
        super(activity, indeterminateProgress, cancelable, "/CatalogManager/rest/catalog/retrieveCatalog", CatalogResponse.class);
    }
}
