/*
 * The transfer runs as a chain of activity results. onCreateView starts LoginActivity, and a
 * successful login checks the cached cards, sets the payment methods and may start a voice
 * session. Confirm validates the form and routes to a lock landing page, a redirect to
 * BankPaymentFragment, or submitTransfer, which opens PinPushActivity. The returned PIN is kept in
 * pendingPin until onResume builds the PaymentRequest from the current field values.
 * voiceActionFlag links a voice confirmation to the PIN screen, and a cancelled result clears it.
 */
package com.sybevel.postemobilestore.gui.activities.bank;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.core.actions.TrackingHelper;
import com.sybevel.postemobilestore.core.card.AbstractCard;
import com.sybevel.postemobilestore.core.card.BankingCard;
import com.sybevel.postemobilestore.dialog.VoiceSession;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.LandingpageActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.core.PinPushActivity;
import com.sybevel.postemobilestore.gui.activities.main.DrawerActivity;
import com.sybevel.postemobilestore.gui.activities.main.MainActivity;
import com.sybevel.postemobilestore.gui.activities.recharge.fragment.PaymentFragment;
import com.sybevel.postemobilestore.gui.utilities.FieldValidator;
import com.sybevel.postemobilestore.gui.utilities.ValidatorList;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;
import com.sybevel.postemobilestore.landing.image.LandingPage;
import com.sybevel.postemobilestore.service.gateway.invoke.PaymentService;
import com.sybevel.postemobilestore.service.request.PaymentRequest;
import com.sybevel.postemobilestore.toolkit.activities.BaseFragment;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.util.ContactsHelper;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds a SEPA transfer form that can be filled by hand, from a saved contact, from arguments or
 * by a voice session. Confirming leads to a PIN screen, and the payment is sent in onResume() once a PIN
 * has come back.
 */
public class BonificoSepaFragment extends BaseFragment implements VoiceSession.VoiceActionHandler {

	/**
	 * Order of insertion matters: index 0 is the owner, 1 the reason and 2 the IBAN, and the save
	 * button validates only get(2).
	 */
	private ValidatorList validators;
	private PaymentFragment paymentFragment;

	/**
	 * Written by onActivityResult and read and cleared by onResume; null means no payment is
	 * waiting to be sent.
	 */
	private String pendingPin;

	private VoiceSession voiceCommand;
	private final String keyTwo = "2";// voice parameter key of the country flag
	/**
	 * Rebuilt on each voice start, so it holds the field references and the countrySelected value
	 * current at that moment.
	 */
	private LinkedHashMap<String, Object> voiceParams;
	private Spinner countrySpinner;
	private EditText bicField;
	private LinearLayout bicBox;
	private EditText reasonField;
	/**
	 * Only ever set to true here, by choosing a country other than Italia or by a voice answer.
	 * Picking Italia again does not clear it.
	 */
	private boolean countrySelected;
	private EditText ownerField;
	private EditText ibanField;
	/**
	 * Set true by a voice confirmation and sent to the PIN screen as voiceActionKey. Any
	 * RESULT_CANCELED in onActivityResult resets it to false.
	 */
	private boolean voiceActionFlag = false;
	/**
	 * Uptime in milliseconds of the last accepted voice start, used to ignore repeated taps.
	 */
	private long lastVoiceTime = 0;
	private Button confirmButton;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		try {
			// When banking access is locked and the logged-in account has no aliases, the landing
			// page opens and the host activity finishes. Any exception thrown by this check is
			// ignored, and view creation continues.
			if (hasBankingAccess()) {
				if (((BaseActivity) getActivity()).getApp().getAuthStore().isLoggedIn() && ((BaseActivity) getActivity()).getApp().getAuthStore().getAccount().getUserAccessInfo().hasAliases() == false) {
					Intent intent = new Intent(getActivity(), LandingpageActivity.class);
					intent.putExtra("landingpage", LandingPage.getStopPmint(hasBankingAccess()));

					// A RESULT_OK for request code 125 is handled in onActivityResult by calling
					// submitTransfer.
					startActivityForResult(intent, 125);
					getActivity().finish();
				}
			}
		} catch (Exception e) {
		}

