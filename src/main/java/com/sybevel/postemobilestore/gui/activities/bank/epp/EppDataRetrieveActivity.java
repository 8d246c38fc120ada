/*
 * Shows a card's EPP data and, when present, its receipt credentials, taken either from intent
 * extras or fetched after a PIN prompt. When the account has REPP enabled, only the
 * work-in-progress view is shown. Without extras, onResume launches PinPushActivity, and
 * onActivityResult stores the returned PIN. The next onResume sends that PIN in a RetrieveTask and
 * clears it, and a successful response fills the same views through showEppData. A cancelled PIN
 * prompt finishes the activity.
 */
package com.sybevel.postemobilestore.gui.activities.bank.epp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.core.PinPushActivity;
import com.sybevel.postemobilestore.service.gateway.invoke.EppDataRetrieveService;
import com.sybevel.postemobilestore.service.request.EppDataRetrieveRequest;
import com.sybevel.postemobilestore.service.model.ReceiptInfo;
import com.sybevel.postemobilestore.service.model.CardInfo;
import com.sybevel.postemobilestore.service.model.PaymentPayloadResponse;

public class EppDataRetrieveActivity extends BaseActivity {
	
	/**
	 * Holds the PIN between onActivityResult and the following onResume. Null means no PIN is
	 * waiting to be sent.
	 */
	private String pin;

	// ----------------------------------------------------------------------------------------------
	// LIFECYCLE
	// ----------------------------------------------------------------------------------------------
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.epp_data);
		pin = null;			
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (getApp().getAuthStore().getAccount().getUserAccessInfo().isReppEnabled()) {
			findViewById(R.id.done).setVisibility(View.GONE);
			findViewById(R.id.wip).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.done).setVisibility(View.VISIBLE);
			findViewById(R.id.wip).setVisibility(View.GONE);
			CardInfo eppData = (CardInfo) getIntent().getSerializableExtra("payloadEppData");
			ReceiptInfo credentialData = (ReceiptInfo) getIntent().getSerializableExtra("payloadCredentialData");
			if (eppData != null) {
				((TextView)findViewById(R.id.eppDataInfo)).setText(R.string.eppDataInfoGenerate);
				showEppData(eppData, credentialData);
			} else {
				// On return from the PIN screen Android calls onActivityResult before onResume. A
				// PIN stored there is therefore already set when this check runs, and the prompt
				// is not shown again.
				if(pin == null) {
					Intent landingPage = new Intent(EppDataRetrieveActivity.this, PinPushActivity.class);
					landingPage.putExtra("summary", getString(R.string.summaryEppData));
					landingPage.putExtra("ENCRYPTED", true);
					landingPage.putExtra("DISPOSITIVE", true);
					startActivityForResult(landingPage, PinPushActivity.getRequestCode());
				} else {				
					new RetrieveTask(this).execute(new EppDataRetrieveRequest(pin, "D120"));
					// Clearing the PIN stops a later onResume from sending the same request twice.
					// With the PIN cleared and no extras, a later resume shows the prompt again.
					pin = null;
				}
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			if(requestCode == PinPushActivity.getRequestCode()){
				pin = data.getStringExtra("keyPin");
			}
		}else if(resultCode == RESULT_CANCELED ){
			finish();
		}
	}
	
	// ----------------------------------------------------------------------------------------------
	// EPP data
	// ----------------------------------------------------------------------------------------------
	
	private void showEppData(CardInfo eppData, ReceiptInfo credentialData) {
		((TextView)findViewById(R.id.pan)).setText(eppData.getPan());
		((TextView)findViewById(R.id.cvc2)).setText(eppData.getCvc2());
		((TextView)findViewById(R.id.scad)).setText(eppData.getExpiryDate());
		((TextView)findViewById(R.id.blocco)).setText(eppData.getBlock());
		((TextView)findViewById(R.id.rimborso)).setText(eppData.getRefund());
		
		// Credentials are optional. The card fields are always filled, but the credential block is
		// hidden when no receipt info was passed.
		if (credentialData == null) {
			findViewById(R.id.credentialData).setVisibility(View.GONE);
		} else {
			((TextView)findViewById(R.id.pass)).setText(credentialData.getLocation());
			((TextView)findViewById(R.id.cc)).setText(credentialData.getCcCode());
			((TextView)findViewById(R.id.cda)).setText(credentialData.getCdaCode());
		}
	}
	
	// ----------------------------------------------------------------------------------------------
	// RetrieveTask
	// ----------------------------------------------------------------------------------------------

	private class RetrieveTask extends EppDataRetrieveService {
		
		public RetrieveTask(BaseActivity ctx) {
			super(ctx, true, false, false);
		}

		@Override
		public void handleResponse(PaymentPayloadResponse result) {
			super.handleResponse(result);			
			// The views are filled only when the response succeeded and carries non-empty EPP
			// data. Every other outcome is left to the base handleResponse.
			if (result.isSuccess() && result.isSuccess() && result.getEppData() != null && !result.getEppData().isEmpty()) {
				EppDataRetrieveActivity.this.showEppData(result.getCardInfo(), result.getReceiptInfo());
			}
		}

        @Override
        public void onPostExecute(Object result) {
            // Casts the task result to PaymentPayloadResponse and routes it through
            // handleResponse.
            handleResponse((PaymentPayloadResponse)result);
        }
    }
}
