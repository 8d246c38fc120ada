/*
 * Lets the user pick, add or delete a stored payment card and hands the chosen card back to the
 * caller as the activity result. Two fragments from the layout are found once in onCreate, and
 * each resume shows exactly one of them: the "without" fragment when payments are enabled but the
 * account has no alias of either kind, the "with" fragment otherwise. A delete first asks for
 * confirmation, then runs a background removal task whose result updates the "with" fragment and
 * sets the activity result.
 */
package com.sybevel.postemobilestore.gui.activities.core;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.core.card.AbstractCard;
import com.sybevel.postemobilestore.core.card.BankingCard;
import com.sybevel.postemobilestore.core.card.CreditCard;
import com.sybevel.postemobilestore.core.card.VposBankingCard;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.LandingpageActivity;
import com.sybevel.postemobilestore.gui.activities.card.AddCardMenuActivity;
import com.sybevel.postemobilestore.gui.activities.card.fragment.CardAdapter;
import com.sybevel.postemobilestore.gui.activities.core.fragment.PaymentWithFragment;
import com.sybevel.postemobilestore.gui.activities.settings.AssociationActivity;
import com.sybevel.postemobilestore.gui.listeners.CardClickListener;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;
import com.sybevel.postemobilestore.landing.image.LandingPage;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.RemoveCardTask;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

import java.io.Serializable;

public class PaymentToolsActivity extends BaseActivity implements CardAdapter.CardDeleteListener, CardClickListener, ConfirmDialogFragment.ConfirmListener {
	