		setHasOptionsMenu(true);
		getActivity().setTitle("Bonifico SEPA");
		View view = inflater.inflate(R.layout.bank_bonifico_sepa, container, false);
		// The payment block is a fragment nested in the inflated layout, found through the child
		// fragment manager. The call after it assumes the block is present.
		paymentFragment = (PaymentFragment) getChildFragmentManager().findFragmentById(R.id.payment);
		paymentFragment.setAmountEnabled(true, true);

		pendingPin = null;

		bindViews(view);

		countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (!countrySpinner.getSelectedItem().toString().equalsIgnoreCase("Italia")) {
					countrySelected = true;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Positions in this list are fixed by the order of the add calls below and are relied on
		// by the save button.
		validators = new ValidatorList();
		validators.add(new FieldValidator(getActivity(), ownerField, true, R.array.errorIntestatario));
		validators.add(new FieldValidator(getActivity(), reasonField, true, R.array.errorCausale));
		validators.add(new FieldValidator(getActivity(), ibanField, true, 0));

		// add listener to show BIC if iban is not IT type
		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The check is case-insensitive, so typing "it" already hides the BIC box.
				String str = s.toString().toUpperCase(Locale.getDefault());
				// An IT IBAN hides and clears the BIC so no stale BIC stays in the form. onResume() sends
				// a BIC only for IBANs not starting with IT.
				if (str.startsWith("IT")) {
					bicBox.setVisibility(View.GONE);
					bicField.setVisibility(View.GONE);
					bicField.setText("");
				} else {
					bicBox.setVisibility(View.VISIBLE);
					bicField.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		ibanField.addTextChangedListener(textWatcher);

		ibanField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// Spaces are removed and the text is upper-cased before any formatting, so text
				// that was formatted earlier is rebuilt from the bare IBAN.
				String iban = ibanField.getText().toString().trim().replace(" ", "").toUpperCase(Locale.getDefault());
				String ibanFormatted = iban;
				// Grouping applies only to an IT IBAN of exactly 27 characters when the field
				// loses focus. For example, IT12A1234567890123456789012 becomes "IT 12 A 12345
				// 67890 123456789012".
				if (!hasFocus && iban.startsWith("IT") && iban.length() == 27) {
					ibanFormatted = iban.substring(0, 2) + " " + iban.substring(2, 4) + " " + iban.substring(4, 5) + " " + iban.substring(5, 10) + " " + iban.substring(10, 15) + " " + iban.substring(15);
				}
				// setText also runs when the field gains focus, which strips the grouping spaces
				// while the user edits. Each call fires the TextWatcher again.
				ibanField.setText(ibanFormatted);
			}
		});

		view.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Saving to a contact checks only the IBAN field, not the owner or reason, and
				// only a certified profile may save.
				if (validators.get(2).validate()) {

					if (((PMApp) getActivity().getApplication()).getAuthStore().getAccount().getUserAccessInfo().isCertProfile()) {
						try {
							((MainActivity) getActivity()).requestContactsPermission(BonificoSepaFragment.this, 1);
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						Toast.makeText(getActivity(), R.string.needCertified, Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		view.findViewById(R.id.load).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				try {
					((MainActivity) getActivity()).requestContactsPermission(BonificoSepaFragment.this, 2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		confirmButton = (Button) view.findViewById(R.id.confirm);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The && chain stops at the first failure, so the field validators do not run if
				// the amount is invalid.
				if (paymentFragment.validateAmount() && validators.validate() && paymentFragment.checkPaymentAllowed()) {
					if (paymentFragment.isPpSelected()) {
						Intent intent = new Intent(getActivity(), LandingpageActivity.class);
						intent.putExtra("landingpage", LandingPage.getStopPmint(hasBankingAccess()));
						intent.setAction("finish_action");
						startActivityForResult(intent, 125);

					} else {
						if (hasAccountAccess() && paymentFragment.isCcSelected()) {
							Intent intent = new Intent(getActivity(), LandingpageActivity.class);
							intent.putExtra("landingpage", "pmint_lock_bp");
							intent.setAction("finish_action");
							startActivityForResult(intent, 125);
						} else {
							// Spaces are removed, so the pattern needs exactly 27 characters: IT,
							// three characters, 07601, then seventeen characters. substring(15)
							// passes the last 12 characters to BankPaymentFragment instead of
							// sending a SEPA transfer.
							if (getIban().replace(" ", "").matches("^(IT|it|It|iT).{3}07601.{17}")) {
								new MessageDialog().show(getFragmentManager(), getString(R.string.resultTitle), getString(R.string.bonificoToPostagiro), false);
								Bundle b = new Bundle(3);
								b.putString("NUMCC", getIban().substring(15));
								b.putString("AMOUNT", paymentFragment.getAmount());
								b.putString("causale", reasonField.getText().toString());
								getActivity().setTitle(R.string.GirocontoActivityTitle);
								BankPaymentFragment fragment = new BankPaymentFragment();
								fragment.setArguments(b);
								if (getFragmentManager() != null) {
									getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
								}
							} else {
								submitTransfer();
							}
						}
					}
				}
			}
		});
		// A prefilled IBAN goes through the TextWatcher, so the BIC box already matches the
		// argument's country prefix.
		if (getArguments() != null) {
			if (getArguments().containsKey("intestatario")) {
				ownerField.setText(getArguments().getString("intestatario"));
			}
			if (getArguments().containsKey("causale")) {
				reasonField.setText(getArguments().getString("causale"));
			}
			if (getArguments().containsKey("iban")) {
				ibanField.setText(getArguments().getString("iban"));
			}
		}

		((BaseActivity) getActivity()).getApp().trackScreen("BonificoFragment");

		// Login is requested each time the view is created. Its result drives the card check and
		// the voice auto-start below.
		startActivityForResult(new Intent(getActivity(), LoginActivity.class), LoginActivity.getRequestCode());

		return view;
	}

	/**
	 * Page 1 picks a contact to store the IBAN on (result 1432), and page 2 picks a contact to
	 * load an IBAN from (result 2432).
	 */
	@Override
	public void onPageChanged(int page) {
		if (page == 1) {
			ContactsHelper.pickContact(this, 1432);
		} else if (page == 2) {
			ContactsHelper.pickContact(this, 2432);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 125) {
				// Reached when a landing page started with code 125 returns OK, including the ones
				// started from onCreateView and from submitTransfer.
				submitTransfer();
			} else if (requestCode == 1432) {
				// Stores the current space-free IBAN on the picked contact, keyed by the logged-in
				// user id.
				ContactsHelper.saveZennovanValue3(getActivity(), data.getData(), ((PMApp) getActivity().getApplication()).getAuthStore().getAccount().getTokenInfo().getUserId(), getIban());
			} else if (requestCode == 2432) {
				String[] values = ContactsHelper.loadZennovanValue3(getActivity(), data.getData(), ((PMApp) getActivity().getApplication()).getAuthStore().getAccount().getTokenInfo().getUserId());
				// The loaded array holds the IBAN at index 0 and the owner at index 1.
				setIban(values[0]);
				ownerField.setText(values[1]);
				// Focusing the IBAN field runs the focus listener, which rewrites the text without
				// spaces. The grouping is applied again when focus leaves.
				ibanField.requestFocus();
			} else if (requestCode == PinPushActivity.getRequestCode()) {
				// Stored here and sent later by onResume(). Request codes 125, 1432 and 2432 must stay
				// distinct from the PinPush and Login codes.
				pendingPin = data.getStringExtra("keyPin");
			} else if (requestCode == LoginActivity.getRequestCode()) {
				// controllo su carta abilitata all'operazione
				SparseArray<AbstractCard> cardsList = (SparseArray) ((PMApp) getActivity().getApplication()).getCardCache().get(1);
				// The flag becomes true if any cached card is marked preferred and has card id 26
				// or 261. Every cached entry is cast to BankingCard.
				boolean enabledCard = false;
				if (cardsList != null) {
					for (int i = 0; i < cardsList.size(); i++) {
						BankingCard card = (BankingCard) cardsList.valueAt(i);
						if (card.isPrefered() && (cardsList.valueAt(i).getCardId() == 26 ||
																			cardsList.valueAt(i).getCardId() == 261)) {
							enabledCard = true;
						}
					}
				}
				paymentFragment.updatePaymentMethod(true, enabledCard, false);
				// A fragment opened with voiceActionKey starts the voice session only after login
				// succeeds.
				if (getArguments() != null && getArguments().getBoolean("voiceActionKey", false)) {
					startVoiceCommand();
				}
			} else if (voiceCommand != null) {
				// Any other successful result, such as one started through startRecognition, is
				// passed to the active voice session.
				voiceCommand.handleResult(requestCode, data);
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			if (requestCode == LoginActivity.getRequestCode()) {
				((DrawerActivity) getActivity()).showHome();
			}
		}
		// Checked apart from the branch above, so a cancel of any request ends the voice-driven
		// flow.
		if (resultCode == Activity.RESULT_CANCELED) {
			voiceActionFlag = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs when the fragment resumes after the PIN screen. The request uses field values read
		// now, not when the summary was built.
		if (pendingPin != null) {
			String paymentType = null;
			// The type code depends on the selected payment method and stays null if neither
			// method is selected.
			if (paymentFragment.isCcSelected()) {
				paymentType = "D013";
			} else if (paymentFragment.isPpSelected()) {
				paymentType = "D138";
			}
			String bic = null;
			// The BIC is sent only for IBANs not starting with IT; otherwise null is sent.
			if (!getIban().startsWith("IT")) {
				bic = bicField.getText().toString();
			}
			new PaymentService(getActivity(), false)
				.execute(new PaymentRequest(pendingPin, paymentType, paymentFragment.getAmount(), reasonField.getText().toString().trim().replace('\n', ' '), null,
					ownerField.getText().toString(), getIban(), getResources().getStringArray(R.array.sepaCode)[countrySpinner.getSelectedItemPosition()], bic, null));

			// Cleared so that a later resume does not send the same payment again.
			pendingPin = null;
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.findItem(R.id.info).setVisible(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.info) {
			((BaseActivity) getActivity()).showInfo(R.string.BonificoInfo);
			return true;
		} else if (item.getItemId() == R.id.microphone) {
			startVoiceCommand();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// ----------------------------------------- private methods

	private void submitTransfer() {
		String iban = getIban();
		// The errorIban array holds the validation pattern at index 0 and the error message at
		// index 1.
		String[] regEx = getResources().getStringArray(R.array.errorIban);

		// Pattern.matches requires the whole space-free, upper-cased IBAN to match, not just a
		// prefix.
		boolean test = Pattern.matches(regEx[0], iban);
		if (test == true) {
			// When the remote config locks this payment path, the landing page is shown instead of
			// the PIN screen. Its OK result comes back as code 125.
			if (paymentFragment.isRemoteConfigPpLocked()) {
				Intent intent = new Intent(getActivity(), LandingpageActivity.class);
				intent.putExtra("landingpage", LandingPage.getStopPmint(hasBankingAccess()));
				intent.setAction("finish_action");

				startActivityForResult(intent, 125);
			} else {
				Intent intent = new Intent(getActivity(), PinPushActivity.class);
				// The domestic summary omits the BIC. The foreign summary passes it as an extra
				// format argument, so each string resource must match its own argument list.
				if (getIban().startsWith("IT")) {
					intent.putExtra("summary", String.format(getString(R.string.summaryBonificoIN), ownerField.getText().toString(),
						countrySpinner.getSelectedItem(), getIban(), reasonField.getText().toString(), paymentFragment.getAmount(), paymentFragment.getPaymentText()));
				} else {
					intent.putExtra("summary", String.format(getString(R.string.summaryBonificoOUT), ownerField.getText().toString(),
						countrySpinner.getSelectedItem(), getIban(), bicField.getText().toString(), reasonField.getText().toString(), paymentFragment.getAmount(),
							paymentFragment.getPaymentText()));
				}
				intent.putExtra("ENCRYPTED", true);
				intent.putExtra("DISPOSITIVE", true);
				// Tells the PIN screen whether the request came from a voice confirmation.
				intent.putExtra("voiceActionKey", voiceActionFlag);
				startActivityForResult(intent, PinPushActivity.getRequestCode());
			}
		} else {
			new MessageDialog().show(getFragmentManager(), getString(R.string.resultTitle), regEx[1], false);
		}
	}

	private void setIban(String iban) {
		ibanField.setText(iban);
	}

	private String getIban() {
		EditText field = ibanField;
		// Upper-cases and removes all spaces, so "it12 a123..." becomes "IT12A123...". Callers
		// compare prefixes and lengths on this form.
		return field.getText().toString().toUpperCase(Locale.getDefault()).replace(" ", "");
	}

	// ----------------------------------------- private voice methods

	private void startVoiceCommand() {
		TrackingHelper.trackClick(getActivity(), "android_comandovocale", "microfono");
		//ignoro input multipli in un certo intervallo di tempi
		long actual = SystemClock.uptimeMillis();
		// Starts are at least 2000 ms apart. With lastVoiceTime at 10000, a tap at 11500 is
		// ignored and one at 12100 runs. The time is updated only when a start is accepted.
		if (actual - lastVoiceTime > 2000) {
			lastVoiceTime = SystemClock.uptimeMillis();

			SharedPreferences sharedpref = PreferenceManager.getDefaultSharedPreferences(getContext());
			// Voice commands are on unless the setting has been turned off; otherwise a warning
			// dialog is shown.
			if (sharedpref.getBoolean(getString(R.string.voice_command_settings), true)) {
				try {
					buildVoiceParams();
					// The params are rebuilt first so that the session sees the current fields and
					// country flag.
					voiceCommand = new VoiceSession(getActivity(), "/marvin_bonificosepaV2.json", this, voiceParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				new MessageDialog().show(getChildFragmentManager(), getString(R.string.fp_warning), getString(R.string.voice_command_alert), false);
			}
		}
	}

	@Override
	public void onVoiceAction(String resultKey, String result) {
		// Each find() returns a run of ASCII word characters and spaces, and the residence case
		// joins them. Other characters are dropped, so "San Marino!" becomes "San Marino".
		Matcher m = Pattern.compile("(\\w* *)*").matcher(result);

		switch (resultKey) {
			case "resumeOK":
				voiceCommand.askNext();
				break;

			case "resumeKO":
				voiceCommand.begin(false);
				break;

			case "owner": // intestatario
				ownerField.setText(result);
				voiceCommand.askNext();
				break;

			case "residence": // paese di residenza
				StringBuilder country = new StringBuilder();
				int indexCountry = 0;
				while (m.find()) {
					country.append(m.group());
				}
				// Picks the first country whose name contains the spoken text, ignoring case. If
				// none matches, indexCountry ends at the array length and the spinner is left
				// unchanged.
				for (String current : getResources().getStringArray(R.array.sepaCountries)) {
					if (current.toLowerCase().contains(country.toString().toLowerCase())) {
						break;
					} else {
						indexCountry++;
					}
				}
				if (indexCountry < getResources().getStringArray(R.array.sepaCountries).length) {
					countrySpinner.setSelection(indexCountry);
				}
				countrySelected = true;
				// The voice params held a copy of the flag, so the session's field map is updated
				// directly to mark the country as answered.
				voiceCommand.getFields().put(keyTwo, countrySelected);
				voiceCommand.askNext();
				break;

			case "iban": // iban
				ibanField.setText(result.replace(" ", ""));
				voiceCommand.askNext();
				break;

			case "bic":
				bicField.setText(result.replace(" ", ""));
				voiceCommand.askNext();
				break;

			case "causal": // causale
				reasonField.setText(result);
				voiceCommand.askNext();
				break;

			case "amount": // amount
				// Turns spoken or typed separators into commas and drops everything else except
				// digits. For example, "12 virgola 50 euro" becomes "12,50", and "12.50" becomes
				// "12,50".
				String amount = result.replace("virgola", ",").replace(".", ",").replace(" ", "").replace(":", ",").replaceAll("[^\\d,]", "");
				// Collapses a stray zero between two separators, so "12,0,50" becomes "12,50".
				if (amount.contains(",0,")) amount = amount.replace(",0,", ",");
				// The first run of digits is kept, plus at most one separator and two decimals, so
				// "12,505" becomes "12,50".
				String validFormat = "\\d+(.{0,1}\\d{0,2})";
				Matcher matcher = Pattern.compile(validFormat).matcher(amount);
				// The amount is reset first, so an answer with no digits leaves 0,00 instead of an
				// earlier value.
				paymentFragment.setAmount("0,00");
				if (matcher.find()) {
					paymentFragment.setAmount(matcher.group());
				}
				voiceCommand.askNext();
				break;

			case "confirmOK": //avvio operazione
				// The flag is set before the click so that submitTransfer forwards it to the PIN
				// screen. The click is posted 50 ms later on the current thread's looper.
				voiceActionFlag = true;
				Handler handlerOut = new Handler();
				handlerOut.postDelayed(new Runnable() {
					@Override
					public void run() {
						confirmButton.performClick();
					}
				}, 50L);
				break;
		}

	}

	@Override
	public void startRecognition(Intent intent, int requestCode) {
		// Results of these requests come back through the fallback branch of onActivityResult to
		// voiceCommand.handleResult.
		startActivityForResult(intent, requestCode);
	}

	// ----------------------------------------- private methods
	private void bindViews(View view) {
		ownerField = (EditText) view.findViewById(R.id.intestatario);
		countrySpinner = (Spinner) view.findViewById(R.id.paese);
		ibanField = (EditText) view.findViewById(R.id.iban_edittext_1);
		bicField = (EditText) view.findViewById(R.id.bic);
		reasonField = (EditText) view.findViewById(R.id.causale);
		bicBox = (LinearLayout) view.findViewById(R.id.bicBox);
	}


	private void buildVoiceParams() {

		// LinkedHashMap keeps insertion order, so the keys are iterated as 1, 2, 5, 6, 3, 4. Key 2
		// holds a Boolean snapshot, while the others hold live EditText references.
		voiceParams = new LinkedHashMap<>();
		voiceParams.put("1", ownerField);
		voiceParams.put(keyTwo, countrySelected);
		voiceParams.put("5", reasonField);//causal
		voiceParams.put("6", paymentFragment.getAmountField());//amount
		voiceParams.put("3", ibanField);//iban
		voiceParams.put("4", bicField);
	}

	/**
	 * Returns isPpLocked, or false when getActivity() returns null.
	 */
	public boolean hasBankingAccess() {
		if (getActivity() != null) {
			return RemoteConfigReader.isPpLocked(((PMApp) getActivity().getApplication()).getRemoteConfig());
		} else {
			return false;
		}
	}

	/**
	 * Returns isBpLocked, or false when getActivity() returns null. When it is true, the confirm
	 * button routes current-account payments to the lock landing page.
	 */
	public boolean hasAccountAccess() {
		if (getActivity() != null) {
			return RemoteConfigReader.isBpLocked(((PMApp) getActivity().getApplication()).getRemoteConfig());
		} else {
			return false;
		}
	}
}
