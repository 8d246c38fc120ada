/*
 * Lets the user switch a banking card on for NFC payment for a limited time, and leads to the
 * balance and association screens. For an NFC-enabled card, activation starts at once: it binds
 * and starts an activation service and exchanges Messengers with it. On success it runs a
 * sixty-second countdown; when the countdown ends, or the screen pauses, the deactivation service
 * is started. Cards without NFC get no payment controls and may be offered association instead.
 * The balance flow goes through login, looks the card up again in the app's card cache, and
 * branches on prepaid versus other cards.
 */
package com.sybevel.postemobilestore.gui.activities.card;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PersistableBundle;
import android.support.v7.graphics.Palette;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.card.AbstractCard;
import com.sybevel.postemobilestore.core.card.BankingCard;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.LandingpageActivity;
import com.sybevel.postemobilestore.gui.activities.bank.SimplyActivity;
import com.sybevel.postemobilestore.gui.activities.bank.balance.SaldoActivity;
import com.sybevel.postemobilestore.gui.activities.bank.epp.EppMainActivity;
import com.sybevel.postemobilestore.gui.activities.card.fragment.card.CardActionListener;
import com.sybevel.postemobilestore.gui.activities.card.fragment.card.CardFragment;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.settings.AssociationActivity;
import com.sybevel.postemobilestore.gui.listeners.CardClickListener;
import com.sybevel.postemobilestore.toolkit.dialog.ProgressDialogFragment;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;

public class CardPaymentActivity extends BaseActivity implements CardActionListener, CardClickListener {

