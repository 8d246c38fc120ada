/*
 * Builds the screen for sending a money transfer to a person in another country. A country list is
 * loaded asynchronously from a JSON resource. Picking a country fills the currency spinner, and
 * the chosen currency decides which delivery types the type spinner offers. The confirm button
 * checks the form, then leads through a landing page or login to a PIN screen. The returned PIN is
 * kept in a field and consumed in onResume to request a preview, and confirming the preview dialog
 * sends the transfer. Voice commands can fill the same fields through onAction.
 */
package com.sybevel.postemobilestore.gui.activities.bank;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.core.actions.TrackingHelper;
import com.sybevel.postemobilestore.dialog.VoiceRecognizer;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.LandingpageActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.core.PinPushActivity;
import com.sybevel.postemobilestore.gui.activities.main.MainActivity;
import com.sybevel.postemobilestore.gui.activities.recharge.fragment.PaymentFragment;
import com.sybevel.postemobilestore.gui.utilities.FieldValidator;
import com.sybevel.postemobilestore.gui.utilities.SessionUtils;
import com.sybevel.postemobilestore.gui.utilities.ValidatorList;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;
import com.sybevel.postemobilestore.landing.image.LandingPage;
import com.sybevel.postemobilestore.service.data.AsyncJsonLoader;
import com.sybevel.postemobilestore.service.data.currency.Country;
import com.sybevel.postemobilestore.service.data.currency.CurrencyList;
import com.sybevel.postemobilestore.service.data.currency.CurrencyOption;
import com.sybevel.postemobilestore.service.data.currency.Currency2;
import com.sybevel.postemobilestore.service.data.currency.DeliveryOptions;
import com.sybevel.postemobilestore.service.data.currency.DeliveryMethod;
import com.sybevel.postemobilestore.service.gateway.invoke.MoneyTransferPreviewService;
import com.sybevel.postemobilestore.service.gateway.invoke.MoneyTransferSendService;
import com.sybevel.postemobilestore.service.model.PaymentAmountResponse;
import com.sybevel.postemobilestore.service.request.MoneyTransferPreviewRequest;
import com.sybevel.postemobilestore.service.request.PinMoneyTransferRequest;
import com.sybevel.postemobilestore.toolkit.activities.BaseFragment;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment;
import com.sybevel.postemobilestore.toolkit.dialog.ListDialog;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.util.ContactsHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Listens both for voice recognizer results (onAction, startRecognition) and for the yes/no answer
 * of the preview confirmation dialog (onConfirmed).
 */
public class MoneygramFragment extends BaseFragment implements VoiceRecognizer.FieldListener, ConfirmDialogFragment.ConfirmListener {
	private TextView		eulaText;
	private ValidatorList	validators;
	private String			pin;

	private Spinner			amountSpinner, typeSpinner;
	private TextView		destinationNationText;
	private EditText		nameField, surnameField, secondSurnameField, causalField;
	private CheckBox		eulaCheckBox;
	private PaymentFragment	paymentFragment;

	private PaymentAmountResponse moneygramData;
	private String	selectLabel;	//String for the empty/select entry of the various fields
	private final int zeroValue = 0;
	
	private List<Country> countries;
	private VoiceRecognizer voiceCommand;

