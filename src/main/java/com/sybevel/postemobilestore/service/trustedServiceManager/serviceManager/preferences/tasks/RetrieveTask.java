/*
 * Task that sends a TaskRequest to the retrieveAppPreferences endpoint and parses the reply as a
 * PreferencesResponse.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.tasks;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.TsmRequestTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.params.TaskRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.model.PreferencesResponse;

public class RetrieveTask extends TsmRequestTask<TaskRequest, PreferencesResponse> {
	/**
	 * SaveTask extends this class and turns the first response element into a JsonObject for its
	 * listener.
	 */
	public RetrieveTask(FragmentActivity activity, final boolean waitingDialog) {
		super(activity, waitingDialog, false, "/ServiceManager/rest/apppreference/retrieveAppPreferences", PreferencesResponse.class);
	}
}
