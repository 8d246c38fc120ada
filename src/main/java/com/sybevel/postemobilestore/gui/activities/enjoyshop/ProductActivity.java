/*
 * Shows one catalog category with a spinner of its items, an optional invoice request with email
 * and tax code fields, and a payment selector, then runs the purchase through a chain of screens
 * and tasks. Continue opens the login screen. An OK result from login opens the PIN screen with a
 * summary, and an OK result from the PIN screen starts CreateOrderTask with a
 * VerifyServiceRequest. A successful verify response is stored as purchaseKey and starts
 * PurchaseTask, whose successful sync opens AcquistoActivity and finishes this screen. The
 * selected item index, the PIN key and purchaseKey are fields shared by these callbacks.
 */
package com.sybevel.postemobilestore.gui.activities.enjoyshop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.core.PinPushActivity;
import com.sybevel.postemobilestore.gui.activities.recharge.fragment.PaymentFragment;
import com.sybevel.postemobilestore.gui.utilities.FieldValidator;
import com.sybevel.postemobilestore.gui.utilities.ValidatorList;
import com.sybevel.postemobilestore.service.ServerEndpoints;
import com.sybevel.postemobilestore.service.gateway.invoke.MCommerceService;
import com.sybevel.postemobilestore.service.request.MCommerceRequest;
import com.sybevel.postemobilestore.service.model.ResponseEnvelope;
import com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.VerifyServiceTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.request.VerifyServiceRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.response.PinInquiryResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.response.ServiceCategory;
import com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.response.ServiceItem;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProductActivity extends BaseActivity {

	Button continueButton;
	LinearLayout activationLayout;
	TextView activationText, activationDetailsText, conditionsText;
	private ServiceCategory serviceCategory;
	/**
	 * Index into serviceCategory.getServices(), kept in step with productSpinner by its listener.
	 * It is read for the summary, the verify request and the purchase request, and starts at 0 to
	 * match the spinner's initial selection.
	 */
	private int selectedProductIndex = 0;
	/**
	 * Whether the activation details panel is shown; each tap on activationText flips it.
	 */
	private boolean detailsExpanded;

	private EditText emailEdit;
	private EditText cfEdit;

	private Spinner productSpinner, invoiceSpinner;
	private PaymentFragment paymentFragment;
	private Bundle extras;
	private ValidatorList validators;
	/**
	 * PIN key returned by PinPushActivity. It is stored before CreateOrderTask runs and is read
	 * later, when that task builds the purchase request.
	 */
	private String keyPin;
	/**
	 * Transaction id of a successful verify response, handed to AcquistoActivity once the purchase
	 * succeeds.
	 */
	private String purchaseKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enjoy_shopping_detail);
		getSupportActionBar().setElevation(0.0F);
		extras = getIntent().getExtras();
		// The caller must pass the category as a Serializable under "ServiceCategory", as
		// SubCategoryActivity does from its grid clicks and catalog tasks.
		serviceCategory = (ServiceCategory) extras.getSerializable("ServiceCategory");
		setTitle(serviceCategory.getTitle());

		TextView titleText = (TextView) findViewById(R.id.details_title);
		TextView descriptionText = (TextView) findViewById(R.id.details_description);
		activationLayout = (LinearLayout) findViewById(R.id.activation_layout);
		activationText = (TextView) findViewById(R.id.activation);
		activationDetailsText = (TextView) findViewById(R.id.txt_activation_details);
		conditionsText = (TextView) findViewById(R.id.conditions_details);
		TextView richesta_fattura = (TextView) findViewById(R.id.richesta_fattura_value);

		emailEdit = (EditText) findViewById(R.id.edit_email);
		cfEdit = (EditText) findViewById(R.id.edit_cf);

		// These validators are checked only when an invoice is requested, in onActivityResult.
		validators = new ValidatorList();
		validators.add(new FieldValidator(this, emailEdit, true, R.array.errorEmail));
		validators.add(new FieldValidator(this, cfEdit, true, 0));

		paymentFragment = (PaymentFragment) getSupportFragmentManager().findFragmentById(R.id.payment);
		paymentFragment.setAmountBoxVisible(false);
		paymentFragment.updatePaymentMethod(true, true, false);

		invoiceSpinner = (Spinner) findViewById(R.id.sp_fattura);
		final RelativeLayout emailLayout = (RelativeLayout) findViewById(R.id.email_layout);
		// Position 0 means "no" and position 1 means "yes". onActivityResult and the verify
		// request both test for position 1 to decide whether an invoice is wanted.
		List<String> invoiceOptions = new ArrayList<String>();
		invoiceOptions.add(getString(R.string.no));
		invoiceOptions.add(getString(R.string.yes));
		ArrayAdapter<String> invoiceAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, invoiceOptions);
		invoiceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		invoiceSpinner.setAdapter(invoiceAdapter);

		detailsExpanded = false;
		productSpinner = (Spinner) findViewById(R.id.spinner);
		View info = findViewById(R.id.info);
		// Shows the full description in a dialog; the button is hidden below when that description
		// is null or empty.
		info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new MessageDialog().show(getSupportFragmentManager(), getString(R.string.app_name), serviceCategory.getDescription(), false);
			}
		});
		if (serviceCategory != null) {
			titleText.setText(serviceCategory.getName());
			descriptionText.setText(serviceCategory.getShortDescription());

			if (serviceCategory.getDescription() == null || serviceCategory.getDescription().isEmpty()) {
				info.setVisibility(View.GONE);
			}

			setupProductSpinner();

			conditionsText.setText(serviceCategory.getConditionsText());

			// see but don't scroll
			conditionsText.setTag(false);
			conditionsText.setSingleLine(true);
			conditionsText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					boolean isExpand = (Boolean) conditionsText.getTag();
					if (isExpand) {
						// collapse
						conditionsText.setSingleLine(true);
						conditionsText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
					} else {
						// expand
						conditionsText.setSingleLine(false);
					}
					// Stores the flipped state for the next tap.
					conditionsText.setTag(!isExpand);
				}
			});

			activationDetailsText.setText(serviceCategory.getActivationText());

			// Only the spinner's enabled state depends on the category. The email layout always
			// starts hidden and is shown by the spinner listener when "yes" is picked.
			if (serviceCategory.isInvoiceRequired()) {
				invoiceSpinner.setEnabled(true);
				emailLayout.setVisibility(View.GONE);
			} else {
				invoiceSpinner.setEnabled(false);
				emailLayout.setVisibility(View.GONE);
			}

			if (serviceCategory.getBannerImage() != null) {
				// The category's image path is joined directly after the static-resources prefix,
				// with no separator added.
				ImageLoader.getInstance().displayImage(ServerEndpoints.getInstance(this).getHttpUrl() + "/applicationStoreResources/staticresources" + serviceCategory.getBannerImage() + "",
						((ImageView) findViewById(R.id.top_banner)));

			}

			if (serviceCategory.getSquareImage() != null) {
				ImageLoader.getInstance().displayImage(ServerEndpoints.getInstance(this).getHttpUrl() + "/applicationStoreResources/staticresources" + serviceCategory.getSquareImage() + "",
						((ImageView) findViewById(R.id.small_banner)));

			}
		}
		activationText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each tap toggles the details panel and swaps the arrow drawable to match.
				detailsExpanded = !detailsExpanded;
				updateArrowBackground(arg0, detailsExpanded);

				if (detailsExpanded)
					((LinearLayout) findViewById(R.id.activation_details)).setVisibility(View.VISIBLE);
				else
					((LinearLayout) findViewById(R.id.activation_details)).setVisibility(View.GONE);
			}
		});

		invoiceSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Any position other than 0, that is "yes", reveals the email layout.
				if (arg2 != 0) {
					emailLayout.setVisibility(View.VISIBLE);
				} else {
					emailLayout.setVisibility(View.GONE);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		continueButton = (Button) findViewById(R.id.btn_continue);
		// Continue always goes through login first; the flow resumes in onActivityResult under
		// LoginActivity's request code.
		continueButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivityForResult(new Intent(ProductActivity.this, LoginActivity.class), LoginActivity.getRequestCode());
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK ends the flow with nothing started. After login this
		// builds the PIN-screen summary; after the PIN screen it sends the verify request.
		if (resultCode == RESULT_OK) {
			if (LoginActivity.getRequestCode() == requestCode) {
				paymentFragment.updatePaymentMethod(true, true, false); // the user's instruments, known once logged in
				// The product name is the item's toString, the same text ArrayAdapter shows in the
				// product spinner.
				String productName = ((ServiceItem) serviceCategory.getServices().get(selectedProductIndex)).toString();
				String email = emailEdit.getText().toString();
				String cfTax = cfEdit.getText().toString();

				Intent i = new Intent(this, PinPushActivity.class);
				i.putExtra("ENCRYPTED", true);
				i.putExtra("DISPOSITIVE", true);

				// With an invoice requested, the fields must validate before the PIN screen opens,
				// and the longer summary adds email and tax code. If validation fails nothing
				// starts, and pressing continue goes through login again.
				if (invoiceSpinner.getSelectedItemPosition() == 1) {
					if (validators.validate()) {
						String summary = getString(R.string.summaryEnjoyShop, serviceCategory.getTitle(), productName, paymentFragment.getPaymentText(), email, cfTax);
						i.putExtra("summary", summary);
						this.startActivityForResult(i, PinPushActivity.getRequestCode());
					}
				} else {
					String summary = getString(R.string.summaryEnjoyShop_short, serviceCategory.getTitle(), productName, paymentFragment.getPaymentText());
					i.putExtra("summary", summary);
					this.startActivityForResult(i, PinPushActivity.getRequestCode());
				}

			} else if (PinPushActivity.getRequestCode() == requestCode) {
				// Kept in a field because CreateOrderTask needs it later, in a separate callback.
				keyPin = data.getStringExtra("keyPin");
				ServiceItem item = (ServiceItem) serviceCategory.getServices().get(selectedProductIndex);

				// Carries the SIM serial, the chosen item's price, service code and id, the email,
				// whether position 1 is selected, the category id narrowed to int, and the tax
				// code. Email and tax code are sent even when no invoice was requested.
				VerifyServiceRequest request = new VerifyServiceRequest(getApp().getAuthStore().getSimSerial(), item.getPrice(), item.getServiceCode(), String.valueOf(item.getId()), emailEdit.getText().toString(),
						invoiceSpinner.getSelectedItemPosition() == 1, (int) serviceCategory.getCategoryId(), cfEdit.getText().toString());
				new CreateOrderTask().execute(request);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case (R.id.prefered): {
			// save the category in the favorites
			SharedPreferences.Editor edit;
			// The whole category is stored as Gson JSON in a string set. Saving the same category
			// twice yields equal strings and keeps one entry, while a category whose fields
			// changed serializes differently and is added alongside.
			String jsonSalva = new com.google.gson.Gson().toJson(serviceCategory);
			edit = PreferenceManager.getDefaultSharedPreferences(this).edit();

			// work on a copy, the returned set must not be modified
			Set<String> favSet = new HashSet<String>(PreferenceManager.getDefaultSharedPreferences(this).getStringSet("favorite_set", new HashSet<String>()));
			favSet.add(jsonSalva);
			edit.putStringSet("favorite_set", favSet);
			edit.apply();
			Toast.makeText(this, getString(R.string.added_to_fav), Toast.LENGTH_SHORT).show();
			return true;
		}
		default: {
			return super.onOptionsItemSelected(item);
		}

		}
	}

	private void setupProductSpinner() {
		// The category's service list backs the spinner directly, and each row's text comes from
		// ServiceItem.toString.
		ArrayAdapter<ServiceItem> dataAdapter = new ArrayAdapter<ServiceItem>(this, R.layout.spinner_row, serviceCategory.getServices());
		dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		productSpinner.setAdapter(dataAdapter);
		productSpinner.setSelection(0);
		productSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
				// The only place selectedProductIndex changes.
				selectedProductIndex = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});
	}

	private void updateArrowBackground(View v, boolean isExpanded) {
		TextView tv = (TextView) v;
		// Expanded shows the bordered bottom arrow and collapsed shows the group indicator; v must
		// be a TextView.
		if (isExpanded)
			tv.setBackgroundResource(R.drawable.arrow_bottom_bordered_def);
		else
			tv.setBackgroundResource(R.drawable.group_indicator);
	}

	/**
	 * First network step: sends the verify request and, on success, chains straight into
	 * PurchaseTask.
	 */
	public class CreateOrderTask extends VerifyServiceTask {

		protected CreateOrderTask() {
			super(ProductActivity.this, true, false);
		}

		@Override
		public void showResult(PinInquiryResponse result) {
			super.showResult(result);
			// super.showResult is called for every response before this check; on error nothing
			// further starts.
			if (!result.getError()) {
				// keep the purchase key and use it to call the purchase task
				purchaseKey = result.getTransactionId();

				ServiceItem subProduct = (ServiceItem) serviceCategory.getServices().get(selectedProductIndex);
				PurchaseTask pt = new PurchaseTask();
				// The payment code depends on whether the payment fragment reports PP as selected.
				// The price is sent in its formatted form, and the transaction id is the same
				// value just kept in purchaseKey.
				MCommerceRequest request = new MCommerceRequest(keyPin, paymentFragment.isPpSelected() ? "D032" : "D031", "TSP_SIA", subProduct.getServiceCode(), result.getTransactionId(),
						subProduct.getFormattedPrice());
				pt.execute(request);
			}
		}

		@Override
		public void onPostExecute(Object result) {
			// The task's raw result must be a PinInquiryResponse for this cast to hold.
			showResult((PinInquiryResponse) result);
		}
	}

	/**
	 * Second network step: the purchase call, which on success leaves this screen for
	 * AcquistoActivity.
	 */
	public class PurchaseTask extends MCommerceService {
		public PurchaseTask() {
			super(ProductActivity.this, false);
		}

		@Override
		public void handleResponse(ResponseEnvelope response) {
			super.handleResponse(response);
			// Only a successful sync moves on; purchaseKey was set by CreateOrderTask before this
			// task started.
			if (response.isSyncSucceeded()) {
				// go to acquisto activity
				Intent intent = new Intent(ProductActivity.this, AcquistoActivity.class);
				intent.putExtra("purchaseKey", purchaseKey);
				intent.putExtra("fromMyAcquisti", false);
				ProductActivity.this.startActivity(intent);
				// Finishing removes this screen from the back stack, so back does not return to
				// the completed order.
				ProductActivity.this.finish();
			}
		}

		@Override
		public void onPostExecute(Object result) {
			handleResponse((ResponseEnvelope) result);
		}
	}

}
