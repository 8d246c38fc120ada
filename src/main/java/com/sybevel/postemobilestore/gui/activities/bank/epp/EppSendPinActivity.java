/*
 * Collects a postal address and sends a request to mail the PIN of an EPP card to it. onCreate
 * binds the form, fills and locks the fiscal code from the account and the country, and offers
 * province names as suggestions. confirm builds an AddressInfo and a SendPinRequest from the form,
 * the auth store and the card, then runs a SendPinTask. That task shows a confirmation dialog on
 * success.
 */
package com.sybevel.postemobilestore.gui.activities.bank.epp;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.card.BankingCard;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.SendPINService;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.association.AddressInfo;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.association.SendPinRequest;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

import java.util.Arrays;
import java.util.List;

public class EppSendPinActivity extends BaseActivity {
	
	/**
	 * Card from the "card" extra, as passed by EppMainActivity.sendPin. Its alias identifies the
	 * card in the request.
	 */
	private BankingCard card;
	private EditText nameInput;
	private EditText surnameInput;
	private EditText fiscalCodeInput;
	private EditText addressInput;
	private EditText cityInput;
	private EditText countryInput;
	private EditText zipCodeInput;
	/**
	 * Province names used both for the suggestions and for looking up the code in getProvinceCode.
	 * Their order must match the provinceTag array.
	 */
	private String[] provinces;
	private AutoCompleteTextView province;
	
	// ----------------------------------------------------------------------------------------------
	// LIFECYCLE
	// ----------------------------------------------------------------------------------------------
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.epp_send_pin_layout);

		card = (BankingCard)getIntent().getExtras().getSerializable("card");
		
		nameInput = (EditText) findViewById(R.id.name);
		surnameInput = (EditText) findViewById(R.id.surname);
		fiscalCodeInput = (EditText) findViewById(R.id.fiscalCode);
		addressInput = (EditText) findViewById(R.id.address);
		cityInput = (EditText) findViewById(R.id.city);
		countryInput = (EditText) findViewById(R.id.country);
		zipCodeInput = (EditText) findViewById(R.id.zipCode);
		province = (AutoCompleteTextView)(findViewById(R.id.provincia));
		provinces = getResources().getStringArray(R.array.provinceName);
		province.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, provinces));
		
		fiscalCodeInput.setText(getApp().getAuthStore().getAccount().getUserAccessInfo().getFiscalCode());
		fiscalCodeInput.setEnabled(false);
		// The country field is display-only. confirm sends the fixed code "ITA" rather than this
		// text.
		countryInput.setText("Italia");
		countryInput.setEnabled(false);
	}
	
	// ----------------------------------------------------------------------------------------------
	// UTILITY
	// ----------------------------------------------------------------------------------------------
	
	public void confirm(View view) {
		// The free-text fields are sent as typed, with no check here for empty values.
		AddressInfo requestPinAddress = 
				new AddressInfo(nameInput.getText().toString(), 
						surnameInput.getText().toString(),
						addressInput.getText().toString(), 
						cityInput.getText().toString(), 
						"ITA",
						zipCodeInput.getText().toString(),
						getProvinceCode());
		
		// The MSISDN and ICCID come from the auth store and the fiscal code from the locked field
		// filled in onCreate. "EPP" is a fixed value passed alongside the card alias.
		SendPinRequest requestPinPayload =
				new SendPinRequest(
						getApp().getAuthStore().getMsisdn(),
						getApp().getAuthStore().getAccount().getUserAccessInfo().getIccid(),
						fiscalCodeInput.getText().toString(),
						card.getAliasCard(),
						"EPP",						
						requestPinAddress	
						);
		
		new SendPinTask(this).execute(requestPinPayload);
	}
	
	private String getProvinceCode(){
		String provinceName = province.getText().toString();
		int index = getIndex(provinceName);
		// An exact, case-sensitive match of a listed name returns the tag at the same index, for
		// example the name at index 3 of provinceName yields provinceTag[3]. Any other text, such
		// as a partial or differently cased name, is sent as typed.
		if(index == -1) return provinceName;
		else return getResources().getStringArray(R.array.provinceTag)[index];
	}
	
	private int getIndex(String name){
		// indexOf returns -1 when the name is absent, which getProvinceCode treats as no match.
		List<String> nameList = Arrays.asList(provinces);
		return nameList.indexOf(name);
	}

	// ----------------------------------------------------------------------------------------------
	// SendPinTask
	// ----------------------------------------------------------------------------------------------

	private class SendPinTask extends SendPINService {
		public SendPinTask(BaseActivity ctx) {
			super(ctx);
		}
		
		@Override
		public void handleResponse(ServiceResponse result) {
			super.handleResponse(result);
			// Only a successful result shows the confirmation dialog. The base handleResponse runs first
			// for every outcome.
			if (result.isSuccess()) {
				new MessageDialog().show(EppSendPinActivity.this.getSupportFragmentManager(), 
						EppSendPinActivity.this.getString(R.string.resultTitle),
						EppSendPinActivity.this.getResources().getString(R.string.op_OK), true);
			}
		}

        @Override
        public void onPostExecute(Object result) {
            // Casts the task result to ServiceResponse and passes it to handleResponse.
            handleResponse((ServiceResponse)result);
        }
    }
}
