/*
 * Collects a telegram's recipient, sender and message text and sends them to a submit service for
 * a quote. Once the user accepts the price, it sends a confirmation that refers to the returned
 * transaction. onCreate binds the form and at once starts the login screen, and onActivityResult
 * then keeps the user, redirects to a landing page or closes. confirm builds the request and runs
 * ConfirmTask, which keeps a successful response in lastResponse and shows it in a confirm dialog.
 * onConfirmed reads that response and runs SendResultTask, which reports the outcome in a message
 * dialog, while showDef fetches preset text from TelegrammaDefActivity.
 */
package com.sybevel.postemobilestore.gui.activities.post;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.LandingpageActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.utilities.FieldValidator;
import com.sybevel.postemobilestore.gui.utilities.ValidatorList;
import com.sybevel.postemobilestore.service.gateway.telegram.ConfirmTelegramService;
import com.sybevel.postemobilestore.service.gateway.telegram.SubmitTelegramService;
import com.sybevel.postemobilestore.service.gateway.telegram.telegramrequest.Recipient;
import com.sybevel.postemobilestore.service.gateway.telegram.telegramrequest.Sender;
import com.sybevel.postemobilestore.service.gateway.telegram.telegramrequest.TelegramConfirmRequest;
import com.sybevel.postemobilestore.service.gateway.telegram.telegramrequest.TelegramSubmitRequest;
import com.sybevel.postemobilestore.service.gateway.telegram.telegramresponse.TelegramIdResponse;
import com.sybevel.postemobilestore.service.gateway.telegram.telegramresponse.TelegramSubmitResponse;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Modulo per la gestione dell'invio del Telegramma.<br>
 */
public class TelegrammaActivity extends BaseActivity implements ConfirmDialogFragment.ConfirmListener
{
	private TextView charCounter;
	private EditText recipientNameInput, recipientSurnameInput, senderNameInput, senderSurnameInput;
	private EditText addressInput, capInput, cityInput, stateInput, senderEmailInput, messageText;
	private AutoCompleteTextView provinceInput;

	/**
	 * Display names of provinces. Their positions must match R.array.provinceTag, which
	 * getProvinceTag indexes with the same number.
	 */
	private String[] provinces;

	/**
	 * Set only by ConfirmTask after a successful submit and before the confirm dialog appears.
	 * onConfirmed reads its transaction id, so it must be filled by then.
	 */
	private TelegramSubmitResponse lastResponse;
	
