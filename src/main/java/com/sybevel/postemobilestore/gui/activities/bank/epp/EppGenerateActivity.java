/*
 * Lets the user accept the EPP request terms, confirm with a PIN and generate EPP data, then hands
 * the result to EppDataRetrieveActivity. confirm opens PinPushActivity and onActivityResult stores
 * the returned PIN. The next onResume sends that PIN in a GenerateTask and clears it. A cancelled
 * PIN prompt finishes this activity.
 */
package com.sybevel.postemobilestore.gui.activities.bank.epp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.core.PinPushActivity;
import com.sybevel.postemobilestore.service.gateway.invoke.GenerateEppService;
import com.sybevel.postemobilestore.service.request.EppGenerateRequest;
import com.sybevel.postemobilestore.service.model.PaymentPayloadResponse;

public class EppGenerateActivity extends BaseActivity {
	
	/**
	 * Set only by onActivityResult and cleared as soon as onResume sends it, so each PIN is used
	 * for one request.
	 */
	private String pin;
	
	// ----------------------------------------------------------------------------------------------
	// LIFECYCLE
	// ----------------------------------------------------------------------------------------------
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.epp_request);		
		pin = null;
		((RadioGroup)findViewById(R.id.accettable)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		
		  	@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		  		// The confirm view is visible only while the accept option is checked. Picking any
		  		// other option hides it again.
		  		findViewById(R.id.confirm).setVisibility(checkedId == R.id.accept ? View.VISIBLE : View.GONE);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if(pin != null){
			// onActivityResult runs before onResume on return from the PIN screen, so the PIN is
			// sent here right after it is received.
			new GenerateTask(this).execute(new EppGenerateRequest(pin, "D119"));
			pin = null;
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
	// EPP data request
	// ----------------------------------------------------------------------------------------------
	
	public void confirm(View v) {		
		// Starts the PIN prompt. The request itself is sent later from onResume, once the PIN
		// comes back.
		Intent landingPage = new Intent(EppGenerateActivity.this, PinPushActivity.class);
		landingPage.putExtra("summary", getString(R.string.summaryEppRequest));
		landingPage.putExtra("ENCRYPTED", true);
		landingPage.putExtra("DISPOSITIVE", true);
		startActivityForResult(landingPage, PinPushActivity.getRequestCode());		
	}
	
	// ----------------------------------------------------------------------------------------------
	// GenerateTask
	// ----------------------------------------------------------------------------------------------

	private class GenerateTask extends GenerateEppService {
		
		public GenerateTask(BaseActivity ctx) {
			super(ctx, true, false, false);
		}

		@Override
		public void handleResponse(PaymentPayloadResponse result) {
			super.handleResponse(result);
			// Only a successful response with non-empty EPP data moves on. Otherwise the user
			// stays here with whatever the base handleResponse did.
			if (result.isSuccess() && result.getEppData() != null && !result.getEppData().isEmpty()) {
				Intent intent = new Intent(EppGenerateActivity.this, EppDataRetrieveActivity.class);
				// These extra keys are the ones EppDataRetrieveActivity reads, so it shows the new
				// data directly instead of asking for a PIN.
				intent.putExtra("payloadEppData", result.getCardInfo());
				intent.putExtra("payloadCredentialData", result.getReceiptInfo());
				EppGenerateActivity.this.startActivity(intent);
				// Finishing removes this screen, so Back from the data screen does not return to
				// the request form.
				EppGenerateActivity.this.finish();
			}
		}

        @Override
        public void onPostExecute(Object result) {
            handleResponse((PaymentPayloadResponse)result);
        }
    }
}
