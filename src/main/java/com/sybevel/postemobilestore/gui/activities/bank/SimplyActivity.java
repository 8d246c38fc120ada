/*
 * Drives a screen where the user picks a carrier and switches payment subscriptions on or off
 * across two categories, one shown in ccLayout and one in ppLayout. After a LoginActivity round
 * trip, LoadSimplyTask fetches the catalog, fills the carrier spinner and builds one checkbox row
 * per subscription. ListOperatorTask then fetches the active subscriptions and binds each row's
 * checked state and threshold label. Ticking a box opens a confirm or threshold dialog, and
 * confirming stores selectedItem, selectedMode and threshold in the activity and starts
 * PinPushActivity. The pin result feeds SubmitTask, whose success dialog starts ListOperatorTask
 * again so the rows show the server's new state.
 */
package com.sybevel.postemobilestore.gui.activities.bank;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.LandingpageActivity;
import com.sybevel.postemobilestore.gui.activities.card.AddCardMenuActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.core.PinPushActivity;
import com.sybevel.postemobilestore.gui.activities.mobile.OptionRetrieveDataActivity;
import com.sybevel.postemobilestore.gui.activities.settings.AssociationActivity;
import com.sybevel.postemobilestore.gui.activities.settings.SecurityActivity;
import com.sybevel.postemobilestore.gui.utilities.SessionUtils;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;
import com.sybevel.postemobilestore.landing.image.LandingPage;
import com.sybevel.postemobilestore.service.data.AsyncJsonLoader;
import com.sybevel.postemobilestore.service.subscriptions.Carrier;
import com.sybevel.postemobilestore.service.subscriptions.Category;
import com.sybevel.postemobilestore.service.subscriptions.SimplyCatalog;
import com.sybevel.postemobilestore.service.subscriptions.Subscription;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;
import com.sybevel.postemobilestore.service.gateway.invoke.SubscriptionService;
import com.sybevel.postemobilestore.service.gateway.invoke.SubscriptionStatusService;
import com.sybevel.postemobilestore.service.request.SubscriptionRequest;
import com.sybevel.postemobilestore.service.model.ResponseEnvelope;
import com.sybevel.postemobilestore.service.model.ServiceRequest;
import com.sybevel.postemobilestore.service.model.SubscriptionListResponse;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment2;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

import java.io.Serializable;
import java.util.List;

/**
 * Schermata di scelta dell'operatore e relative opzioni per i servizi Simply
 */
public class SimplyActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, ConfirmDialogFragment.ConfirmListener {

	/**
	 * Positions of the two categories in the catalog's category list: index 0 is drawn into
	 * ccLayout and index 1 into ppLayout, and handleCatalog reads both, so the catalog is expected
	 * to hold at least two categories.
	 */
	private final int CC_INDEX =0, PP_INDEX=1;

	/**
	 * Catalog loaded by LoadSimplyTask; it is null until that task delivers, and populateRows and
	 * bindRows return early while it is.
	 */
	private SimplyCatalog simplyData;
	private Spinner operatorSpinner;
	private LinearLayout ccLayout;
	private LinearLayout ppLayout;
	/**
	 * Label of the placeholder carrier; in onCheckedChanged a spinner entry whose name equals it
	 * counts as no carrier chosen.
	 */
	private String selectLabel;