	private TextView descText;
	private TextView countdownText;
	private View progressBox;
	private View activateButton;
	private View deactivateButton;
	private BankingCard card;
	/**
	 * Restarted on each successful activation and cancelled by every deactivation.
	 */
	private ExpiryCountdown expiryCountdown;
	/**
	 * Holds only the most recent binding; it is replaced on each activation and unbound in
	 * onDestroy.
	 */
	private ActivationConnection serviceConnection;
	/**
	 * Shown while waiting for the activation service's reply and dismissed in handleMessage.
	 */
	private ProgressDialogFragment progressHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_payment);
		card = (BankingCard) getIntent().getExtras().getSerializable("card");
		getSupportFragmentManager().beginTransaction().add(R.id.card_choise, CardFragment.create(card)).commit();
		countdownText = (TextView) findViewById(R.id.countdown);
		descText = (TextView) findViewById(R.id.desc);
		progressBox = findViewById(R.id.progressBox);
		activateButton = findViewById(R.id.activate);
		deactivateButton = findViewById(R.id.deactivate);
		expiryCountdown = new ExpiryCountdown();
		progressHelper = new ProgressDialogFragment();

		if (card.isNfcEnabled()) {
			// Payment is switched on as soon as the screen opens; onPause switches it off again.
			activateBankingCard(null);
			// Hide the progress view on small screens
			if (this.getResources().getDisplayMetrics().heightPixels < 480)
				findViewById(R.id.progress).setVisibility(View.GONE);
		} else {
			progressBox.setVisibility(View.GONE);
			activateButton.setVisibility(View.GONE);
			deactivateButton.setVisibility(View.GONE);
			// Association is offered only from compatibility level 4 upward; below that the
			// non-NFC screen keeps its default text.
			if (getApp().getSession().isCompatLevelAtLeast(4)) {
				findViewById(R.id.bind).setVisibility(View.VISIBLE);
				descText.setText(R.string.paymentDis);
			}
		}
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {

		super.onPostCreate(savedInstanceState, persistentState);
	}

	@Override
	public void onCardClick(AbstractCard card, View source) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK) {
			try {
				// Request 125 is the locking landing page started below for prepaid cards; its OK
				// result opens the prepaid balance.
				if (requestCode == 125) {
					Intent saldo = new Intent(CardPaymentActivity.this, SaldoActivity.class);
					saldo.putExtra("TYPE_KEY", "PP");
					startActivity(saldo);
				} else if (requestCode == LoginActivity.getRequestCode()) {
					// Login may have refreshed the cache, so the card is looked up again by id in
					// the cache entry under key 1.
					SparseArray<AbstractCard> cards = (SparseArray) getApp().getCardCache().get(1);
					AbstractCard retreivedCard = cards.get(card.getId());
					if (retreivedCard != null) {
						card = (BankingCard) retreivedCard;
					} else {
						// Fallback when the id is missing: the last four characters of the held
						// PAN (for example "1234") are compared with each cached card's whole PAN,
						// and the last match wins. A PAN shorter than four characters throws here,
						// which lands in the catch below and closes the screen.
						String pan = card.getPan();
						if (pan != null) {
							pan = pan.substring(pan.length() - 4, pan.length());
							for (int i = 0; i < cards.size(); i++)
								if (pan.equals(((BankingCard) cards.valueAt(i)).getPan()))
									card = (BankingCard) cards.valueAt(i);
						}
					}

					// Only remote-enabled cards go on to a balance flow; for other cards the login
					// result does nothing more.
					if (card.isRemoteEnabled()) {
						Intent saldo = new Intent(CardPaymentActivity.this, SaldoActivity.class);
						if (card.isPP()) {
							// Show locking landingPage
							Intent landingPage = new Intent(CardPaymentActivity.this, LandingpageActivity.class);
							landingPage.putExtra("landingpage", "pmint_lock_pp");
							landingPage.setAction("finish_action");
							// Its OK result returns with request code 125 and then opens the
							// prepaid balance.
							startActivityForResult(landingPage, 125);
						} else {
							saldo.putExtra("TYPE_KEY", "CC");
							saldo.putExtra("SELECTED_CARD", card);
							startActivity(saldo);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.genericError, Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	@Override
	protected void onPause() {

		super.onPause();
		// Payment is switched off whenever the screen leaves the foreground, including when it
		// opens another screen of its own.
		deactivateBankingCard(null);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Still null when no activation ran, as for cards without NFC.
		if (serviceConnection != null)
			unbindService(serviceConnection);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		super.onPrepareOptionsMenu(menu);
		menu.findItem(R.id.settings).setVisible(true);
		menu.findItem(R.id.info).setVisible(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case R.id.info:
				// EPP cards get their own screen; other cards get an info dialog that uses the
				// same string for title and text.
				if (card.isEPP())
					startActivity(new Intent(this, EppMainActivity.class).putExtra("card", card));
				else if (card.isPP())
					showInfo(R.string.CardPaymentPPInfo, R.string.CardPaymentPPInfo);
				else
					showInfo(R.string.CardPaymentCCInfo, R.string.CardPaymentCCInfo);
				break;
			case R.id.settings:
				startActivity(new Intent(CardPaymentActivity.this, CardToolsLandingActivity.class).putExtra("card", card));
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * onActivityResult handles the login result and chooses the balance screen by card type.
	 */
	public void getSaldoLista(View v) {

		// check login on click
		startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.getRequestCode());
	}

	public void getSimply(View v) {
		startActivity(new Intent(this, SimplyActivity.class));
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void activateBankingCard(View v) {

		try {
			// The buttons swap before the service answers. handleMessage later reads the
			// deactivate button's visibility to learn whether payment was switched off in the
			// meantime.
			activateButton.setVisibility(View.GONE);
			deactivateButton.setVisibility(View.VISIBLE);
			// An explicit component name, so the intent targets exactly that service class in this
			// package.
			Intent activation = new Intent().setComponent(new ComponentName("com.sybevel.postemobilestore",
					"com.sybevel.postemobilestore.service.trustedServiceManager.simLayerInterface.ActivateBankingService"));
			activation.putExtra("CARD_ID", card.getId());

			serviceConnection = new ActivationConnection();
			// Binding provides the Messenger channel for the reply; starting the service as well
			// keeps it in the started state apart from this binding.
			bindService(activation, serviceConnection, BIND_AUTO_CREATE);
			startService(activation);

			progressHelper.displayMessage(getSupportFragmentManager(), R.string.prgsMessage, false);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.genericError, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	public void deactivateBankingCard(View v) {

		// Only NFC-enabled cards have anything to switch off, so calls from onPause and the
		// countdown do nothing for other cards.
		if (card.isNfcEnabled()) {
			// Cancelling a timer that never started has no effect, so this also runs after a
			// failed activation.
			expiryCountdown.cancel();
			progressBox.setVisibility(View.GONE);
			deactivateButton.setVisibility(View.GONE);
			descText.setText(R.string.paymentOff);
			activateButton.setVisibility(View.VISIBLE);

			Intent deactivation = new Intent().setComponent(new ComponentName("com.sybevel.postemobilestore",
					"com.sybevel.postemobilestore.service.trustedServiceManager.simLayerInterface.DectivateBankingService"));
			deactivation.putExtra("CARD_ID", card.getId());
			// Started without binding; no reply is awaited because the screen already shows
			// payment as off.
			startService(deactivation);
		}
	}

	public void bind(View v) {

		Intent activityAssoc = new Intent(this, AssociationActivity.class);
		activityAssoc.putExtra("KEY_TYPE", false);
		activityAssoc.putExtra("KEY_CARD", card);
		startActivity(activityAssoc);
		// Closes this screen once association has opened.
		finish();

	}

	/**
	 * Countdown to deactivate the banking card
	 */
	private class ExpiryCountdown extends CountDownTimer {

		private ExpiryCountdown() {
			// Sixty seconds in total, with one tick per second.
			super(60000, 1000);
		}

		@Override
		public void onFinish() {
			deactivateBankingCard(null);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds by integer division: 59800 ms left shows "59".
			String timeString = Long.toString(millisUntilFinished / 1000);
			countdownText.setText(timeString);
		}
	}

	/**
	 * Connection to the activation service; handles its reply.
	 */
	private class ActivationConnection implements ServiceConnection, Handler.Callback {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			try {
				// The service's binder is wrapped as a Messenger and sent one empty message. Its
				// replyTo Messenger is backed by a Handler on the main thread, so the service's
				// answer arrives in handleMessage below.
				Messenger replyTo = new Messenger(service);
				Message msg = Message.obtain();
				msg.replyTo = new Messenger(new Handler(this));
				replyTo.send(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {}

		@Override
		public boolean handleMessage(Message msg) {
			try {
				// A failure to dismiss is only logged, so the reply is still processed.
				progressHelper.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The call counts as a success only when the reply bundle's STATUS is exactly SUCCESS.
			// Anything else, including a missing status, switches payment off.
			if (msg.getData() != null && "SUCCESS".equals(msg.getData().getString("STATUS"))) {
				// A hidden deactivate button means payment was already switched off by the user or
				// by onPause, so a late success is undone instead of starting the countdown.
				if (deactivateButton.getVisibility() == View.VISIBLE) {
					expiryCountdown.start();
					progressBox.setVisibility(View.VISIBLE);
					descText.setText(R.string.paymentOn);
				} else
					deactivateBankingCard(null);
			} else
				deactivateBankingCard(null);
			// Returning false lets the Handler fall through to its own handleMessage after this
			// callback.
			return false;
		}
	}

	@Override
	public void onCardAction(Palette dominantSwatch, int colorFrom) {
		try {
			// A colorFrom of 14 forces a yellow overlay instead of the palette color.
			if (colorFrom == 14) {
				findViewById(R.id.img_alpha).setBackgroundColor(Color.YELLOW);
			} else
				findViewById(R.id.img_alpha).setBackgroundColor(ImageUtils.getDominantColor(dominantSwatch));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