	private boolean	voiceActionEnabled = false;
	private long lastVoiceTime = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			// When isAvailable reports the remote lock, the identity is certified and the account
			// has no aliases, the stop landing page is opened and the host activity is finished.
			// Any exception in this chain is swallowed, so the view is still built.
			if (isAvailable() && ((BaseActivity)getActivity()).isIdentityCertified() && !((BaseActivity)getActivity()).getApp().getAuthStore().getAccount().getUserAccessInfo().hasAliases()) {
				Intent landingIntent = new Intent(getActivity(), LandingpageActivity.class);
				landingIntent.putExtra("landingpage", LandingPage.getStopPmint(isAvailable()));
				startActivityForResult(landingIntent, 125);
				getActivity().finish();
			}
		}catch (Exception e){
			// Failures here must not block the screen
		}
		
		setHasOptionsMenu(true);
		
		View rootView = inflater.inflate(R.layout.bank_moneygram, container, false);

		// Clearing the PIN on each new view keeps onResume from sending a preview before the PIN
		// screen has returned one.
		pin = null;
		selectLabel = getString(R.string.select);

		amountSpinner = (Spinner) rootView.findViewById(R.id.spinnerVal);
		typeSpinner = (Spinner) rootView.findViewById(R.id.spinnerType);
		// With a null country both spinners hold only their defaults and are disabled until a
		// country is chosen.
		populateCurrencies(null);
		populateTypes(null, null);

		nameField = (EditText) rootView.findViewById(R.id.name);
		surnameField = (EditText) rootView.findViewById(R.id.surname);
		secondSurnameField = (EditText) rootView.findViewById(R.id.surnameSecond);
		causalField = (EditText) rootView.findViewById(R.id.causale);
		destinationNationText = (TextView) rootView.findViewById(R.id.nationDest);
		eulaCheckBox = (CheckBox) rootView.findViewById(R.id.eulaAccept);

		validators = new ValidatorList();
		validators.add(new FieldValidator(getActivity(), nameField, true, R.array.errorNameMoneygram));
		validators.add(new FieldValidator(getActivity(), surnameField, true, R.array.errorSurnameMoneygram));
		// The third argument is false only for the second surname; it is the one field validated
		// with that flag off.
		validators.add(new FieldValidator(getActivity(), secondSurnameField, false, R.array.errorSecondSurname));
		validators.add(new FieldValidator(getActivity(), causalField, true, R.array.errorCausaleMoneygram));

		paymentFragment = (PaymentFragment) getChildFragmentManager().findFragmentById(R.id.payment);
		paymentFragment.setAmountEnabled(true, false);
		paymentFragment.updatePaymentMethod(true, true, false);

		//Hiding save option - only load recipient data from contacts
		View contactsButtons = rootView.findViewById(R.id.save);
		contactsButtons.setVisibility(View.GONE);

		View buttonLoadContact = rootView.findViewById(R.id.load);
		buttonLoadContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast assumes the host is MainActivity; a ClassCastException is caught and
				// only printed.
				try {
					((MainActivity) getActivity()).requestContactsPermission(MoneygramFragment.this, -1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		eulaText = (TextView) rootView.findViewById(R.id.eulaTextView);
		// The tag holds a Boolean for the expanded state and starts false, matching the
		// single-line start; each click flips it.
		eulaText.setTag(false);
		eulaText.setSingleLine(true);
		eulaText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean tag = (Boolean) eulaText.getTag();
				if (tag) {
					eulaText.setSingleLine(true);
					eulaText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				} else {
					eulaText.setSingleLine(false);
				}
				eulaText.setTag(!tag);
			}
		});

		destinationNationText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before CurrencyTransferTask has delivered a non-empty list, tapping the nation
				// text does nothing.
				if (countries != null && !countries.isEmpty()) {

					CountryPickerDialog countryPicker = new CountryPickerDialog();
					// The direct reference covers the first showing; after the dialog is recreated
					// it falls back to its parent fragment.
					countryPicker.setFragment(MoneygramFragment.this);
					countryPicker.showList(getChildFragmentManager(), R.string.select, countries);
				}
			}
		});

		((Button) rootView.findViewById(R.id.confirm)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CharSequence nation = destinationNationText.getText();
				// Passes for any nation text other than the select label; selectCountry replaces
				// the label with the country description.
				if(!selectLabel.equals(nation)) {
					// Position 0 is the placeholder entry that populateCurrencies always keeps at
					// the head of the list.
					if(amountSpinner.getSelectedItemPosition() != 0){
						if (eulaCheckBox.isChecked()) {
							// The && chain stops at the first failure, so the amount is not
							// checked while a text field is invalid.
							if (validators.validate() && paymentFragment.validateAmount() && paymentFragment.checkPaymentAllowed()) {
								// Unlocked: with a valid session the lock landing page opens under
								// request code 125, whose OK result starts login; without a
								// session login opens directly. Locked: the stop landing page
								// opens instead.
								if (!paymentFragment.isRemoteConfigPpLocked()) {
									if (SessionUtils.isSessionValid(getActivity())) {
										Intent intent = new Intent(getActivity(), LandingpageActivity.class);
										intent.putExtra("landingpage", "pmint_lock_bp");
										intent.setAction("finish_action");
										startActivityForResult(intent, 125);
									} else {
										startActivityForResult(new Intent(getActivity(), LoginActivity.class), LoginActivity.getRequestCode());
									}
								} else {
									Intent intent = new Intent(getActivity(), LandingpageActivity.class);
									intent.putExtra("landingpage", LandingPage.getStopPmint(isAvailable()));
									intent.setAction("finish_action");
									startActivityForResult(intent, 125);
								}
							}
						} else {
							new MessageDialog().show(getChildFragmentManager(), getString(R.string.resultTitle), getString(R.string.mustAcceptEula), false);
						}
					}else{
						new MessageDialog().show(getChildFragmentManager(), getString(R.string.resultTitle), getString(R.string.mustSelectCurrencyTransfer), false);
					}
				}
				else{
					new MessageDialog().show(getChildFragmentManager(), getString(R.string.resultTitle), getString(R.string.mustSelectDestinationNation), false);
				}
			}
		});
		
		// The country list arrives asynchronously into countries; until then the picker and the
		// voice "country" action do nothing.
		new CurrencyTransferTask().execute();
		// getArguments() must not be null here, or this line throws.
		if (getArguments().getBoolean("voiceActionKey", false)){
			startVoiceCommand();
		}

		((BaseActivity) getActivity()).getApp().trackScreen("MoneygramFragment");
		return rootView;
	}

	@Override
	public void onPageChanged(int position){
		// Request code 0 is the one onActivityResult treats as a picked contact.
		ContactsHelper.pickContact(this, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);

		// Results chain the send flow: 125 starts login, a successful login with payment allowed
		// asks for the PIN, and the PIN result stores the PIN for onResume. A cancel from any
		// screen turns voice mode off.
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == 125){
				Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(intentLogin, LoginActivity.getRequestCode());
				// Returning here skips the voice handler for the landing-page result.
				return;
			} else if (requestCode == 0) {
				Uri contactData = data.getData();
				String[] userData = ContactsHelper.loadContactData(getActivity(), contactData);
				// Indices 1 to 3 are read, so loadContactData must return at least four entries.
				nameField.setText(userData[1]);
				surnameField.setText(userData[2]);
				secondSurnameField.setText(userData[3]);
			}
			else if(requestCode == LoginActivity.getRequestCode() && paymentFragment.checkPaymentAllowed()){
				requestPin();
			} else if (requestCode == PinPushActivity.getRequestCode()) {
				// Only stored; onResume runs after this callback and turns it into a preview
				// request.
				pin = data.getStringExtra("keyPin");
			}

			if (voiceCommand != null) {
				voiceCommand.handleResult(requestCode, data);
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			voiceActionEnabled = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The PIN is used once: it is cleared after the request, so a later resume does not send
		// the preview again.
		if (pin != null) {
			String encodedPinBlock = pin;
			// Same mapping as onConfirmed: "D042" for the PP method, "D041" for the CC method,
			// null if neither is selected.
			String transferType = (paymentFragment.isPpSelected()) ? "D042" : (paymentFragment.isCcSelected()) ? "D041" : null;
			String exchangeCountry = destinationNationText.getText().toString();

			String exchangeCurrency = paymentFragment.getAmount();
			// Joins the delivery method code and the currency id, for example a code "01" and id
			// "USD" give "01USD"; onConfirmed builds the same value.
			String currencyDescription = ((DeliveryMethod) typeSpinner.getSelectedItem()).getCode()+((Currency2) amountSpinner.getSelectedItem()).getCurrencyId();
			MoneyTransferPreviewRequest previewRequest = new MoneyTransferPreviewRequest(encodedPinBlock, transferType, "", exchangeCountry, exchangeCurrency, currencyDescription);
			new MoneygramPreviewTask().execute(previewRequest);
			
			pin = null;
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		// The info item must already exist in the menu inflated elsewhere, since findItem returns
		// null otherwise.
		menu.findItem(R.id.info).setVisible(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		if (menuItem.getItemId() == R.id.info) {
			((BaseActivity)getActivity()).showInfo(R.string.MoneygramInfo);
			return true;
		} else if(menuItem.getItemId() == R.id.microphone){
			startVoiceCommand();
			return true;
		}
		
		return super.onOptionsItemSelected(menuItem);
	}

	private void requestPin() {
		String country = destinationNationText.getText().toString();
		// Parts are joined with single spaces, so an empty second surname leaves a trailing space
		// in the summary.
		String recipient = nameField.getText().toString()+" "+surnameField.getText().toString()+" "+secondSurnameField.getText().toString();
		String causal = causalField.getText().toString();
		String currency = paymentFragment.getPaymentText();
		String amount = paymentFragment.getAmount();

		// Argument order must match the placeholders of summaryMoneygram: country, recipient,
		// causal, payment text, amount.
		String summary = String.format(getString(R.string.summaryMoneygram), country, recipient, causal, currency, amount);
		Intent intent = new Intent(getActivity(), PinPushActivity.class);
		intent.putExtra("summary", summary);
		intent.putExtra("ENCRYPTED", true);
		intent.putExtra("DISPOSITIVE", true);
		intent.putExtra("voiceActionKey", voiceActionEnabled);
		// The result comes back under PinPushActivity's request code and is stored as pin.
		startActivityForResult(intent, PinPushActivity.getRequestCode());
	}

	//Populate the currency spinner based on the currencies associated to the selected country
	private void populateCurrencies(final Country country){
		List<Currency2> currencies;
		// A null country leaves only the placeholder and disables the spinner.
		if(country == null){
			currencies = new ArrayList<>();
			amountSpinner.setEnabled(false);
		}else{
			currencies = country.getWillCallList();
			amountSpinner.setEnabled(true);
		}
		// The placeholder is added only if the list is empty or does not already start with it. If
		// the country returns its own list, the insert stays in it, and this check keeps
		// reselecting the same country from adding a second one.
		if(currencies.size() == 0 || !(selectLabel.equals(currencies.get(0).getCurrencyDescription()))){
			Currency2 currencyObject = new Currency2();
			currencyObject.setCurrencyDescription(selectLabel);
			currencies.add(0, currencyObject);
		}
		ArrayAdapter<Currency2> arrayAdapter = new ArrayAdapter<Currency2>(getActivity(), R.layout.simple_spinner_item_black, currencies);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		amountSpinner.setAdapter(arrayAdapter);
		// Each selection rebuilds the type spinner; choosing the placeholder disables it again.
		amountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				//Call to display a proper selection of transfer type
				populateTypes(country, (Currency2) parent.getItemAtPosition(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	//Populate the transfer type spinner based on the selected country and currency
	private void populateTypes(Country country, Currency2 currency){
		List<DeliveryMethod> deliveryTypes;
		// Without a real currency only the will-call options are shown, and the spinner stays
		// disabled.
		if(country == null || currency == null || selectLabel.equals(currency.getCurrencyDescription())){
			deliveryTypes = DeliveryOptions.willCallOptions(getActivity());
			typeSpinner.setEnabled(false);
		}else{
			deliveryTypes = DeliveryOptions.willCallOptions(getActivity());
			// A null overnight list counts as empty. All delivery options are offered only when
			// the chosen currency equals an entry of that list; otherwise only will-call options
			// are offered.
			for(CurrencyOption currencyOption : country.getOverNightList()!=null? country.getOverNightList(): new ArrayList<CurrencyOption>()){
				if(currencyOption.equals(currency)){
					deliveryTypes = DeliveryOptions.allDeliveryOptions(getActivity());
					break;
				}
			}
			typeSpinner.setEnabled(true);
		}
		ArrayAdapter<DeliveryMethod> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item_black, deliveryTypes);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(arrayAdapter);
	}

	@Override
	public boolean onConfirmed(Serializable val, boolean yes) {
		// A "no" answer sends nothing; true is returned either way.
		if (yes) {
			String transferType = null;

			if (paymentFragment.isPpSelected()) {
				transferType = "D042";
			} else if (paymentFragment.isCcSelected()) {
				transferType = "D041";
			}

			// moneygramData is set by a successful preview, and the dialog answered here is shown
			// only after one.
			String previewCode = moneygramData.getReference();
			String bankCode = moneygramData.getTransactionId();
			String firstName = nameField.getText().toString();
			String lastName = surnameField.getText().toString();
			String secondLastName = secondSurnameField.getText().toString();
			// Trimmed and with newlines turned into spaces, so " a\nb " becomes "a b".
			String causal = causalField.getText().toString().trim().replace('\n', ' ');
			String currencyDescription = ((DeliveryMethod) typeSpinner.getSelectedItem()).getCode()+((Currency2) amountSpinner.getSelectedItem()).getCurrencyId();

			PinMoneyTransferRequest moneyTransferRequest = new PinMoneyTransferRequest(previewCode, transferType, bankCode, firstName, lastName, secondLastName, causal, currencyDescription);
			new MoneyTransferSendService(getActivity()).execute(moneyTransferRequest);
		}
		
		return true;
	}

	/**
	 * Runs the preview request; onPostExecute hands its result to handleResponse.
	 */
	private class MoneygramPreviewTask extends MoneyTransferPreviewService {
		MoneygramPreviewTask() {
			super(getActivity());
		}

		@Override
		public void onPostExecute(Object o) {
			handleResponse((PaymentAmountResponse) o);
		}

		@Override
		public void handleResponse(PaymentAmountResponse result) {
			// The base handling runs first; the data is kept and the dialog shown only on success.
			super.handleResponse(result);

			if (result.isSuccess()) {
				moneygramData = result;

				String country = moneygramData.getDescription();
				String euroAmount = moneygramData.getEuroAmount();
				String forecastAmount = moneygramData.getAmount();
				String currency = moneygramData.getCurrency();
				String exchangeRate = moneygramData.getRateOfExchange();
				String fee = moneygramData.getFee();
				String totalAmount = moneygramData.getTotalAmount();

				// currency is passed twice because the format string uses it in two places; the
				// order must match moneygramPreview.
				String message = String.format(getString(R.string.moneygramPreview), country, euroAmount, forecastAmount, currency, currency, exchangeRate, fee, totalAmount);
				new ConfirmDialogFragment().showWithText(getChildFragmentManager(), null, getString(R.string.confirm), message);
			}
		}
	}

	private void startVoiceCommand(){
		TrackingHelper.trackClick(getActivity(), "android_comandovocale", "microfono");
		// Calls within 2000 ms of the last accepted one are ignored: one at 5000 ms and another at
		// 6500 ms differ by 1500, so the second is dropped. The time is updated before the
		// preference check, so the disabled warning is throttled too.
		if(SystemClock.uptimeMillis()-lastVoiceTime > 2000) {
			lastVoiceTime = SystemClock.uptimeMillis();
			// The voice setting counts as enabled when it has never been stored.
			if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(getString(R.string.voice_command_settings), true)) {
				try{
					voiceCommand = new VoiceRecognizer(getActivity(), "/marvin_moneygram.json", "1", this);
				}catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Warn about the voice command being disabled
				new MessageDialog().show(getChildFragmentManager(), getString(R.string.fp_warning), getString(R.string.voice_command_alert), false);
			}
		}
	}

	@Override
	public void onAction(String id, String text) {
		// Joining every match keeps only ASCII word characters and spaces and drops the rest, so
		// "Mario-Rossi!" becomes "MarioRossi" and "José" becomes "Jos".
		Pattern pattern = Pattern.compile("(\\w* *)*");
		Matcher matcher = pattern.matcher(text);

		switch (id) {
			case "name":
				StringBuilder stringBuilder = new StringBuilder();
				while (matcher.find()) {
					stringBuilder.append(matcher.group());
				}

				nameField.setText(stringBuilder.toString());
				break;

			case "surname":
				stringBuilder = new StringBuilder();
				while (matcher.find()) {
					stringBuilder.append(matcher.group());
				}

				surnameField.setText(stringBuilder.toString());
				break;

			case "causal":
				stringBuilder = new StringBuilder();
				while (matcher.find()) {
					stringBuilder.append(matcher.group());
				}
				causalField.setText(stringBuilder.toString());
				break;

			case "amount":
				// Takes the first run of digits and appends ",00": "send 150 euro" gives "150,00",
				// and "12.50" gives "12,00".
				pattern = Pattern.compile("\\d+");
				matcher = pattern.matcher(text);
				if (matcher.find()) {
					paymentFragment.setAmount(matcher.group() + ",00");
				}
				break;

			case "country":
				// Spoken countries are ignored until the list has loaded.
				if(countries == null)
					break;
				stringBuilder = new StringBuilder();
				while (matcher.find()) {
					stringBuilder.append(matcher.group());
				}
				Country country = null;
				for (Country c : countries) {
					// The first country whose lowercased description contains the filtered text
					// wins; an empty filtered text matches the first country.
					if (c.getCountryDescription().toLowerCase().contains(stringBuilder.toString().toLowerCase())) {
						country = c;
						break;
					}
				}

				if (country != null) {
					destinationNationText.setText(country.getCountryDescription());
					// Repeats the selectCountry steps without moving focus to the name field.
					populateCurrencies(country);
				}
				break;

			case "conditionKO":
				eulaCheckBox.setChecked(false);
				break;

			case "conditionOK":
				eulaCheckBox.setChecked(true);
				// Speaks the follow-up prompt through the app's shared TextToSpeech, dropping any
				// queued speech.
				TextToSpeech tts = ((BaseActivity) getActivity()).getApp().getTextToSpeech();
				tts.speak((String) getResources().getString(R.string.interactive_command_moneygram), TextToSpeech.QUEUE_FLUSH, null);
		}
	}

	@Override
	public void startRecognition(Intent intent, int code) {
		// Launching from the fragment sends the result to onActivityResult, which passes it to
		// voiceCommand.handleResult.
		startActivityForResult(intent, code);
	}

	//Performs consequent actions based on the selected country
	private void selectCountry(Country country){
		// A null country is ignored; otherwise the currency spinner is rebuilt, and its listener
		// then resets the type spinner.
		if (country != null) {
			destinationNationText.setText(country.getCountryDescription());
			populateCurrencies(country);

			if (!nameField.hasFocus()) {
				nameField.requestFocus();
			}			
		}
	}

	/**
	 * Static, so the system can recreate it; the fragment reference is not restored then.
	 */
	public static class CountryPickerDialog extends ListDialog<Country> {
		private MoneygramFragment fragment;
		
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int which, long id) {
			// The base handling runs first, then the clicked country goes to the owning fragment.
			super.onItemClick(adapter, view, which, id);

			Country country = (Country) adapter.getAdapter().getItem(which);
			// setFragment must be called before the list is shown. After recreation the parent
			// fragment is used instead.
			if (fragment == null) {
				fragment = (MoneygramFragment) getParentFragment();
			}
			fragment.selectCountry(country);
		}

		public void setFragment(MoneygramFragment fragment) {
			this.fragment = fragment;
		}
	}

	/**
	 * Loads a CurrencyList from "/currency_transfer.json"; both showResult and onPostExecute go to
	 * onCurrencyListLoaded.
	 */
	private class CurrencyTransferTask extends AsyncJsonLoader {
		CurrencyTransferTask(){
			super(getActivity(), true, "/currency_transfer.json", CurrencyList.class);
		}

		@Override
		public void showResult(Serializable serializable) {
			onCurrencyListLoaded((CurrencyList) serializable);
		}

		public void onCurrencyListLoaded(CurrencyList result){
			super.showResult(result);

			// A null result leaves countries unchanged, and only a loaded list without currencies
			// shows the error dialog.
			if (result != null) {
				countries = result.getCurrencies();
			
				if (countries == null) {
					new MessageDialog().show(getChildFragmentManager(), getString(R.string.resultTitle), getString(R.string.genericError), true);
				}
			}
		}

		@Override
		public void onPostExecute(Object o) {
			onCurrencyListLoaded((CurrencyList) o);
		}
	}
	/**
	 * Reports the remote-config PP lock and returns false when the fragment is not attached to an
	 * activity.
	 */
	public boolean isAvailable(){
		if(getActivity()!=null)
			return RemoteConfigReader.isPpLocked(((PMApp) getActivity().getApplication()).getRemoteConfig());
		else
			return false;
	}
}