	//HANDLERS

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.post_telegramma);

		// Widgets
		provinceInput = (AutoCompleteTextView) findViewById(R.id.destinatarioProvincia);
		stateInput = (EditText) findViewById(R.id.destinatarioStatoEstero);
		recipientNameInput = (EditText) findViewById(R.id.destinatarioNome);
		recipientSurnameInput = (EditText) findViewById(R.id.destinatarioCognome);
		addressInput = (EditText) findViewById(R.id.destinatarioIndirizzo);
		cityInput = (EditText) findViewById(R.id.destinatarioLocalita);
		capInput = (EditText) findViewById(R.id.destinatarioCap);
		stateInput = (EditText) findViewById(R.id.destinatarioStatoEstero);
		senderNameInput = (EditText) findViewById(R.id.mittenteNome);
		senderSurnameInput = (EditText) findViewById(R.id.mittenteCognome);
		senderEmailInput = (EditText) findViewById(R.id.mittenteEmail);
               
		// String Arrays
		provinces = getResources().getStringArray(R.array.provinceName);

		// Array adapter for the province autocomplete
		provinceInput.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, provinces));

		// Char count
		charCounter = (TextView) findViewById(R.id.charLeft);
		messageText = (EditText) findViewById(R.id.text);
		// After each edit the watcher writes the message's current character count into
		// charCounter.
		messageText.addTextChangedListener(new CharCounterWatcher());

		// Validation
		ValidatorList validatorsList = new ValidatorList();
		validatorsList.add(new FieldValidator(this, senderSurnameInput, true, R.array.errorSurname));
		validatorsList.add(new FieldValidator(this, senderNameInput, true, R.array.errorName));
		validatorsList.add(new FieldValidator(this, senderEmailInput, true, R.array.errorEmail));
		validatorsList.add(new FieldValidator(this, recipientSurnameInput, true, R.array.errorSurname));
		validatorsList.add(new FieldValidator(this, recipientNameInput, true, R.array.errorName));
		validatorsList.add(new FieldValidator(this, addressInput, true, R.array.errorAddress));
		validatorsList.add(new FieldValidator(this, cityInput, true, R.array.errorCity));
		validatorsList.add(new FieldValidator(this, capInput, true, R.array.error5digits));
		validatorsList.add(new FieldValidator(this, stateInput, false, R.array.errorState));
		validatorsList.add(new FieldValidator(this, provinceInput, false, R.array.errorProvince));

		// Foreign state field is enabled only when the checkbox is checked
        ((CheckBox)findViewById(R.id.checkBox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// The field is emptied whichever way the box changes, so unchecking drops any
				// typed foreign state and checking starts from a blank field.
				stateInput.setEnabled(isChecked);
				stateInput.setText("");
			}
		});

        // Login is requested as soon as the form is built, and what happens next is decided in
        // onActivityResult under the same request code.
        startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.getRequestCode());
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// This is the result from the preset-text picker. Only RESULT_OK carries a TEXT extra,
		// which replaces the whole message, and a cancel leaves the message untouched.
		if( requestCode == TelegrammaDefActivity.getRequestCode() )
		{
			if( resultCode == RESULT_OK )
				messageText.setText(data.getStringExtra("TEXT"));
		}
		else if( requestCode == LoginActivity.getRequestCode() )
		{
			
			// An account without aliases is sent to the landing page with the pmint_telegram
			// extra, and this activity closes whatever the login result code was.
			if( !getApp().getAuthStore().getAccount().getUserAccessInfo().hasAliases() )
			{
				Intent intent = new Intent(this, LandingpageActivity.class);
				intent.putExtra("landingpage", "pmint_telegram");
	        	startActivity(intent);
	        	
	        	//chiudo l'activity corrente
	        	finish();
			}
			else
			{
				//in base al parametro resultCode capisco se l'utente ha fatto login o no
				if( resultCode == RESULT_CANCELED )
				{
					//se non ha fatto login setto il resultCode a 0 e torno alla schermata precedente
					setResult(0);
					finish();
				}
			}
		}
	}
	@Override
	public boolean onConfirmed(Serializable identifier, boolean confirmed)
	{
		// Declining does nothing, and accepting sends a confirm request keyed by the transaction
		// id from the last successful submit. The method returns true in both cases.
		if(confirmed)
			new SendResultTask().execute(new TelegramConfirmRequest(lastResponse.getTransactionId()));

		return true;
	}

	//EVENTS

	/**
	 * Metodo di invio della richiesta che viene richiamato dall'onClik al bottone confermali<br>
	 * Questo metodo invia una richiesta all'endpoint di mobilestore con i dati dei campi in ingresso<br>
	 * Se tutto va bene mobilestore risponde con le informazioni sull'invio e sul prezzo di spedizione e mostra a schermo
	 * un pannello di conferma per confermare o no l'invio della richiesta<br>
	 */
	public void confirm(View v)
	{
		// The province goes through getProvinceTag, so a listed name is sent as its tag, while any
		// other text, or an empty field, is sent as typed.
		Recipient recipient = new Recipient(recipientNameInput.getText().toString(), recipientSurnameInput.getText().toString(), addressInput.getText().toString(), cityInput.getText().toString(), capInput.getText().toString(), getProvinceTag(), stateInput.getText().toString());
		Sender sender = new Sender(senderNameInput.getText().toString(), senderSurnameInput.getText().toString(), senderEmailInput.getText().toString());
		TelegramSubmitRequest requestBody = new TelegramSubmitRequest(messageText.getText().toString(), recipient, sender);
		
		new ConfirmTask(this).execute(requestBody);
	}
	/**
	 * Metodo per l'apertura del Activity per la scelta del testo predefinito<br>
	 */
	public void showDef(View v)
	{
		startActivityForResult(new Intent(this, TelegrammaDefActivity.class), TelegrammaDefActivity.getRequestCode());
	}

	//UTILS

	private String getProvinceTag()
	{
		String provName = provinceInput.getText().toString();
		// This is an exact, case-sensitive match against the display names. For example, text
		// equal to provinces[3] returns provinceTags[3], while text matching no entry gives -1 and
		// is returned unchanged.
		int index = Arrays.asList(provinces).indexOf(provName);

		if(index == -1)
			return provName;
		else
		{
			String[] provinceTags = getResources().getStringArray(R.array.provinceTag);
			return provinceTags[index];
		}
	}

	//PRIVATE CLASSES

	private class CharCounterWatcher implements TextWatcher
	{
		@Override
		public void afterTextChanged(Editable s)
		{
			// Shows how many characters the message now holds, for example 12 after typing twelve
			// letters, rather than a remaining count.
			String readable = Integer.toString(s.length());
			charCounter.setText(readable);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
	}
	private class ConfirmTask extends SubmitTelegramService
	{
		@Override
		public void onPostExecute(Object result)
		{
			// The service passes its result as an Object, and the cast assumes it is a
			// TelegramSubmitResponse before handing it to handleResponse.
			handleResponse((TelegramSubmitResponse) result);
		}
	
		ConfirmTask(BaseActivity activity)
		{
			super(activity);
		}

		@Override public void handleResponse(TelegramSubmitResponse result)
		{
			// The base handling runs first. The dialog below appears only when the response
			// reports success, so a failed submit never sets lastResponse.
			super.handleResponse(result);

            if( result.isSuccess() )
            {
    			lastResponse = result;
    			// The confirm dialog shows the response's price message, taken from lastResponse
    			// just after it is stored.
    			new ConfirmDialogFragment().showWithText(TelegrammaActivity.this.getSupportFragmentManager(),
    					null, TelegrammaActivity.this.getString(R.string.confirm),
    					lastResponse.getPriceMessage());
            }
		}
	}
	private class SendResultTask extends ConfirmTelegramService
	{
		@Override
		public void onPostExecute(Object result)
		{
			// The cast assumes the confirm service's result is a TelegramIdResponse.
			handleResponse((TelegramIdResponse) result);
		}

		SendResultTask()
		{
			// Binds the task to the enclosing activity, as ConfirmTask is bound through its
			// constructor argument.
			super(TelegrammaActivity.this);
		}
		
		@Override
		public void handleResponse(TelegramIdResponse result)
		{
			super.handleResponse(result);

			// Only a successful confirmation shows a dialog, titled with resultTitle and carrying
			// the service's description, after the base handleResponse has already run.
			if( result.isSuccess() )
				new MessageDialog().show(TelegrammaActivity.this.getSupportFragmentManager(),
						TelegrammaActivity.this.getString(R.string.resultTitle), result.getResponseDescription(),
						true);
		}
	}
}
