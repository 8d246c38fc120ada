/*
 * Offers tools for one card, unbinding NFC or deleting it, behind a login step that starts as soon
 * as the screen opens. The card comes from the app's card cache by record id or from the intent,
 * and is redrawn in card and tools fragments on each resume. Each tool first asks for a PIN on a
 * separate screen. The OK result then sends a deassociate-and-unbind request whose action code
 * depends on the tool and the card; a successful reply clears secure mode and closes the screen.
 */
package com.sybevel.postemobilestore.gui.activities.card;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.graphics.Palette;
import android.util.SparseArray;
import android.view.View;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.core.card.AbstractCard;
import com.sybevel.postemobilestore.core.card.BankingCard;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.card.fragment.card.CardActionListener;
import com.sybevel.postemobilestore.gui.activities.card.fragment.card.CardFragment;
import com.sybevel.postemobilestore.gui.activities.card.fragment.tools.ToolsFragment;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.core.PinPushActivity;
import com.sybevel.postemobilestore.gui.listeners.CardClickListener;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.DeassociateAndUnbindService;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.association.DeassociateAndUnbindRequest;
import com.sybevel.postemobilestore.service.payment.request.NfcRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.RemoveCardTask;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;

public class CardToolsLandingActivity extends BaseActivity implements CardActionListener, CardClickListener {

