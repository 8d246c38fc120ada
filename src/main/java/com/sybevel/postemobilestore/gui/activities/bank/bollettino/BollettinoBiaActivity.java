/*
 * Drives a blank postal payment slip form. The user fills account number, holder, reason and
 * amount on one of two tabs, for themselves or on behalf of someone, or dictates them through a
 * VoiceSession. Paying is a chain of activity results: confirm validates and opens a landing page
 * or login, a successful login opens a first PIN prompt, onResume sends a verification request,
 * and a successful verification opens a second PIN prompt whose PIN onResume sends with the
 * confirmation request. pinCode and bollettinoResult carry that chain between onActivityResult,
 * onResume and the check task, and whether each is null picks the next request. Voice actions
 * arrive in onVoiceAction, which fills fields or records a tab switch that onResume applies before
 * rebuilding the field map handed to the session.
 */
package com.sybevel.postemobilestore.gui.activities.bank.bollettino;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.landing.image.LandingPage;
import com.sybevel.postemobilestore.core.actions.TrackingHelper;
import com.sybevel.postemobilestore.dialog.VoiceSession;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.LandingpageActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.core.PinPushActivity;
import com.sybevel.postemobilestore.gui.activities.core.ServiceNotificationPushActivity;
import com.sybevel.postemobilestore.gui.activities.post.fragment.BollettinoTabFragment;
import com.sybevel.postemobilestore.gui.activities.post.fragment.OtherBollettinoFragment;
import com.sybevel.postemobilestore.gui.activities.recharge.fragment.PaymentFragment;
import com.sybevel.postemobilestore.gui.listeners.CardSource;
import com.sybevel.postemobilestore.gui.utilities.FieldValidator;
import com.sybevel.postemobilestore.gui.utilities.SessionUtils;
import com.sybevel.postemobilestore.gui.utilities.ValidatorList;
import com.sybevel.postemobilestore.service.gateway.invoke.VerificaBollettinoService;
import com.sybevel.postemobilestore.service.gateway.invoke.BulletinConfirmService;
import com.sybevel.postemobilestore.service.model.FeeResponse;
import com.sybevel.postemobilestore.service.request.BollettinoConfirmRequest;
import com.sybevel.postemobilestore.service.request.BollettinoVerifyRequest;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.util.ContactsHelper;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BollettinoBiaActivity  extends BollettinoPermissionActivity implements VoiceSession.PaymentController, VoiceSession.VoiceActionHandler{

	// keys of the fields passed to the voice session
	private final String keyFlag = "1";
	private final String keyAccount = "8";
	private final String keyOwner = "9";
	private final String keyCausal = "10";
	private final String keyAmount = "11";

	/**
	 * Ordered map from voice field key to the view the session fills, rebuilt by buildFormData
	 * whenever the voice session changes tab.
	 */
	private LinkedHashMap<String, Object> formData;
	/**
	 * Both labels are compared in the switch of onResume, so they must stay compile-time constant
	 * strings.
	 */
	public final String forYouLabel = "Per te";
	public final String forOtherLabel ="Per conto di";
	private FragmentTabHost tabHost;
	private EditText ccNumberField, ownerField, causalField;
	private TextView notifyResultView;

	private ValidatorList validators;
	private PaymentFragment paymentFragment;

	/**
	 * PIN returned by the last PinPushActivity; non-null tells onResume to send a request, and it
	 * is cleared once sent.
	 */
	private String pinCode;
	/**
	 * Set only by a successful verification; while non-null, the next PIN confirms this
	 * transaction instead of starting a new verification.
	 */
	private FeeResponse  bollettinoResult;

	private VoiceSession voiceSession;
	/**
	 * Tab label requested by voice and waiting for onResume to switch to it; empty means nothing
	 * is pending.
	 */
	private String pendingTab = "";
	/**
	 * Label of the tab the user is on, updated by the tab listener; empty until a tab change or
	 * after resumeKO.
	 */
	private String currentTab = "";
	/**
	 * Default key handed to the voice session: 1 with no tab chosen, 8 on the own-payment tab, 2
	 * on the on-behalf tab.
	 */
	private String formCode = "1";
	/**
	 * Set when the user confirms by voice and passed to the PIN prompt; any cancelled activity
	 * result clears it.
	 */
	private boolean confirmed = false;
	/**
	 * Uptime of the last accepted microphone request, used to drop requests less than 2000 ms
	 * apart.
	 */
	private long t0 = 0;
	/**
	 * Tab the voice session works on; onVoiceAction compares it with currentTab to detect a manual
	 * tab change during a session.
	 */
	private String activeTab = "";

	/**
	 * Bollettino check task.
	 */
	private class BollettinoCheckTask extends VerificaBollettinoService {

		public BollettinoCheckTask(BaseActivity activity) {
			super(activity);
		}

		/**
		 * Routes the raw task result through handleResponse, which casts it to FeeResponse.
		 */
		@Override
		public void onPostExecute(Object result) {
			handleResponse((FeeResponse)result);
		}

		@Override
		public void handleResponse(FeeResponse response) {
			super.handleResponse(response);
			// Only a successful response is kept, so that onResume sends the next PIN as a
			// confirmation of this transaction.
			if (response.isSuccess()) {
				bollettinoResult = response;
				Intent intent = new Intent(BollettinoBiaActivity.this,PinPushActivity.class);
				// Argument order must match the placeholders of summaryBollettino: payee, credited
				// account, fee, amount, payment method.
				intent.putExtra("summary", String.format(getString(R.string.summaryBollettino), bollettinoResult.getNormalizedPayee(),
						bollettinoResult.getCcCredit(), bollettinoResult.getFee(), paymentFragment.getAmount(), paymentFragment.getPaymentText()));
				// Unlike the first prompt from startPinPush, this one sets both flags and carries
				// the full summary.
				intent.putExtra("ENCRYPTED",true);
				intent.putExtra("DISPOSITIVE",true);
				startActivityForResult(intent,PinPushActivity.getRequestCode());


			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_bollettino);

		paymentFragment = (PaymentFragment) getSupportFragmentManager().findFragmentById(R.id.payment);
		paymentFragment.setAmountEnabled(true, true);
		paymentFragment.updatePaymentMethod(true, true, false);


		View leftTab = View.inflate(this, R.layout.tab_sx, tabHost);
		((TextView)leftTab.findViewById(R.id.label)).setText(R.string.forYou);

		View rightTab = View.inflate(this, R.layout.tab_dx, tabHost);
		((TextView)rightTab.findViewById(R.id.label)).setText(R.string.forOther);

		tabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		tabHost.getTabWidget().setDividerDrawable(null);
		// Tab tags are the localized forYou and forOther strings; the change listener maps them
		// back to forYouLabel and forOtherLabel.
		tabHost.addTab(tabHost.newTabSpec(getString(R.string.forYou)).setIndicator(leftTab), BollettinoTabFragment.class, null);
		tabHost.addTab(tabHost.newTabSpec(getString(R.string.forOther)).setIndicator(rightTab), OtherBollettinoFragment.class, null);

		findViewById(R.id.zxing).setVisibility(View.GONE);
		findViewById(R.id.codesBox).setVisibility(View.GONE);

		notifyResultView = (TextView) findViewById(R.id.notifyResult);
		ccNumberField = (EditText) findViewById(R.id.num_cc);
		ownerField = (EditText) findViewById(R.id.intestatario);
		causalField = (EditText) findViewById(R.id.causale);
		
		// getServiceCode compares against this exact text, so both must change together.
		notifyResultView.setText("Solo E-mail");

		// All three text fields are required; confirm runs these checks after the tab's own
		// validation.
		validators = new ValidatorList();
		validators.add(new FieldValidator(this, ccNumberField, true, R.array.errorCC));
		validators.add(new FieldValidator(this, ownerField, true, R.array.errorIntestatario));
		validators.add(new FieldValidator(this, causalField, true, R.array.errorCausale));

		notifyResultView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivityForResult(new Intent(BollettinoBiaActivity.this,ServiceNotificationPushActivity.class), ServiceNotificationPushActivity.getRequestCode());
			}
		});

		findViewById(R.id.save).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Saving to contacts needs a certified profile; loading has no such check.
				if (getApp().getAuthStore().getAccount().getUserAccessInfo().isCertProfile()) {
					requestContactsPermission(1);
				} else {
					Toast.makeText(BollettinoBiaActivity.this, R.string.needCertified, Toast.LENGTH_LONG).show();
				}
			}
		});
		findViewById(R.id.load).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				requestContactsPermission(2);
			}
		});

		// Prefill from the launching intent; each key is optional and an absent key leaves its
		// field unchanged.
		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle.containsKey("intestatario")) {
				ownerField.setText(bundle.getString("intestatario"));
			}

			if (bundle.containsKey("causale")) {
				causalField.setText(bundle.getString("causale"));
			}

			if (bundle.containsKey("nconto")) {
				ccNumberField.setText(bundle.getString("nconto"));
			}
		}

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String s) {
				// A tag other than the two known ones leaves currentTab unchanged.
				if (s.equalsIgnoreCase(getString(R.string.forYou))){
					currentTab = forYouLabel;
				}else if (s.equalsIgnoreCase(getString(R.string.forOther))){
					currentTab = forOtherLabel;
				}
			}
		});
		if(getIntent().getBooleanExtra("voiceActionKey",false))
			startVoiceCommand();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.microphone){
			startVoiceCommand();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 125 comes from the landing pages opened in confirm; an OK result there
		// continues to login before any other code is checked.
		if (resultCode == RESULT_OK) {
			if(requestCode == 125){
				startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.getRequestCode());
				return;
			}
			// Codes 33 and 34 carry a picked contact in data.getData(): 33 stores the current
			// account number on it for this user, 34 reads back the account number and holder.
			if (requestCode == 33) {
				ContactsHelper.saveZennovanValue2(this, data.getData(), getApp().getAuthStore().getAccount().getTokenInfo().getUserId(), ccNumberField.getText().toString());
			} else if (requestCode == 34) {
				String[] contactData = ContactsHelper.loadZennovanValue2(this, data.getData(), getApp().getAuthStore().getAccount().getTokenInfo().getUserId());
				ccNumberField.setText(contactData[0]);
				ownerField.setText(contactData[1]);
			} else if (requestCode == ServiceNotificationPushActivity.getRequestCode()) {
				notifyResultView.setText(data.getStringExtra("serviceNotification"));
			} else if (requestCode == LoginActivity.getRequestCode() && paymentFragment.checkPaymentAllowed()) {
				startPinPush();
			}else if(requestCode == PinPushActivity.getRequestCode()){
				// The PIN is only stored here; onResume, which Android calls after
				// onActivityResult as the activity returns, sends it.
				pinCode = data.getStringExtra("keyPin");
			}else if(voiceSession != null){
				voiceSession.handleResult(requestCode, data);
			}
		}
		else{
			// Cancelling either PIN prompt drops the verification, so the next attempt starts
			// again from verification.
			if(requestCode == PinPushActivity.getRequestCode()) {
				pinCode = null;
				bollettinoResult = null;
			}
		}

		// Any cancelled result, whatever its request code, withdraws a pending voice confirmation.
		if(resultCode == RESULT_CANCELED)
			confirmed = false;
	}

	@Override
	public void onResume() {
		super.onResume();

		// A PIN with no stored verification is the first one, so a verification is sent and
		// BollettinoCheckTask opens the second prompt. With a stored verification it is the second
		// PIN: that transaction is confirmed and both values are cleared, so a later resume sends
		// nothing.
		if (pinCode != null) {
			if (bollettinoResult == null) {

				// The reason is trimmed and newlines become spaces, so "line one\nline two " is
				// sent as "line one line two". The card source comes from the fragment of the
				// current tab.
				BollettinoVerifyRequest verifyRequest =
						new BollettinoVerifyRequest(getServiceCode(), paymentFragment.getAmount(), "123", ccNumberField.getText().toString(), ownerField.getText().toString(), "NULL",
								causalField.getText().toString().trim().replace('\n', ' '), null, null, ((CardSource)getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag())).buildRequest());
				new BollettinoCheckTask(this).execute(verifyRequest);

				// Cleared at once so a further resume before the task answers does not send a
				// second verification.
				pinCode = null;
			} else {

				BollettinoConfirmRequest confirmRequest =
						new BollettinoConfirmRequest(pinCode, getServiceCode(), bollettinoResult.getTransactionId(),
								paymentFragment.getAmount(), null, ccNumberField.getText().toString(), "123", ownerField.getText().toString(),
								causalField.getText().toString().trim().replace('\n', ' '), null, null);
				new BulletinConfirmService(this, true, false, false).execute(confirmRequest);
				pinCode = null;
				bollettinoResult = null;

			}
		}

		// Applies a tab switch requested by voice; a value other than the two labels switches
		// nothing but still triggers the delayed rebuild.
		if(!pendingTab.isEmpty()){

			//start setting up the fields needed for voice recognition
			switch (pendingTab){
				case forYouLabel:
					tabHost.setCurrentTab(0);
					currentTab = forYouLabel;
					activeTab = forYouLabel;
					break;
				case forOtherLabel:
					tabHost.setCurrentTab(1);
					currentTab = forOtherLabel;
					activeTab = forOtherLabel;
					break;
			}

			// rebuild the form data shortly after the tab switch
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					buildFormData();

					// Cleared so later resumes do not repeat the switch.
					pendingTab = "";
					if(voiceSession != null){
						voiceSession.setFields(formData);
						voiceSession.setDefaultKey(formCode);
					}
					voiceSession.begin(false);

				}
			}, 50);
		}
	}

	/**
	 * Checks run in this order and stop at the first failure: the tab's card source, the three
	 * required fields, the amount, then whether payment is allowed. Each passing path ends at a
	 * landing page on request 125, whose OK result leads to login, or at login directly; the PIN
	 * prompt follows login in onActivityResult. The view argument is unused, so the voice flow
	 * passes null.
	 */
	public void confirm(View view) {
		if (!((CardSource)getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag())).isValid() || !validators.validate() || !paymentFragment.validateAmount() || !paymentFragment.checkPaymentAllowed()){
			return;
		}

		if (!paymentFragment.isRemoteConfigPpLocked()) {
			if(SessionUtils.isSessionValid(this)){
				Intent intent = new Intent(this, LandingpageActivity.class);
				intent.putExtra("landingpage", "pmint_lock_bp");
				intent.setAction("finish_action");
				startActivityForResult(intent, 125);
			}
			else
				startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.getRequestCode());
		} else {
			Intent intent = new Intent(this, LandingpageActivity.class);
			intent.putExtra("landingpage", LandingPage.getStopPmint(paymentFragment.isRemoteConfigPpLocked()));
			intent.setAction("finish_action");
			startActivityForResult(intent, 125);
		}
	}
	/**
	 * Starts pin push.
	 */
	private void startPinPush() {
		// First PIN prompt of the flow, with a generic summary and both flags off; voiceActionKey
		// tells it whether the user already confirmed by voice.
		Intent intent = new Intent(this,PinPushActivity.class);
		intent.putExtra("summary", getString(R.string.summaryDefaut));
		intent.putExtra("ENCRYPTED",false);
		intent.putExtra("DISPOSITIVE", false);
		intent.putExtra("voiceActionKey", confirmed);
		startActivityForResult(intent, PinPushActivity.getRequestCode());
	}

	/**
	 * Four codes from two choices: whether the notification text is exactly "Solo E-mail" and
	 * whether PP is selected. For example, email only with PP gives D028; any other text without
	 * PP gives D025.
	 */
	public String getServiceCode() {
		if(notifyResultView.getText().toString().equals("Solo E-mail")){
			return paymentFragment.isPpSelected()? "D028" : "D027";
		}else{
			return paymentFragment.isPpSelected()? "D026" : "D025";
		}
	}

	private void startVoiceCommand() {
		// Tracking fires on every call, even those dropped by the throttle.
		TrackingHelper.trackClick(this, "android_comandovocale", "microfono");
		// With t0 at 0 the first call passes once uptime exceeds 2000 ms. Calls at 10000 and 11500
		// ms: the second is dropped, while a third at 12100 passes.
		if (SystemClock.uptimeMillis() - t0 > 2000){
			t0 = SystemClock.uptimeMillis();

			// The voice setting counts as enabled when never set; when off, only a warning dialog
			// is shown.
			if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
					.getBoolean(getString(R.string.voice_command_settings), true)) {

				new MessageDialog().show(getSupportFragmentManager(),
						getString(R.string.fp_warning),
						getString(R.string.voice_command_alert), false);
			} else {
				try {
					// The session starts on whichever tab is showing; if construction throws, the
					// trace is printed and any previous session is kept.
					activeTab = tabHost.getCurrentTabTag();
					buildFormData();
					voiceSession = new VoiceSession(this, "/marvin_bollettinobiancoV2.json", formCode, this, formData);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onVoiceAction(String action, String value) {
		// Apart from the two continue answers, any action that arrives after the user left
		// activeTab for another tab is rejected with askError.
		if(!action.equals("continueKO") && !action.equals("continueOK") && !TextUtils.isEmpty(currentTab) && !currentTab.equalsIgnoreCase(activeTab)){
			voiceSession.askError();
		}else{
			switch (action){
				case "continueKO":
					// Returns to the session's tab; onResume performs the switch.
					pendingTab = activeTab;
					break;

				// Adopts the tab the user moved to and restarts the session on its fields.
				case "continueOK":
					activeTab = currentTab;
					buildFormData();

					voiceSession.setDefaultKey(formCode);
					voiceSession.setFields(formData);
					voiceSession.begin(false);
					break;

				case "resumeKO":
					// Back to the initial state: code 1 and no tab, so buildFormData adds the flag
					// key as false.
					formCode = "1";
					currentTab = "";

					voiceSession.setDefaultKey(formCode);
					buildFormData();
					voiceSession.setFields(formData);
					voiceSession.begin(false);
					break;

				case "resumeOK":
					// Marks the flag as answered in the session's own map before the next
					// question.
					voiceSession.getFields().put(keyFlag, true);
					voiceSession.askNext();
					break;

				case "my":
					// Only records the choice; the switch and rebuild happen in onResume.
					pendingTab = forYouLabel;
					break;

				case "other":
					pendingTab = forOtherLabel;
					break;

				case "number":
					// Keeps only digits and joins every run, so "12 34-56" becomes 123456.
					Matcher m = Pattern.compile("\\d+").matcher(value);

					StringBuilder number = new StringBuilder();

					while(m.find()) {
						number.append(m.group());
					}

					ccNumberField.setText(number.toString());
					voiceSession.askNext();
					break;

				case "owner":
					ownerField.setText(value.toString());
					voiceSession.askNext();
					break;

				case "causal":
					causalField.setText(value.toString());
					voiceSession.askNext();
					break;

				case "amount":
					// Normalizes the spoken amount to digits and commas: "12 virgola 50" and
					// "12.50" both become "12,50". A ",0," is collapsed, so "3,0,5" becomes "3,5".
					value = value.replace("virgola", ",").replace(".", ",").replace(" ", "").replace(":", ",").replaceAll("[^\\d,]", "");
					value = value.contains(",0,") ? value.replace(",0,", ",") : value;

					// Takes digits, one optional separator and up to two decimals, so "1234,567"
					// yields "1234,56". The amount is reset to "0,00" first, so input with no
					// digits leaves zero.
					m = Pattern.compile("\\d+(.{0,1}\\d{0,2})").matcher(value);

					paymentFragment.setAmount("0,00");

					if (m.find()) {
						paymentFragment.setAmount(m.group());
					}

					voiceSession.askNext();
					break;

				case "confirmOK":
					// Recorded for the PIN prompt; confirm runs 50 ms later, outside this
					// callback.
					confirmed = true;
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							confirm(null);
						}
					}, 50);
					break;

				case "confirmKO":
					break;

				default:
					// Unknown actions reach the current tab's fragment only when it is an
					// OtherBollettinoFragment; otherwise they are ignored.
					Fragment fr = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
					if(fr instanceof OtherBollettinoFragment){
						((VoiceSession.VoiceActionHandler)fr).onVoiceAction(action, value);
					}
					break;
			}
		}
	}

	//------------------------------------------------ PaymentController ----------------------------------------------------

	@Override
	public void startRecognition(Intent intent, int code) {
		// VoiceSession starts recognition through this; the result comes back through the last OK
		// branch of onActivityResult to handleResult.
		startActivityForResult(intent, code);
	}

	//------------------------------------------ Preparation of data for voice actions ---------------------------------------

	private void buildFormData(){
		// Values are the views themselves, not their text, and LinkedHashMap keeps the order they
		// are put in.
		formData = new LinkedHashMap<>();

		// With no tab or the own-payment tab, the code is 1 or 8, followed by the four shared
		// fields.
		if (currentTab.isEmpty() || currentTab.equalsIgnoreCase(forYouLabel)){

			if (!currentTab.isEmpty()){
				formCode = "8";
			}else{
				formCode = "1";
				// This runs only when currentTab is empty, so the flag is always stored as false.
				formData.put(keyFlag, !currentTab.isEmpty());
			}

			formData.put(keyAccount, ccNumberField);
			formData.put(keyOwner, ownerField);
			formData.put(keyCausal, causalField);
			formData.put(keyAmount, paymentFragment.getAmountField());

		}else if (currentTab.equalsIgnoreCase(forOtherLabel) ){
			// On-behalf fields are added only if the fragment is an OtherBollettinoFragment;
			// otherwise the map stays empty and formCode keeps its last value.
			Fragment fr = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());

			if(fr instanceof OtherBollettinoFragment){
				formCode = "2";
				LinkedHashMap<String, Object> iban = ((OtherBollettinoFragment)fr).getFieldsByKey();
				// The fragment's keys go in first; the four shared keys follow and replace any
				// equal key the fragment supplied.
				formData.putAll(iban);

				formData.put(keyAccount, ccNumberField);
				formData.put(keyOwner, ownerField);
				formData.put(keyCausal, causalField);
				formData.put(keyAmount, paymentFragment.getAmountField());
			}
		}
	}

	@Override
	public VoiceSession getVoiceSession() {
		// Null until a voice command has created a session.
		return voiceSession;
	}
}