	/**
	 * Both fragments are declared in the layout and found by id; onResume and the removal task
	 * expect them to be non-null.
	 */
	private Fragment withoutFragment;
	private Fragment withFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_tools_container);

		withoutFragment = getSupportFragmentManager().findFragmentById(R.id.paymentWithout);
		withFragment = getSupportFragmentManager().findFragmentById(R.id.paymentWith);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);

			// Each !(!list.isEmpty()) here is true when that alias list is empty. With assInvoke
			// set: both lists empty opens the add-card menu, only the CC list empty opens
			// association for CC, only the PP list empty opens it for PP, and neither empty does
			// nothing.
			if (resultCode == RESULT_OK && requestCode == LoginActivity.getRequestCode()) {
				boolean assInv = getIntent().getBooleanExtra("assInvoke", false);
				if (assInv) {
					if (!(!this.getApp().getAuthStore().getAccount().getUserAccessInfo().getAliasCCList().isEmpty()) && !(!this.getApp().getAuthStore().getAccount().getUserAccessInfo().getAliasPPList().isEmpty())) {
						execute(null);
					} else if (!(!this.getApp().getAuthStore().getAccount().getUserAccessInfo().getAliasCCList().isEmpty())) {
						Intent i = new Intent(PaymentToolsActivity.this, AssociationActivity.class);
						i.putExtra("KEY_TYPE", true);
						i.putExtra("KEY_PAYMENT_CC", true);
						startActivity(i);
					} else if (!(!this.getApp().getAuthStore().getAccount().getUserAccessInfo().getAliasPPList().isEmpty())) {
						Intent i = new Intent(PaymentToolsActivity.this, AssociationActivity.class);
						i.putExtra("KEY_TYPE", true);
						i.putExtra("KEY_PAYMENT_PP", true);
						startActivity(i);
					}
				}
			} else if (resultCode == RESULT_CANCELED) {
				if(!isPpLocked())
					Toast.makeText(this, R.string.genericError, Toast.LENGTH_SHORT).show();
				finish();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.genericError, Toast.LENGTH_SHORT).show();
			finish();
		}

	}
	
	@Override
	public void onResume() {
		// Mostrare i fragment di pagamento "con" o "senza", in base alla presenza del servizio da recuperare
		super.onResume();		
		android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();		
		if ((this.getApp().getAuthStore().getAccount().getUserAccessInfo().isCcEnabled() || this.getApp().getAuthStore().getAccount().getUserAccessInfo().isPpEnabled()) && 
				!(!this.getApp().getAuthStore().getAccount().getUserAccessInfo().getAliasCCList().isEmpty()) &&
				!(!this.getApp().getAuthStore().getAccount().getUserAccessInfo().getAliasPPList().isEmpty()) && 
				!this.getApp().getAuthStore().getAccount().getUserAccessInfo().hasAliases() && !getIntent().getBooleanExtra("VPOS", false)) {
			// When locked, the landing page opens on top, but the fragment choice below is still
			// applied and committed.
			if(isPpLocked()) {
				Intent intent = new Intent(this, LandingpageActivity.class);
				intent.putExtra("landingpage", LandingPage.getStopPmint(isPpLocked()));
				startActivityForResult(intent, 125);
			}

			ft.show(withoutFragment);
			ft.hide(withFragment);
		} else {
			ft.hide(withoutFragment);
			ft.show(withFragment);
		}
		
		ft.commit();
	}

	/**
	 * The View parameter lets a layout click handler call this; onActivityResult passes null.
	 */
	public void execute(View view) {
		startActivity(new Intent(PaymentToolsActivity.this, AddCardMenuActivity.class));
	}

	/**
	 * The cast to short keeps only the low 16 bits, so the result lies in 0..32768; for example, a
	 * hash of 0x0001FFFF becomes -1 and then 1.
	 */
	public static int getRequestCode() {
		return Math.abs((short) PaymentToolsActivity.class.hashCode());
	}

	@Override
	public void onCardClick(AbstractCard card, View view) {
		Intent resultIntent = new Intent();
		// The VPOS flag set here from the card type is overwritten with true by the CreditCard
		// branch below.
		boolean vpos = card instanceof VposBankingCard;
		resultIntent.putExtra("VPOS", vpos);

		if (card instanceof BankingCard) {
			int pmLabelResId =  ((BankingCard) card).isPP() ? R.string.pp : R.string.cc;
			resultIntent.putExtra("paymentMethod", pmLabelResId);
		} else if (vpos) {
			VposBankingCard vposBankingCard = ((VposBankingCard)card);
			resultIntent.putExtra("paymentMethod", vposBankingCard.getLabelResId());
		} else if (card instanceof CreditCard) {
			CreditCard creditCard = ((CreditCard) card);
			resultIntent.putExtra("paymentMethod", creditCard.getLabelResId());
			resultIntent.putExtra("keyLastPan", creditCard.getLastPan());
			resultIntent.putExtra("VPOS", true);
		}
		// Putting the card itself in the intent requires AbstractCard to be Serializable or
		// Parcelable.
		resultIntent.putExtra("CARD_SELECTED", card);
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}

	@Override
	public void onCardDelete(AbstractCard card) {
		// The card travels as the dialog's payload and comes back in onConfirmed, so no field has
		// to hold the pending card.
		new ConfirmDialogFragment().showWithResIds(getSupportFragmentManager(), card, R.string.simrecharge_payment_title, R.string.simrecharge_delete_card_confirm);
	}

	@Override
	public boolean onConfirmed(Serializable o, boolean confirmed) {
		if (confirmed) {
			deleteCard((AbstractCard) o);
		}
		return true;
	}

	/**
	 * This method delete a card
	 * @param card
	 */
	private void deleteCard(AbstractCard card) {
		// The four strings reach the task as varargs in this fixed order: user id, client id, card
		// id, record id.
		String identification = this.getApp().getAuthStore().getAccount().getTokenInfo().getUserId();
		String rc = this.getApp().getSession().getClientId();
		String cardId = Integer.toString(card.getCardId());
		String recordId = Integer.toString(card.getRecordId());

		// THREAD_POOL_EXECUTOR runs the removal in parallel with other AsyncTasks instead of
		// queueing it on the default serial executor.
		new PaymentRemoveCardTask(card.getRecordId()).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, identification, rc, cardId, recordId);
	}

	private boolean isPpLocked() {
		return RemoteConfigReader.isPpLocked(((PMApp) getApplication()).getRemoteConfig());
	}

	private class PaymentRemoveCardTask extends RemoveCardTask {
		/**
		 * Kept so that a successful removal can drop the matching row from the list fragment.
		 */
		private int recordId;

		PaymentRemoveCardTask(int recordId) {
			// call defined super constructor
			super(PaymentToolsActivity.this);
			// In addiction store cardRecordID
			this.recordId = recordId;
		}

		@Override
		public void onPostExecute(Object serviceResponse) {
			handleResponse((ServiceResponse) serviceResponse);
		}

		/**
		 * Shared handling in RemoveCardTask runs first. On error, the description appears in a
		 * warning dialog and the list stays as it is. On success, the card is removed by record id
		 * and RESULT_OK with key_backing is set, and the caller receives it only once this screen
		 * closes.
		 */
		public void handleResponse(ServiceResponse response) {
			// call shared remove task
			super.onPostExecute(response);
			// But handle response differently
			if (response.getError()) {
				MessageDialog messageDialog = new MessageDialog();
				messageDialog.show(PaymentToolsActivity.this.getSupportFragmentManager(), PaymentToolsActivity.this.getString(R.string.fp_warning),
						response.getErrorDescription(), true);
			} else {
				// remove from fragment
				((PaymentWithFragment) withFragment).removeCard(recordId);
				// and propagate backing event
				Intent resultIntent = new Intent();
				resultIntent.putExtra("key_backing", true);
				PaymentToolsActivity.this.setResult(Activity.RESULT_OK, resultIntent);
			}
		}
	}

}