	/**
	 * Set again on every onResume. Most actions cast it to BankingCard, so they assume a banking
	 * card.
	 */
	private AbstractCard card;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_tools_landing);
		// Login gates the screen; cancelling it closes the screen through onActivityResult.
		startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.getRequestCode());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 is the PIN screen from actionBankingUnbind and sends action "2"; request 1
		// comes from actionBankingDelete. Delete sends "3" only for an NFC-enabled prepaid card
		// that is not preferred, otherwise "1"; a credit card, for example, gives "1". An OK
		// result under any other request code does nothing here.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) // Unbind
				submitCardRequest("2");
			else if (requestCode == 1) // Delete
				submitCardRequest(((BankingCard) card).isNfcEnabled() && ((BankingCard) card).isPP() && !((BankingCard) card).isPrefered()
						? "3" : "1");
		} else if (resultCode == RESULT_CANCELED)
			// cancelled: close the screen
			finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A record id of 0 means none was given, so the serialized card extra is used. A non-zero
		// id looks the card up in the cache entry under key -1.
		int recordId = getIntent().getIntExtra("RECORD_ID", 0);
		if (recordId != 0)
			card = (AbstractCard) ((SparseArray) getApp().getCardCache().get(-1)).get(recordId);
		else
			card = (AbstractCard) getIntent().getSerializableExtra("card");
		// Uses replace rather than add, so resuming again does not stack fragments.
		getSupportFragmentManager().beginTransaction().replace(R.id.card, CardFragment.create(card)).commit();
		getSupportFragmentManager().beginTransaction().replace(R.id.tools, ToolsFragment.create(card)).commit();
	}

	public void actionBankingUnbind(View v) {
		Intent activity = new Intent(this, PinPushActivity.class);
		activity.putExtra("summary", getString(R.string.summaryDisableNfc));
		activity.putExtra("ENCRYPTED", true);
		activity.putExtra("DISPOSITIVE", false);
		// Request code 0 tells onActivityResult that this PIN was for unbinding.
		startActivityForResult(activity, 0);
	}

	public void actionBankingDelete(View v) {
		// Counts the prepaid cards in the cache entry under key 1 that are remote enabled.
		SparseArray<AbstractCard> cards = (SparseArray) getApp().getCardCache().get(1);
		int countPP = 0;
		for (int i = 0; i < cards.size(); i++)
			if (((BankingCard) cards.valueAt(i)).isPP() && ((BankingCard) cards.valueAt(i)).isRemoteEnabled())
				countPP++;
		// A preferred prepaid card is not deleted while another such card exists. With three
		// remote-enabled prepaid cards countPP is 3 and the dialog shows; with only this one
		// countPP is 1 and the PIN screen opens.
		if (((BankingCard) card).isPrefered() && ((BankingCard) card).isPP() && countPP > 1)
			new MessageDialog().show(getSupportFragmentManager(), getString(R.string.resultTitle), getResources().getString(R.string.delete_preferred), true);
		else {
			Intent activity = new Intent(this, PinPushActivity.class);
			activity.putExtra("summary", getString(R.string.summaryDeleteCard));
			activity.putExtra("ENCRYPTED", true);
			activity.putExtra("DISPOSITIVE", false);
			// Request code 1 tells onActivityResult that this PIN was for deletion.
			startActivityForResult(activity, 1);
		}
	}

	private void submitCardRequest(String action) {
		DeassociateAndUnbindRequest deassociateAndUnbindRequest = new DeassociateAndUnbindRequest();
		NfcRequest deassociateAndUnbindRequestBean = new NfcRequest();

		deassociateAndUnbindRequestBean.setAction(action);
		deassociateAndUnbindRequestBean.setAliasNfc(((BankingCard) card).getAliasNfc());
		deassociateAndUnbindRequestBean.setMsisdn(getApp().getAuthStore().getMsisdn());
		deassociateAndUnbindRequestBean.setIccid(getApp().getAuthStore().getAccount().getUserAccessInfo().getIccid());
		// The prepaid fields and the other fields exclude each other. A prepaid card sends its
		// alias as aliasPP plus its type, with card number and postamat alias empty; any other
		// card sends its account number and uses its alias as the postamat alias.
		deassociateAndUnbindRequestBean.setAliasPP(((BankingCard) card).isPP() ? ((BankingCard) card).getAliasCard() : "");
		deassociateAndUnbindRequestBean.setCcNumber(!((BankingCard) card).isPP() ? ((BankingCard) card).getAccountNumber() : "");
		deassociateAndUnbindRequestBean.setTransactionId("");
		deassociateAndUnbindRequestBean.setTypePP(((BankingCard) card).isPP() ? ((BankingCard) card).getPPTypeAsString() : "");
		deassociateAndUnbindRequestBean.setPostamatAlias(!((BankingCard) card).isPP() ? ((BankingCard) card).getAliasCard() : "");

		deassociateAndUnbindRequest.setDeassociateAndUnbindRequestBean(deassociateAndUnbindRequestBean);
		// Runs asynchronously; the reply arrives in CardRequestTask.handleResponse.
		new CardRequestTask().execute(deassociateAndUnbindRequest);
	}

	@Override
	public void onCardClick(AbstractCard card, View source) {
	}

	private class CardRequestTask extends DeassociateAndUnbindService {

		CardRequestTask() {
			super(CardToolsLandingActivity.this);
		}

		@Override
		public void onPostExecute(Object serverResponse) {
			handleResponse((ServiceResponse) serverResponse);
		}

		@Override
		public void handleResponse(ServiceResponse response) {
			// The base handling runs first; only a successful response then clears secure mode and
			// closes the screen.
			super.handleResponse(response);
			if (response.isSuccess()) {
				((PMApp) CardToolsLandingActivity.this.getApplication()).setSecureMode(false);
				CardToolsLandingActivity.this.finish();
			}
		}
	}

	private class DeleteTask extends RemoveCardTask {

		DeleteTask() {
			super(CardToolsLandingActivity.this);
		}

		@Override
		public void onPostExecute(Object serverResponse) {
			// The reply is the trusted service manager's ServiceResponse, not the gateway
			// ServiceResponse handled above.
			handleResult((com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse) serverResponse);
		}

		public void handleResult(com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse response) {
			super.onPostExecute(response);
			// getError returning false means success, which clears secure mode and closes the
			// screen, just as the unbind and delete path does.
			if (!response.getError()) {
				((PMApp) CardToolsLandingActivity.this.getApplication()).setSecureMode(false);
				CardToolsLandingActivity.this.finish();
			}
		}
	}

	public void removeCardRemotely() {
		// The arguments are ordered ICCID, MSISDN, card id, record id, with both ids as decimal
		// strings.
		new DeleteTask().execute(
				getApp().getAuthStore().getAccount().getUserAccessInfo().getIccid(),
				getApp().getAuthStore().getMsisdn(),
				Integer.toString(card.getCardId()),
				Integer.toString(card.getRecordId()));
	}

	@Override
	public void onCardAction(Palette dominantSwatch, int colorFrom) {
		try {
			// Colors the overlay view from the palette's dominant color; failures are only logged.
			findViewById(R.id.img_alpha).setBackgroundColor(ImageUtils.getDominantColor(dominantSwatch));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
