/*
 * Lets the user review and change payment association consents. onCreate starts
 * LoadAuthorizationsTask, which loads the consent definitions from a JSON file, inflates one
 * checkbox row per terms consent with its default value, and then asks the server for the user's
 * current values through LoadAuthorizationStatusTask. Checkbox changes re-run updateConfirmButton,
 * which keeps confirm disabled while any required consent is unchecked. confirm sends every
 * consent as key and "Y"/"N" for the user's fiscal code through ConfirmAuthorizationsTask, which
 * reports the outcome in a dialog.
 */
package com.sybevel.postemobilestore.gui.activities.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.service.data.AsyncJsonLoader;
import com.sybevel.postemobilestore.service.consents.Consent;
import com.sybevel.postemobilestore.service.consents.ConsentGroups;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.ModifyAuthorizationsService;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.RetrieveAnagraphicInfoService;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.association.ModifyAuthorizationsRequest;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.association.RetrieveAnagraphicInfoRequest;
import com.sybevel.postemobilestore.service.payment.request.Authorization;
import com.sybevel.postemobilestore.service.payment.request.AuthorizationAOM;
import com.sybevel.postemobilestore.service.payment.request.AuthorizationRequest;
import com.sybevel.postemobilestore.service.payment.request.FiscalCodeRequest;
import com.sybevel.postemobilestore.service.payment.response.AnagraphicResponse;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ModifyAuthorizationsActivity extends BaseActivity
{
	private Button confirmButton;
	private LinearLayout contentLayout;
	/**
	 * Each Consent holds a reference to its bound CheckBox; the list is filled by
	 * bindAuthorizations, and confirm and updateConfirmButton read the CheckBox of each entry.
	 */
	private List<Consent> authorizationList;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_authorizations);

		confirmButton = (Button)findViewById(R.id.confirm);
		contentLayout = (LinearLayout)findViewById(R.id.mainContent);
		
		// An empty argument array is passed because the loader takes its file path and type from
		// its constructor.
		new LoadAuthorizationsTask().execute(new String[0]);
	}

	public void confirm(View view)
	{
		ModifyAuthorizationsRequest modifyAuthorizationsRequestBean = new ModifyAuthorizationsRequest();

		AuthorizationRequest authorizationRequest = new AuthorizationRequest();
		authorizationRequest.setFiscalCode(getApp().getAuthStore().getAccount().getUserAccessInfo().getFiscalCode());

		// Genera lista authorizations con key e value
		ArrayList<Authorization> authorizations = new ArrayList<>();
		// authorizationList must already be bound, because each consent's checkbox is read here.
		for (Consent consent : authorizationList)
		{
			Authorization authorization = new Authorization();
			authorization.setKey(consent.getId());
			// For example, a consent with id "A" whose box is checked becomes key "A", value "Y".
			authorization.setValue(consent.getCheckBox().isChecked() ? "Y" : "N");
			authorizations.add(authorization);
		}

		// Handle authorizations request bean
		if(authorizations.size() != 0)
			authorizationRequest.setAuthorizations(authorizations);
		modifyAuthorizationsRequestBean.setModifyAuthorizationsRequestBean(authorizationRequest);

		// Launch modify authorizations service
		new ConfirmAuthorizationsTask(this).execute(modifyAuthorizationsRequestBean);
	}

	private void updateConfirmButton()
	{
		// Starts enabled, so an empty list or a list with no required consents leaves the button
		// enabled.
		boolean enabled = true;
		// Check required consents
		for (Consent consent : authorizationList)
		{
			if(consent.isRequired())
				if (!enabled || !consent.getCheckBox().isChecked())
				{
					enabled = false;
					break;
				}
		}
		confirmButton.setEnabled(enabled);
	}

	/**
	 * The Class ConfirmAuthorizationsTask.
	 */
	private class ConfirmAuthorizationsTask extends ModifyAuthorizationsService
	{
		@Override
		public void onPostExecute(Object result)
		{
			handleResponse((ServiceResponse)result);
		}

		/**
		 * Instantiates a new modify authorizations task.
		 *
		 * @param context the context
		 */
		ConfirmAuthorizationsTask(FragmentActivity context)
		{
			super(context);
		}

		/**
		 * Handles the response.
		 *
		 * @param response the response
		 */
		@Override
		public void handleResponse(ServiceResponse response)
		{
			super.handleResponse(response);

			// Get message
			String message = response != null && response.isSuccess() ? getString(R.string.modifyAuthorizationsDone) : getString(R.string.modifyAuthorizationsKO);

			// Show result
			new MessageDialog().show(getSupportFragmentManager(), getString(R.string.resultTitle), message, true);
		}
	}

	/**
	 * The Class LoadAuthorizationStatusTask.
	 */
	private class LoadAuthorizationStatusTask extends RetrieveAnagraphicInfoService
	{
		@Override
		public void onPostExecute(Object result)
		{
			handleResponse((AnagraphicResponse)result);
		}

		/**
		 * Instantiates a new load authorization status task.
		 *
		 * @param context the context
		 */
		LoadAuthorizationStatusTask(FragmentActivity context)
		{
			super(context);
		}

		/**
		 * Handles the response.
		 *
		 * @param response            the response
		 */
		@Override
		public void handleResponse(AnagraphicResponse response)
		{
			super.handleResponse(response);

			// ResponseBean
			if(response != null && response.isSuccess())
			{
				// Each server authorization is matched to the local consents by key, and only keys
				// present on both sides change a checkbox.
				for (AuthorizationAOM authorizationResponse : response.getAnagraphicInfo().getAuthorizationsAOM())
				{
					for (Consent consent : authorizationList)
						if (authorizationResponse.getKey().equals(consent.getId()))
						{
							try
							{
								// Only the exact value "Y" checks the box, and any other value
								// unchecks it. Setting the box fires its listener, so the confirm
								// button is re-evaluated. A missing value or checkbox is skipped
								// by the empty catch.
								consent.getCheckBox().setChecked(authorizationResponse.getValue().equals("Y"));
							}
							catch(Exception ex)
							{
							}
						}
				}
			}
		}
	}

	/**
	 * The Class LoadAuthorizationsTask.
	 */
	private class LoadAuthorizationsTask extends AsyncJsonLoader
	{
		/**
		 * Instantiates a new load authorizations task.
		 */
		LoadAuthorizationsTask()
		{
			// The loader reads the JSON resource and parses it as ConsentGroups.
			super(ModifyAuthorizationsActivity.this, true, "/termscondition_paymentassociation.json", ConsentGroups.class);
		}

		@Override
		public void onPostExecute(Object result)
		{
			// Both completion paths route through bindAuthorizations, so the rows are built the
			// same way whichever one is called.
			bindAuthorizations((ConsentGroups)result);
		}

		@Override
		public void showResult(Serializable result)
		{
			bindAuthorizations((ConsentGroups)result);
		}
		
		public void bindAuthorizations(ConsentGroups consentGroups)
		{
			// The base showResult still runs before binding.
			super.showResult(consentGroups);

			if(consentGroups != null)
			{
				// Only the terms and conditions group is used here.
				authorizationList = consentGroups.getTermsAndConditions().getConditions();

				// Generate condition list
				for (Consent consent : authorizationList)
				{
					View itemView = View.inflate(activity, R.layout.item_slave_pt_condition, null);
					CheckBox checkBoxView = (CheckBox)itemView.findViewById(R.id.accept);
					consent.setCheckBox(checkBoxView);
					// The default is set before the listener is attached, so inflating rows does
					// not trigger updateConfirmButton; it runs once after the loop.
					checkBoxView.setChecked(consent.isByDefault());
					checkBoxView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
					{
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
						{
							updateConfirmButton();
						}
					});

					TextView summaryView = (TextView)itemView.findViewById(R.id.summary);
					summaryView.setText(consent.getSummary());
					// The tag holds the next single-line argument negated: starting at true, the
					// first tap calls setSingleLine(false) to expand the text and stores false,
					// and the next tap collapses it again.
					summaryView.setTag(true);
					summaryView.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							((TextView)v).setSingleLine(!(Boolean)v.getTag());
							v.setTag(!(Boolean)v.getTag());
						}
					});

					contentLayout.addView(itemView);
				}
				// The server status is requested only after every checkbox exists, because
				// LoadAuthorizationStatusTask writes into those checkboxes.
				updateConfirmButton();

				// Launch authorization service
				RetrieveAnagraphicInfoRequest requestBean = new RetrieveAnagraphicInfoRequest();
				FiscalCodeRequest anagraphicInfoRequestBean = new FiscalCodeRequest();
				anagraphicInfoRequestBean.setFiscalCode(getApp().getAuthStore().getAccount().getUserAccessInfo().getFiscalCode());
				requestBean.setRetrieveAnagraphicInfoRequestBean(anagraphicInfoRequestBean);
				new LoadAuthorizationStatusTask(ModifyAuthorizationsActivity.this).execute(requestBean);
			}
		}
	}
}
