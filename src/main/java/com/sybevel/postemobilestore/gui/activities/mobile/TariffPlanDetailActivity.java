/*
 * Shows one tariff plan passed in the intent and drives the switch to it through three chained
 * asynchronous calls. The offer lookup runs first, and on success it starts the cost check for
 * this plan on that offer. The cost check fills in the incompatible options and the costs and
 * stores the response in planCost. The confirm button opens a PIN/PUSH screen whose OK result sets
 * planConfirmed. The next onResume consumes that flag and sends the change request, using the
 * quoted amounts, but only if planCost has already arrived.
 */
package com.sybevel.postemobilestore.gui.activities.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.core.PinPushActivity;
import com.sybevel.postemobilestore.service.balance.request.RequestInfo;
import com.sybevel.postemobilestore.service.checktariff.CheckTariffPlanTask;
import com.sybevel.postemobilestore.service.checktariff.request.ChangePlanInfo;
import com.sybevel.postemobilestore.service.checktariff.request.CheckTariffPlanRequest;
import com.sybevel.postemobilestore.service.checktariff.response.CheckTariffPlanResponse;
import com.sybevel.postemobilestore.service.model2.ServiceResponse;
import com.sybevel.postemobilestore.service.d.msisdn.response.OptionInfo;
import com.sybevel.postemobilestore.service.d.msisdn.response.SearchInfo;
import com.sybevel.postemobilestore.service.network.offer.RetrieveOfferService;
import com.sybevel.postemobilestore.service.network.offer.response.OfferResponse;
import com.sybevel.postemobilestore.service.tariffchange.ChangeTariffPlanTask;
import com.sybevel.postemobilestore.service.tariffchange.request.ChangeTariffPlanRequest;
import com.sybevel.postemobilestore.service.rpc.tariffplan.response.TariffPlan;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

import java.text.DecimalFormat;

