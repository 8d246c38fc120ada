/*
 * Lets the user switch push notifications on or off. The stored state is read on creation, and the
 * confirm button sends a DELETE request when notifications are on and an UPDATE request when they
 * are off. The server's "registered" answer becomes the new state: it is saved through
 * NotificationRemoteAction, shown in the labels and announced in a toast.
 */
package com.sybevel.postemobilestore.gui.activities.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.service.gateway.tasks.PushRegistrationTask;
import com.sybevel.postemobilestore.service.gateway.tasks.request.PushRegistrationRequest;
import com.sybevel.postemobilestore.service.gateway.tasks.response.PushRegistrationResponse;
import com.sybevel.postemobilestore.service.sync.NotificationRemoteAction;

public class GcmActivity extends BaseActivity
{
	private TextView valueView;
	private Button confirmButton;
	private Boolean gcmEnabled;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Set before super.onCreate so that the base class can use it during creation.
		backButtonForced = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toggle_param);

		valueView = (TextView)findViewById(R.id.value);
		confirmButton = (Button)findViewById(R.id.confirm);
		((TextView)findViewById(R.id.title)).setText(R.string.GCMTitle);
		((TextView)findViewById(R.id.label)).setText(R.string.GCMLabel);

		loadGcmState();
	}

	public void loadGcmState()
	{
		gcmEnabled = null;
		// The stored flag is read fresh on every call, so calling this again resyncs the labels
		// with storage.
		gcmEnabled = NotificationRemoteAction.isNotificationEnabled(this);
		refreshLabels();
	}

	private void refreshLabels()
	{
		// Both texts follow gcmEnabled: when it is enabled the button offers to disable, and when
		// disabled it offers to enable.
		valueView.setText(gcmEnabled ? R.string.enableds : R.string.disableds);
		confirmButton.setText(gcmEnabled ? R.string.requestDisableGCM : R.string.requestEnableGCM);
	}

	public void confirm(View view)
	{
		// A missing state is treated as disabled, so an UPDATE (register) request is sent.
		if(gcmEnabled == null)
			gcmEnabled = false;

		// Choose mode/action
		final String type = gcmEnabled ? "DELETE" : "UPDATE";

		PushRegistrationRequest request = new PushRegistrationRequest(type);
		new UpdateGcmTask().execute(request);
	}

	/**
	 * The Class UpdateGcmTask.
	 */
	private class UpdateGcmTask extends PushRegistrationTask
	{
		@Override
		public void onPostExecute(Object result)
		{
			handleResponse((PushRegistrationResponse)result);
		}

		/**
		 * Instantiates a new update gcm task.
		 */
		UpdateGcmTask()
		{
			super(GcmActivity.this, true);
		}

		/**
		 * Handles the response.
		 *
		 * @param response the response
		 */
		@Override
		public void handleResponse(PushRegistrationResponse response)
		{
			// The labels change only when the response succeeds and carries a non-null registered
			// flag; otherwise the previous state and labels stay as they were.
			super.handleResponse(response);

			// Handle response
			if(response != null && response.isSuccess() && response.getRegistered() != null)
			{
				gcmEnabled = response.getRegistered();
				// The true argument is passed together with the server's registered value so that
				// the stored state matches the server.
				NotificationRemoteAction.setNotificationEnabled(GcmActivity.this, true, gcmEnabled);
				refreshLabels();

                Toast.makeText(GcmActivity.this, gcmEnabled ? R.string.GCMEnabled : R.string.GCMDisabled, Toast.LENGTH_LONG).show();
			}
		}
	}
}
