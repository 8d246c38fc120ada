/*
 * Task that sends a TaskParams body to the updateAppPreferences endpoint and reads the reply as a
 * plain ServiceResponse.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.tasks;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.TsmRequestTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.params.TaskParams;

public class UpdateTask extends TsmRequestTask<TaskParams, ServiceResponse> {
	/**
	 * SendTask extends this class and only forwards the response to the inherited showResult.
	 */
	public UpdateTask(FragmentActivity activity, final boolean waitingDialog) {
		super(activity, waitingDialog, false, "/ServiceManager/rest/apppreference/updateAppPreferences", ServiceResponse.class);
	}
}