/** Activity window with the basic info on a tariff plan and the link to confirm */
public class TariffPlanDetailActivity extends BaseActivity {
	/**
	 * Read from the "tariffPlanKey" extra in onCreate; its id feeds both the cost check and the
	 * change request.
	 */
	private TariffPlan tariffPlan;
	/**
	 * Stays null until a cost check succeeds; onResume sends no change while it is null.
	 */
	private CheckTariffPlanResponse planCost;
	/**
	 * Raised by an OK result in onActivityResult and cleared by the next onResume, so each
	 * confirmation yields at most one change request.
	 */
	private boolean planConfirmed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_tariffplandetail);
		planConfirmed = false;
		// Retrieve parameters
		tariffPlan = (TariffPlan)getIntent().getSerializableExtra("tariffPlanKey");
		setTitle(tariffPlan.getName());
		// Fill description entries
		TextView tbox = (TextView)findViewById(R.id.summary);
		tbox.setText(tariffPlan.getSummary());
		tbox = (TextView)findViewById(R.id.description);
		tbox.setText(tariffPlan.getDescription());
		// Retrieve the subscription offer
		TariffPlanSubscriptionTask subscriptionTask = new TariffPlanSubscriptionTask();
		// Only the first call in the chain runs here: a successful offer lookup starts the cost
		// check, which in turn fills the costs and planCost.
		subscriptionTask.execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not compared, so any OK result returned to this activity counts as a
		// confirmation.
		if (resultCode == RESULT_OK) {
			// Tariff plan change confirmed
			planConfirmed = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (planConfirmed) {
			// Send the change only once
			planConfirmed = false;
			if (planCost == null)
				return;
			// The id goes through toString and Long.parseLong, while the transaction cost and
			// destination price come from the checked response, so the change request carries the
			// amounts the user was shown.
			ChangeTariffPlanRequest request = new ChangeTariffPlanRequest(
					new ChangePlanInfo(
							Long.parseLong(tariffPlan.getTariffPlanId().toString()),
							planCost.getTransactionCost(),
							planCost.getDestinationTariffPlan().getPrice()
					)
			);
			ConfirmTask confirmTask = new ConfirmTask();
			confirmTask.execute(request);
		}
	}

	/** Asks for PIN/PUSH confirmation */
	public void confirm(View v) {
		Intent intent = new Intent(this, PinPushActivity.class);
		intent.putExtra("summary", getString(R.string.summaryChangeTariffPlan));
		intent.putExtra("ENCRYPTED", true);
		intent.putExtra("DISPOSITIVE", true);
		intent.putExtra("traffic", true);
		// The outcome comes back through onActivityResult; the change itself is sent later from
		// onResume.
		startActivityForResult(intent, PinPushActivity.getRequestCode());
	}

	/** CheckTariffPlanTask extension showing the costs of the new tariff plan */
	private class TariffPlanCostTask extends CheckTariffPlanTask {
		TariffPlanCostTask () {
			super(TariffPlanDetailActivity.this);
		}

		@Override
		public void onPostExecute(Object result) {
			handleResponse((CheckTariffPlanResponse)result);
		}

		@Override
		public void handleResponse(CheckTariffPlanResponse result) {
			// The base handling runs first; only a successful response updates the screen and
			// planCost.
			super.handleResponse(result);
			if (result.isSuccessful()) {
				planCost = result;
				// Incompatible options
				String incompatibles="";
				// Each option name gets a leading newline: for options A and B the string is
				// "\nA\nB", and substring(1) turns it into "A\nB". An empty list leaves "" and
				// hides the separator and the box.
				for (OptionInfo opt : planCost.getIncompatibleOptions())
					incompatibles += "\n"+opt.getOptionName();
				if (incompatibles.isEmpty()) {
					findViewById(R.id.separatorSpecial).setVisibility(View.GONE);
					findViewById(R.id.incompatibleOptionsBox).setVisibility(View.GONE);
				} else {
					TextView opttbox = (TextView)findViewById(R.id.incompatibleOptions);
					opttbox.setText(incompatibles.substring(1));
				}
				// Costs
				DecimalFormat formatter = new DecimalFormat();
				// Forces at least two decimals in the default locale, so an amount of 5 is shown
				// as "5.00 €".
				formatter.setMinimumFractionDigits(2);
				String costs = formatter.format(planCost.getTransactionCostAmount())+" \u20ac";
				TextView costtbox = (TextView)findViewById(R.id.planTransactionCost);
				costtbox.setText(costs);
				costs = formatter.format(planCost.getDestinationTariffPlan().getPriceAmount())+" \u20ac";
				costtbox = (TextView)findViewById(R.id.planCost);
				costtbox.setText(costs);
				// The total is the sum of the two amounts, for example 2.5 + 10 gives "12.50 €".
				costs = formatter.format(planCost.getTransactionCostAmount() + planCost.getDestinationTariffPlan().getPriceAmount())+" \u20ac";
				costtbox = (TextView)findViewById(R.id.planTotCost);
				costtbox.setText(costs);
			}
		}

	}

	/** ChangeTariffPlanTask extension for confirming a new tariff plan asynchronously */
	private class ConfirmTask extends ChangeTariffPlanTask {
		ConfirmTask () {
			super(TariffPlanDetailActivity.this);
		}
		@Override
		public void onPostExecute(Object result) {
			handleResponse((ServiceResponse)result);
		}
		@Override
		public void handleResponse(ServiceResponse result) {
			super.handleResponse(result);
			// Only a successful change shows a dialog here, and it carries the service's own
			// description.
			if (result.isSuccessful()) {
				MessageDialog md = new MessageDialog();
				md.show(TariffPlanDetailActivity.this.getSupportFragmentManager(), getString(R.string.resultTitle), result.getDescription(), true);
			}
		}
	}

	/** RetrieveOfferService extension for retrieving subscription offer ID asynchronously */
	private class TariffPlanSubscriptionTask extends RetrieveOfferService {
		TariffPlanSubscriptionTask() {
			super(TariffPlanDetailActivity.this);
		}

		@Override
		public void onPostExecute(Object result) {
			handleResponse((OfferResponse)result);
		}

		@Override
		public void handleResponse(OfferResponse result) {
			super.handleResponse(result);
			if (result.isSuccessful()) {
				// Retrieve subscription offer ID, identifying mobile offer
				String offerID = null;
				SearchInfo search = result.getSearchInfo();
				// The cost check needs both the search info and its offer id; if either is
				// missing, the code falls through to the generic error dialog.
				if (search!=null) {
					Long value = search.getOfferId();
					if (value!=null) {
						offerID = value.toString();
						// Request the cost of the new tariff plan
						CheckTariffPlanRequest request = new CheckTariffPlanRequest(
								new ChangePlanInfo(Long.parseLong(tariffPlan.getTariffPlanId().toString())),
								new RequestInfo(null, Long.parseLong(offerID))
						);
						TariffPlanCostTask changeTask = new TariffPlanCostTask();
						changeTask.execute(request);
						// Returning here keeps the error dialog below for the case where no offer
						// was found.
						return;
					}
				}
				// Offer not found, show an error
				MessageDialog md = new MessageDialog();
				md.show(TariffPlanDetailActivity.this.getSupportFragmentManager(), getString(R.string.resultTitle), getString(R.string.genericError), true);
			}
		}
	}
}