	// selezione corrente, usata dopo il pin push per la submit
	private Subscription selectedItem;
	/**
	 * "A" for activate or "D" for deactivate, set in onCheckedChanged and forced to "A" by the
	 * threshold dialog's modify button; it also picks the pin push summary text.
	 */
	private String selectedMode;
	/**
	 * Threshold text typed in ThresholdDialogFragment; it stays null for subscriptions without a
	 * threshold and is cleared with the selection once a submit starts.
	 */
	private String threshold;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_simply2);
		selectLabel = getString(R.string.select);
		operatorSpinner = (Spinner) findViewById(R.id.operator);
		ccLayout = (LinearLayout) findViewById(R.id.simplyCC);
		ppLayout = (LinearLayout) findViewById(R.id.simplyPP);
		// When the remote config flag read by isSimplyAvailable is set, the second category's
		// block is hidden.
		if(isSimplyAvailable()){
			ppLayout.setVisibility(View.GONE);
		}
		ImageView banner = (ImageView) findViewById(R.id.banner);
		banner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Intent intent = new Intent(SimplyActivity.this, OptionRetrieveDataActivity.class);
                // The banner always opens the same fixed option, passed to
                // OptionRetrieveDataActivity by id and display name.
                intent.putExtra("id","4294");
                intent.putExtra("name","Semplifica Senza Limiti Plus");
				startActivity(intent);
			}
		});
		//dopo l'accesso si può caricare la lista dei servizi Simply disponibili
		startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.getRequestCode());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == LoginActivity.getRequestCode()){
				// Neither verified nor prepaid: with the flag off, an association dialog offers
				// adding a card; with it on, a landing page is shown and this screen closes.
				if (!isUserVerified() && !isPrepaid())  {
					if (!isSimplyAvailable()) {
						new ConfirmDialogFragment().showWithResIds(getSupportFragmentManager(), "DIALOG_ASSOCIATION", R.string.resultTitle, R.string.ppAndCCNotEnabled);
						return;
					}
					Intent intent = new Intent(SimplyActivity.this, LandingpageActivity.class);
                    // isSimplyAvailable() is always true on this branch, since the false case
                    // returned above.
                    intent.putExtra("landingpage",LandingPage.getStopPmint(isSimplyAvailable()));
					intent.setAction("finish_action");
					startActivityForResult(intent, 125);
					finish();
				} else {
					// A verified user with a valid session also gets a landing page on top, but
					// the catalog is loaded in every case on this branch.
					if (isUserVerified() && SessionUtils.isSessionValid(this)) {
                        Intent intent = new Intent(SimplyActivity.this, LandingpageActivity.class);
                        intent.putExtra("landingpage","pmint_lock_bp");
						intent.setAction("finish_action");
						startActivityForResult(intent, 125);
					}
					new LoadSimplyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			} else if (requestCode==PinPushActivity.getRequestCode()){
				// Return from PinPushActivity: a submit starts only if a pin came back and a
				// selection and mode are still pending; otherwise nothing happens.
				String pin = data.getStringExtra("keyPin");
				if (pin!=null && selectedItem!= null && selectedMode!=null) {
					String subscriptionId = selectedItem.getOutputId();
					boolean pinEnabled = SecurityActivity.isPinEnabled(this);
					int position = operatorSpinner.getSelectedItemPosition();
					String selectedOperator = simplyData.getSimplyCarriers().get(position).getCarrierCode();
					new SubmitTask().execute(new SubscriptionRequest(pin,subscriptionId, pinEnabled, selectedMode, threshold, selectedOperator));
					// Clearing the selection after the request is built means a later pin push
					// result without a new tap fails the null check above.
					selectedItem=null;
					selectedMode=null;
					threshold=null;
                }
			}

		} else if(resultCode == Activity.RESULT_CANCELED && requestCode==LoginActivity.getRequestCode()){
			// A cancelled login ends this screen with a cancelled result of its own, after a
			// generic error toast.
			Toast.makeText(this, R.string.genericError, Toast.LENGTH_LONG).show();
			setResult(Activity.RESULT_CANCELED);
			finish();
		}

	}

	/**
	 * Callbacks interfaccia ConfirmDialogFragment
	 * */
	@Override
	public boolean onConfirmed(Serializable extra, boolean confermato) {
		// The dialog tag arrives as the extra; only String tags are handled, and the method
		// returns false on every path.
		if (extra instanceof String) {
			String dialog_tag = (String) extra;
			if("DIALOG_ASSOCIATION".equalsIgnoreCase(dialog_tag)) {
				// in caso di mancata verifica della carta o prepaid
				if(confermato) {
					startActivity(new Intent(this, AddCardMenuActivity.class));
				}
				finish();
			} else if("DIALOG_FOR_PINPUSH".equalsIgnoreCase(dialog_tag)) {
				if(confermato)
					launchPinPush();
			} else if("KEY_PAYMENT_CC".equalsIgnoreCase(dialog_tag) || "KEY_PAYMENT_PP".equalsIgnoreCase(dialog_tag)) {
				// Both payment tags open AssociationActivity with KEY_TYPE set, and the tag name
				// itself is reused as a boolean extra key.
				Intent intent = new Intent(this, AssociationActivity.class);
				intent.putExtra("KEY_TYPE", true);

				intent.putExtra(dialog_tag, true);
				startActivity(intent);
			}
		}
		return false;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, final boolean isDeactive) {
		// The boolean parameter named isDeactive is the box's new checked state after the tap.
		CheckBox itemChecked = (CheckBox) compoundButton;

		try {
			// A placeholder carrier, whose name equals selectLabel, blocks any change and shows an
			// info message instead.
			Carrier selectedCarrier = (Carrier) operatorSpinner.getSelectedItem();

			if(selectLabel.equalsIgnoreCase(selectedCarrier.getCarrierName())) {
				new MessageDialog().show(getSupportFragmentManager(), getString(R.string.info), getString(R.string.operatorSimply), false);
			} else {
				boolean activate=true;
				int index =-1;

				// recupero tag checkbox (categoria+servizio)
				String tag = (String) itemChecked.getTag();
				// Tags are built in populateRows as category index, underscore, subscription
				// index; for tag "1_2" index is 1, so subscription 2 of category 1 is selected. A
				// tag without an underscore is ignored.
				index = tag.indexOf("_");
				if (index!=-1) {
					// indice categoria
					Category category = simplyData.getSimplyCategories().get(Integer.parseInt(tag.substring(0,index)));
					// indice servizio
					selectedItem = category.getSubscriptions().get(Integer.parseInt(tag.substring(index+1)));
					// The requested operation is the opposite of the current state: an active
					// subscription gives "D", an inactive one "A".
					activate = !selectedItem.isActive();
					// imposto l'operazione richiesta
					selectedMode = activate ? "A" : "D";

					//si procede solo se il controllo dei servizi attivi lo consente
					if(PaymentServiceHelper.checkActiveServices(this, simplyData, selectedItem)) {
						// Reached only when PaymentServiceHelper.checkActiveServices allows it; if
						// it refuses, no dialog is shown, but selectedItem and selectedMode keep
						// the values just set.
						String title = getString(R.string.confirm);
						// Subscriptions with a threshold use ThresholdDialogFragment, whose
						// positive button reads activate or deactivate to match the mode, with
						// cancel as negative and modify as neutral; deactivation shows a generic
						// message instead of the enable text.
						if(selectedItem.getHasThreshold()){
							int checkId = R.string.requestActivate;
							String msg = selectedItem.getEnableMessage();
							if(!activate){
								msg = getString(R.string.simplyConfirmDisableModifyMessage);
								checkId = R.string.requestDeactivate;
							}
							new ThresholdDialogFragment().show(getSupportFragmentManager(), selectedItem, R.string.confirm, msg, checkId, android.R.string.cancel, R.string.requestModify);
						} else {
							// Others get a plain confirm dialog tagged DIALOG_FOR_PINPUSH, which
							// onConfirmed turns into launchPinPush when accepted.
							String msg = activate ? selectedItem.getEnableMessage() : selectedItem.getDisableMessage();
							new ConfirmDialogFragment().showWithText(getSupportFragmentManager(), "DIALOG_FOR_PINPUSH", title, msg);
						}
					}
				}
			}
		} catch(Exception ex) {
			// Any failure, such as a malformed tag, an index out of range or a missing catalog,
			// ends with a generic error toast.
			ex.printStackTrace();
			Toast.makeText(this, R.string.genericError, Toast.LENGTH_LONG).show();
		}

		// Whatever was tapped, the box is put back, so its shown state changes only when bindRows
		// reapplies server data; CompoundButton does not re-notify a listener for a setChecked
		// made during its own notification, so this does not loop.
		itemChecked.setChecked(!isDeactive);
	}

	private void launchPinPush() {
		Intent intent = new Intent(this, PinPushActivity.class);
		boolean pinEnabled = SecurityActivity.isPinEnabled(this);

		// The pin screen summary is a generic text unless the pin is enabled, in which case it
		// follows selectedMode: activate text for "A", deactivate text for anything else.
		String message = getString(R.string.summaryDefaut);
		if (pinEnabled) {
			message = "A".equalsIgnoreCase(selectedMode)?
					getString(R.string.simplyPinMessageActive) : getString(R.string.simplyPinMessageDeactive);
		}
		intent.putExtra("summary", message);
		// ENCRYPTED mirrors the pin setting, which is read again and sent with the
		// SubscriptionRequest after the pin comes back.
		intent.putExtra("ENCRYPTED", pinEnabled);
		intent.putExtra("DISPOSITIVE", false);
		startActivityForResult(intent, PinPushActivity.getRequestCode());
	}

	/**
	 * Crea la riga della categoria passata dinamicamente.
	 * Questo sarà un elenco di checkbox corrispondenti ai servizi associati
	 * @param idCategoria indice categoria relativa al json rappresentante il catalogo
	 */
	private void populateRows(int idCategoria) {
		// Does nothing when the catalog, its category list or the chosen category is missing; an
		// index past the list's end still throws.
		if(simplyData == null) {
			return;
		}

		List<Category> simplyCategories = simplyData.getSimplyCategories();
		if(simplyCategories == null || simplyCategories.isEmpty()) {
			return;
		}

		Category category = simplyCategories.get(idCategoria);
		if (category==null) {
			return;
		}

		LinearLayout categoryLayout = null;

		// Any index other than 0 is drawn into ppLayout.
		if (idCategoria==0) {
			categoryLayout = ccLayout;
		} else {
			categoryLayout = ppLayout;
		}

		//recupero in template e setto il nome della categoria
		LinearLayout categoryView = (LinearLayout) categoryLayout.getChildAt(0);
		// Child 0 of the category layout is its header, whose first child is the title;
		// subscription rows are appended after it, so they start at child 1.
		TextView textView = (TextView) categoryView.getChildAt(0);
		if (textView!=null) {
			textView.setText(category.getName());
		}

		// creo dinamicamente le righe (checkbox e stato servizio) per ciascun servizio
		List<Subscription> subscriptions = category.getSubscriptions();
		if(subscriptions == null)
			return;

		// creazione dinamica righe
		LinearLayout row;
		LinearLayout linearLayout;
		Subscription subscription;
		for (int indexSubscr = 0; indexSubscr < subscriptions.size(); indexSubscr++) {
			subscription = subscriptions.get(indexSubscr);

			//creo la riga da template
			row = (LinearLayout) View.inflate(this, R.layout.bank_simply_item, categoryLayout );

			//recupero la riga appena aggiunta e la cella contenente la checkbox
			linearLayout = (LinearLayout) row.getChildAt(indexSubscr + 1);
			// View.inflate with a non-null parent attaches the row to categoryLayout and returns
			// that parent, so the new row is child indexSubscr + 1, right after the header for the
			// first subscription; its first cell is the checkbox.
			CheckBox checkBox = (CheckBox) linearLayout.getChildAt(0);
			if(checkBox!=null) {
				// The tag records the subscription's place in the catalog, e.g. "0_3" for the
				// fourth subscription of category 0, for onCheckedChanged to parse back; no
				// listener is attached here, so taps are handled only after bindRows.
				String tag = idCategoria + "_" + indexSubscr;
				checkBox.setTag(tag);
				checkBox.setText(subscription.getName());
			}
		}
	}

	/**
	 * Imposta lo stato dei servizi relativi alla categoria
	 * @param idCategoria indice categoria relativa al json rappresentante il catalogo
	 */
	private void bindRows(int idCategoria) {
		// controllo i dati
		if(simplyData == null) {
			return;
		}

		// Unlike populateRows, binding also needs the pending items from ListOperatorTask, so it
		// returns early until that list is set.
		List<ServiceRequest>  serviceRequest=simplyData.getPendingItems();
		if (serviceRequest==null)
			return;

		List<Category> simplyCategories = simplyData.getSimplyCategories();
		if(simplyCategories == null || simplyCategories.isEmpty()) {
			return;
		}

		Category category = simplyCategories.get(idCategoria);
		if (category==null) {
			return;
		}

		LinearLayout categoryLayout = null;

		if (idCategoria==0) {
			categoryLayout = ccLayout;
		} else {
			categoryLayout = ppLayout;
		}

		final List<Subscription> subscriptions = category.getSubscriptions();
		if(subscriptions == null)
			return;

		LinearLayout row;
		LinearLayout linearLayout;
		Subscription subscription;
		CheckBox checkBox;

		//set dei servizi in controllo
		for (int indexSubscr = 0; indexSubscr < subscriptions.size(); indexSubscr++) {
			// PaymentServiceHelper.applyServiceSelection sets the subscription's state from the
			// pending items before isActive() is read below; the row lookup assumes populateRows
			// already built one row per subscription in the same order.
			subscription = subscriptions.get(indexSubscr);

			//imposta lo stato di attivazione/disattivazione sul catalogo
			PaymentServiceHelper.applyServiceSelection(this, category, serviceRequest, subscription);

			// recupero riga/cella oggetto di binding
			row = (LinearLayout) categoryLayout.getChildAt(indexSubscr + 1);
			//sul template la prima cella contenete la checkbox e inserisco un listener sulle condizioni di accettazione
			checkBox = (CheckBox) row.getChildAt(0);
			//seconda cella la label con il valore
			TextView tv= (TextView) row.getChildAt(1);
			if(checkBox!=null && tv!=null) {
				// rimuovo provisoriamente il listener per evitare eventi indesiderati
				checkBox.setOnCheckedChangeListener(null);
				// Setting the check with the listener attached would run onCheckedChanged and open
				// a dialog; re-attaching afterwards also wires the listener for the first time on
				// rows made by populateRows.
				checkBox.setChecked(subscription.isActive());
				checkBox.setOnCheckedChangeListener(this);
				// imposto la label con la soglia se disponibile
				String note=subscription.getNote();
				// The second cell shows the saved threshold only for an active subscription that
				// has one and a non-empty note; otherwise it is emptied, so text from an earlier
				// bind does not remain.
				if (note!=null && !note.isEmpty() && subscription.isActive() && subscription.getHasThreshold()) {
					tv.setText(String.format(getString(R.string.threshold_value), note));
				} else {
					tv.setText("");
				}
			}

		}
	}

	/**
	 * Returns the pp-locked flag from the app's remote config; the callers treat true as hiding
	 * the second category's block.
	 */
	private boolean isSimplyAvailable() {
		return RemoteConfigReader.isPpLocked(((PMApp) getApplication()).getRemoteConfig());
	}

	/**
	 * Task per recuperare il catalogo di tutti i servizi (Semplifica Senza Limiti)
	 */
	private class LoadSimplyTask extends AsyncJsonLoader {
		/**
		 * Loads /simply.json into a SimplyCatalog through AsyncJsonLoader.
		 */
		LoadSimplyTask() {
			super(SimplyActivity.this, true, "/simply.json", SimplyCatalog.class);
		}

		/**
		 * Both the loader's showResult callback and onPostExecute route into handleCatalog.
		 */
		@Override
		public void showResult(Serializable result) {
			handleCatalog((SimplyCatalog) result);
		}

		@Override
		public void onPostExecute(Object result) {
			handleCatalog((SimplyCatalog) result);
		}

		public void handleCatalog(SimplyCatalog result) {
			// super here resolves to AsyncJsonLoader.showResult, so this does not recurse into the
			// override above.
			super.showResult(result);
			// A null result leaves the screen as it is, with no catalog and no rows.
			if(result!=null) {
				// Category 0 is then marked selected for verified users and category 1 for prepaid
				// ones.
				simplyData = result;
				// stato di selezione delle categorie cc e pp
				simplyData.getSimplyCategories().get(CC_INDEX).setSelected(isUserVerified());
				simplyData.getSimplyCategories().get(PP_INDEX).setSelected(isPrepaid());

				// The spinner list comes from withDefaultCarrier with selectLabel, and the entry
				// named selectLabel is the placeholder that onCheckedChanged rejects.
				List<Carrier> carriers = result.withDefaultCarrier(selectLabel);
				if(carriers!=null && !carriers.isEmpty()) {
					ArrayAdapter<Carrier> adapter = new ArrayAdapter<Carrier>(activity, R.layout.simple_spinner_item, carriers);
					adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
					operatorSpinner.setAdapter(adapter);
					// Rows must exist before ListOperatorTask's bindRows looks them up by
					// position, so they are built here before that task starts.
					populateRows(CC_INDEX);
					populateRows(PP_INDEX);
					new ListOperatorTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new CredentialsRequest());
				} else {
					// A null or empty carrier list closes the screen with a cancelled result after
					// a generic error toast.
					Toast.makeText(SimplyActivity.this, R.string.genericError, Toast.LENGTH_LONG).show();
					setResult(RESULT_CANCELED);
					finish();
				}
			}
		}
		;
	}

	/**
	 * Task per recuperare dai servizi operatore la lista dei servizi
	 */
	private class ListOperatorTask extends SubscriptionStatusService {
		/**
		 * Fetches the subscription status list with a fresh CredentialsRequest; started after the
		 * catalog loads and again after each successful submit.
		 */
		ListOperatorTask() {
			super(SimplyActivity.this);
		}


		@Override
		public void onPostExecute(Object result) {
			handleResponse((SubscriptionListResponse) result);
		}

		@Override
		public void handleResponse(SubscriptionListResponse result) {
			super.handleResponse(result);

			// On success the active subscriptions replace the catalog's pending items and both
			// categories are rebound; a failed response leaves the rows as they were.
			if(result.isSuccess()) {
				List<ServiceRequest> activeSubscription = result.getActiveSubscription();

					//set dei pendingItems
					simplyData.setPendingItems(activeSubscription);
					// bind delle opzioni
					bindRows(CC_INDEX);
					bindRows(PP_INDEX);
			}
		}

	}

	/**
	 * Submit al server
	 * In caso di successo, alla chiusura del messaggio, viene ricaricato lo stato dei servizi
	 */
	private class SubmitTask extends SubscriptionService {
		/**
		 * Sends the SubscriptionRequest built from the pin push result.
		 */
		SubmitTask() {
			super(SimplyActivity.this);
		}

		@Override
		public void onPostExecute(Object result) {
			handleResponse((ResponseEnvelope) result);
		}

		@Override
		public void handleResponse(ResponseEnvelope result) {
			super.handleResponse(result);
			// Only a successful response shows the result dialog; its click listener starts a new
			// ListOperatorTask, here on the default executor rather than the thread pool used at
			// load time, which refreshes the checkboxes.
			if(result.isSuccess()){
				new ConfirmDialogFragment2().show(activity.getSupportFragmentManager(), activity.getString(R.string.resultTitle), result.getResponseDescription(), new Dialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						new ListOperatorTask().execute(new CredentialsRequest());
					}
				}, null);
			}
		}
	}


	/**
	 * Dialog con una soglia di attivazione. Dopo l'inserimento viene scatenato il pinpush e il successivo task per le chiamate al server.
	 */
	@SuppressLint("ValidFragment")
	public static class ThresholdDialogFragment extends android.support.v4.app.DialogFragment {
		/**
		 * Builds a dialog whose custom layout holds the message and an editable threshold,
		 * pre-filled from the subscription passed in the arguments.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the Builder class for convenient dialog construction
			android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.PosteDialogCompat);
			// impostare il layout personalizzato a partire da un 'LayoutInflater'
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.simply_dialog_custom_view, null);
			// solo per le versioni di Android più vecchie (API <= 10)
			if (Build.VERSION.SDK_INT <= 10){
				builder.setInverseBackgroundForced(true);
			}
			// impostare il valore della messaggio
			TextView message = (TextView) view.findViewById(R.id.textViewAlertMessage);
			message.setText(getArguments().getString("messageId"));
			//impostare la soglia in caso di modifca o di disattivazione
			final EditText threshold =(EditText) view.findViewById(R.id.editTextThreshold);
			Subscription subscription =(Subscription) getArguments().getSerializable("extra");
			// For an active subscription the current note is shown and the cursor moved to its
			// end, e.g. note "50" puts it at position 2.
			if (subscription!=null && subscription.isActive()) {
				String note=subscription.getNote();
				threshold.setText(note);
				if (note!=null && !note.isEmpty()) {
					threshold.setSelection(note.length());
				}
			} else {
				threshold.setText(""); // in caso di riapertura dopo l'attivazione forzo il valore
			}


			builder.setTitle(getArguments().getInt("titleId"));

			//Passo il layout personalizzato ad AlertDialog
			builder.setView(view);

			//Imposto i bottoni

			//null = annulla
			builder.setNegativeButton(getArguments().getInt("negativeButton"), null);
			builder.setPositiveButton(getArguments().getInt("positiveButton"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					// imposto valore per le attivazioni
					SimplyActivity activity = (SimplyActivity) getActivity();
					// getActivity() is cast to SimplyActivity, so this fragment works only when
					// hosted there, and it writes that activity's fields directly.
					String threhold_value = threshold.getText().toString();
					// An empty threshold is refused only when activating; for "D" an empty value
					// is accepted and sent. The refusal only shows a toast, and the dialog still
					// closes because AlertDialog buttons dismiss by default.
					if(threhold_value.trim().isEmpty() &&  "A".equals(activity.selectedMode))
						Toast.makeText(activity, getString(R.string.simplyErrorNoThreshold), Toast.LENGTH_LONG).show();
					else {
						activity.threshold=threhold_value;
						activity.launchPinPush();
					}
				}
			});

			// The neutral modify button is offered only for an already active subscription; it
			// switches selectedMode to "A" so a new threshold is sent as an activation, and it
			// always requires a non-empty value.
			if (subscription!=null && subscription.isActive()) {
				builder.setNeutralButton(getArguments().getInt("neutralButton"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						SimplyActivity activity = (SimplyActivity) getActivity();
						String thresholdStr = threshold.getText().toString();
						if (thresholdStr.trim().trim().isEmpty())
							Toast.makeText(activity, getString(R.string.simplyErrorNoThreshold), Toast.LENGTH_LONG).show();
						else {
							activity.selectedMode="A";
							activity.threshold=thresholdStr;
							activity.launchPinPush();
						}
					}
				});
			}

			// Create the AlertDialog object and return it
			this.setCancelable(false);
			// Both the fragment and the dialog are non-cancelable, so back presses and outside
			// taps do not dismiss it and only its buttons close it.
			builder.setCancelable(false);
			return builder.create();
		}

		/**
		 * Mostra dialog del messaggio
		 * @param fragmentManager
		 * @param titleId
		 * @param messageId
		 * @param positiveButton
		 * @param negativeButton
		 */
		public void show(android.support.v4.app.FragmentManager fragmentManager, Subscription subscription, int titleId, String messageId, int positiveButton, int negativeButton, int neutralButton) {
			// Arguments are stored under titleId, messageId (the message text itself, not a
			// resource id), positiveButton, negativeButton, neutralButton and extra for the
			// subscription, the same keys onCreateDialog reads back.
			try {
				Bundle args = new Bundle();
				args.putInt("titleId", titleId);
				args.putString("messageId", messageId);
				args.putInt("positiveButton", positiveButton);
				args.putInt("negativeButton", negativeButton);
				args.putInt("neutralButton", neutralButton);
				args.putSerializable("extra", subscription);
				this.setArguments(args);
                this.show(fragmentManager, ThresholdDialogFragment.class.getSimpleName());
			} catch (IllegalStateException ex){
				// If the fragment manager rejects the transaction, for example after state was
				// saved, the exception is only logged and no dialog appears.
				ex.printStackTrace();
			}


		}

	}




}
