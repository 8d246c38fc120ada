/*
 * Drives a mobile top-up to a phone number: the user types a number, a lookup fetches the products
 * for it, the user picks one, and a two-stage submission follows. searchMsisdnInfo starts
 * MsisdnLookupTask, whose success stores msisdnInfo and serviceId and opens ProductPickerDialog.
 * selectProduct then sets productCode and the price that is shown and handed to PaymentFragment.
 * confirm validates the form and runs TransferPrepareTask, whose success opens the PIN screen;
 * onActivityResult passes the returned PIN to TransferSubmitTask, which sets RESULT_OK on success.
 * The save and load buttons go through the base class permission flow to create or pick a contact.
 */
package com.sybevel.postemobilestore.gui.activities.recharge;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.core.PinPushActivity;
import com.sybevel.postemobilestore.gui.activities.recharge.fragment.PaymentFragment;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;
import com.sybevel.postemobilestore.permissions.PermissionPopup;
import com.sybevel.postemobilestore.service.gateway.invoke.MCommerceService;
import com.sybevel.postemobilestore.service.request.MCommerceRequest;
import com.sybevel.postemobilestore.service.model.ResponseEnvelope;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.transferTo.RetrieveMsisdnInfoTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.transferTo.SendMessageTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.transferTo.request.SendMessageRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.transferTo.request.TransferToRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.transferTo.response.RetrieveMsisdnInfoResponse;
import com.sybevel.postemobilestore.toolkit.dialog.ListDialog;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.util.ContactsHelper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TransferToActivity extends BaseActivity
{
	/**
	 * Permissions requested before either contact action; the same array is used to look up the
	 * remote-config rationale popup.
	 */
	private static final String[] requiredPermissions={Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};

	/**
	 * Pending contact action: 1 saves the typed number as a contact and 2 opens the contact
	 * picker. It is set before the permission request because handlePermissionResult reads it when
	 * the result arrives.
	 */
	private int action;

	/**
	 * Lists product codes and passes the clicked position straight to selectProduct, so positions
	 * must follow the order of the product list. It casts its host, so it must be shown from
	 * TransferToActivity.
	 */
	public static class ProductPickerDialog extends ListDialog<String>
	{
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
		{
			super.onItemClick(adapterView, view, i, l);
			((TransferToActivity) getActivity()).selectProduct(i);
		}
	}

	private class MsisdnLookupTask extends RetrieveMsisdnInfoTask
	{
		protected MsisdnLookupTask()
		{
			super(TransferToActivity.this, true, false);
		}

		/**
		 * Runs the base result handling first. Only a response without error is kept for reuse;
		 * its transaction id becomes the service id sent with both later requests, and the product
		 * picker opens.
		 */
		@Override
		public void showResult(RetrieveMsisdnInfoResponse retrieveMsisdnInfoResponse)
		{
			super.showResult(retrieveMsisdnInfoResponse);
			if(!retrieveMsisdnInfoResponse.getError()){
				msisdnInfo=retrieveMsisdnInfoResponse;
				serviceId=retrieveMsisdnInfoResponse.getTransactionId();
				showProductList(retrieveMsisdnInfoResponse.getFirstResponse().getProductList());
			}
		}
	}

	private class TransferPrepareTask extends SendMessageTask
	{
		protected TransferPrepareTask()
		{
			super(TransferToActivity.this, true, false);
		}

		/**
		 * A prepare response without error moves on to PIN entry; an error leaves the user on the
		 * form.
		 */
		@Override
		public void showResult(ServiceResponse serviceResponse)
		{
			super.showResult(serviceResponse);
			if(!serviceResponse.getError()){
				startPinActivity();
			}
		}
	}

	public class TransferSubmitTask extends MCommerceService
	{
		public TransferSubmitTask(FragmentActivity context, boolean showProgress)
		{
			super(context, showProgress);
		}

		/**
		 * Final step of the transfer: on success it sets RESULT_OK for the caller and shows the
		 * response payload in a result dialog. Other outcomes are left to the base handling.
		 */
		@Override
		public void handleResponse(ResponseEnvelope responseEnvelope)
		{
			super.handleResponse(responseEnvelope);
			if(responseEnvelope.isSuccess()){
				TransferToActivity.this.setResult(RESULT_OK);
				new MessageDialog().show(TransferToActivity.this.getSupportFragmentManager(),
						TransferToActivity.this.getString(R.string.resultTitle),
						responseEnvelope.getResponsePayload(),
						true);
			}
		}
	}

	private EditText phoneField;
	private EditText smsField;
	private TextView saveButton;
	private TextView loadButton;
	private TextView productButton;
	private TextView currencyView;
	private TextView smsCounterView;
	/**
	 * Last successful lookup for the current number. Null means the next search must query the
	 * service; editing the number resets it to null.
	 */
	private RetrieveMsisdnInfoResponse msisdnInfo;
	private PaymentFragment paymentFragment;
	/**
	 * Product chosen in the picker; sent with the final submit request.
	 */
	private String productCode;
	/**
	 * Transaction id from the lookup, carried into both the prepare request and the submit
	 * request.
	 */
	private String serviceId;

	private int selectedIndex=0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transferto);
		phoneField=findViewById(R.id.phone);
		saveButton=findViewById(R.id.save);
		loadButton=findViewById(R.id.load);
		productButton=findViewById(R.id.btn_item);
		currencyView=findViewById(R.id.tv_currency);
		smsCounterView=findViewById(R.id.tv_sms_counter);
		smsField=findViewById(R.id.et_sms);
		paymentFragment=(PaymentFragment) getSupportFragmentManager().findFragmentById(R.id.payment);

		paymentFragment.setAmountBoxVisible(false);
		paymentFragment.setAmountBoxVisible(false);

		// Currency text starts empty and the character count starts at zero until a product is
		// picked or text is typed.
		currencyView.setText(getString(R.string.transferto_currency, ""));
		smsCounterView.setText(getString(R.string.transferto_sms_counter, 0));

		smsField.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
				// Shows the live message length, so typing "hi" displays a count of 2.
				smsCounterView.setText(getString(R.string.transferto_sms_counter, charSequence.length()));
			}

			@Override
			public void afterTextChanged(Editable editable)
			{

			}
		});

		// Both contact buttons only record their action and start the permission flow; the work
		// itself happens in handlePermissionResult.
		saveButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				requestPermissionsFor(1);
			}
		});
		loadButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				requestPermissionsFor(2);
			}
		});

		phoneField.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
				// Any edit to the number invalidates the earlier lookup. The cached products are
				// dropped and the product label and price text are reset, so the next search
				// queries again.
				productButton.setText("Seleziona");
				msisdnInfo=null;
				currencyView.setText(getString(R.string.transferto_currency, ""));
			}

			@Override
			public void afterTextChanged(Editable editable)
			{

			}
		});
	}

	public void requestPermissionsFor(int i){
		// The rationale fields are filled only when remote config holds a popup for these
		// permissions; otherwise the base class keeps its current values.
		PermissionPopup popup= RemoteConfigReader.getPermissionPopupItem(getApp().getRemoteConfig(), requiredPermissions);
		if(popup!=null) {
			super.showRationale = true;
			super.rationaleImageUrl = popup.getImage_url();
			super.rationaleTitle = popup.getTitle();
			super.rationaleMessage = popup.getMessage();
			super.positiveLabel = popup.getOk_button();
			super.negativeLabel = popup.getCancel_button();
		}
		super.snackbarDuration=0;
		super.messageResId= R.string.permissionMessageContacts;
		super.rootLayout=findViewById(R.id.coordinatorLayout);
		action=i;
		setPermissionsAndRequest(requiredPermissions);
	}

	@Override
	protected void handlePermissionResult(boolean denied)
	{
		// A denial is handled by the base class. On grant, action chooses between creating a
		// contact from the typed number and opening the contact picker with request code 0; any
		// other value does nothing.
		if(denied){
			super.handlePermissionResult(true);
		}
		else {
			if (action == 1){
				ContactsHelper.createContact(this, phoneField.getText().toString());
			}
			else if(action==2){
				ContactsHelper.pickPhoneContact(this, 0);
			}
		}
	}

	public void searchMsisdnInfo(View v)
	{
		// A number needs at least five characters, so 1234 is rejected with a dialog while 12345
		// proceeds.
		if (!TextUtils.isEmpty(phoneField.getText()) && phoneField.getText().length()>=5) {
			// Once a lookup has succeeded, its product list is reused until the number is edited.
			if (null == msisdnInfo) // conduct a new search
			{
				// The fiscal code of the signed-in account is sent together with the number.
				String fiscalCode = ((PMApp) getApplication()).getAuthStore().getAccount().getUserAccessInfo().getFiscalCode();
				String phoneNumber = phoneField.getText().toString();

				new MsisdnLookupTask().execute(new TransferToRequest(fiscalCode, phoneNumber));
			} else // use the previous response to build the product list
			{
				showProductList(msisdnInfo.getFirstResponse().getProductList());
			}
		}
		else {
			new MessageDialog().show(getSupportFragmentManager(),
					getString(R.string.transferto_to_define),
					getString(R.string.transferto_to_define)+" numero di telefono incompleto o assente"
					, false);
		}
	}

	/**
	 * Checks the phone, then the product, then the payment, and keeps only the first failure. A
	 * valid number with no product picked reports the missing product code even if the payment is
	 * also empty.
	 */
	public void confirm(View view)
	{
		String error=null;
		if (!TextUtils.isEmpty(phoneField.getText()) && phoneField.getText().length()>=5){
			// If the product button still shows the select label, no product was picked.
			if(TextUtils.isEmpty(productButton.getText()) || productButton.getText().toString().equals(getString(R.string.select))) error=getString(R.string.transferto_to_define)+ " manca il product code";
			else if(TextUtils.isEmpty(paymentFragment.getPaymentText())) error=getString(R.string.transferto_to_define)+ " metodo di pagamento assente";
		}
		else error=getString(R.string.transferto_to_define)+ " numero di telefono errato o assente";


		if(TextUtils.isEmpty(error))
		{
			String fiscalCode=((PMApp) getApplication()).getAuthStore().getAccount().getUserAccessInfo().getFiscalCode();
			String phoneNumber=phoneField.getText().toString();
			String sms=smsField.getText().toString();
			// The prepare request carries the optional message text and the service id from the
			// lookup; PIN entry only follows its success.
			new TransferPrepareTask().execute(new SendMessageRequest(fiscalCode, phoneNumber, sms, serviceId));
		}
		else{
			showWarning(error);
		}
	}

	private void showWarning(String message)
	{
		new MessageDialog().show(
				getSupportFragmentManager(),
				getString(R.string.fp_warning),
				message,
				false);
	}

	public void showDisclosures(View v)
	{
		new MessageDialog().show(
				getSupportFragmentManager(),
				getString(R.string.transferto_to_disclosures_title),
				getString(R.string.transferto_to_disclosures_message),
				false);
	}

	private void showProductList(ArrayList<RetrieveMsisdnInfoResponse.DestinationInfo.ProductInfo> productList)
	{
			new ProductPickerDialog().showList(
					getSupportFragmentManager(),
					R.string.select,
					toNameList(productList));
	}

	/**
	 * Index i comes from the picker and points into the same product list the names were built
	 * from, so msisdnInfo must still hold that lookup. The price is formatted as Italian currency,
	 * so 2.5 becomes 2,50 with the euro sign; it is shown in the currency text and set as the
	 * payment amount.
	 */
	public void selectProduct(int i)
	{
		this.productCode=((RetrieveMsisdnInfoResponse.DestinationInfo.ProductInfo)msisdnInfo.getFirstResponse().getProductList().get(i)).getProductCode();
		Double price=((RetrieveMsisdnInfoResponse.DestinationInfo.ProductInfo)msisdnInfo.getFirstResponse().getProductList().get(i)).getRetailPrice();
		productButton.setText(productCode);
		currencyView.setText(getString(R.string.transferto_currency, NumberFormat.getCurrencyInstance(Locale.ITALY).format(price)));
		paymentFragment.setAmount(NumberFormat.getCurrencyInstance(Locale.ITALY).format(price));
	}

	/**
	 * Keeps the list order so that picker positions map back to products by index.
	 */
	private List<String> toNameList(List<RetrieveMsisdnInfoResponse.DestinationInfo.ProductInfo> packages)
	{
		ArrayList<String> result=new ArrayList<String>();
		for(RetrieveMsisdnInfoResponse.DestinationInfo.ProductInfo a:packages) result.add(a.getProductCode());
		return result;
	}

	/**
	 * Opens the PIN screen with a summary built from the displayed price text and the payment
	 * description; its result comes back in onActivityResult.
	 */
	private void startPinActivity()
	{
		Intent goToPinPush=(new Intent(TransferToActivity.this, PinPushActivity.class));
		goToPinPush.putExtra("summary",
				getString(R.string.summaryTicketing_short,
						getString(R.string.importo_con_simbolo, currencyView.getText().toString()),
						paymentFragment.getPaymentText()));
		goToPinPush.putExtra("ENCRYPTED",true );
		goToPinPush.putExtra("DISPOSITIVE",true);
		startActivityForResult(goToPinPush, PinPushActivity.getRequestCode());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed PIN screen for this request code triggers submission; a cancel does
		// nothing here.
		if(requestCode==PinPushActivity.getRequestCode() && resultCode==Activity.RESULT_OK)
		{
			String pin=data.getStringExtra("keyPin");
			// The operation code depends on isPpSelected. The request also carries the product
			// code, the service id and the amount from the payment fragment.
			String ope=paymentFragment.isPpSelected()?"D032":"D031";
			new TransferSubmitTask(TransferToActivity.this, false)
					.execute(new MCommerceRequest(pin, ope, "TransferTo", productCode, serviceId, paymentFragment.getAmount()));
		}
	}
}
