/*
 * Main EPP menu for a card. It starts a login as soon as it is created, then shows the menu
 * entries the account allows. After a successful login, an account that is not EPP type is sent to
 * a landing page instead. Cancelling closes the menu with RESULT_CANCELED. Each show method opens
 * the matching EPP screen, passing the card or a type key where the target needs it.
 */
package com.sybevel.postemobilestore.gui.activities.bank.epp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.card.BankingCard;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.LandingpageActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

/**
 * <b>EppMainActivity</b> class is used get data output, using activity {@link com.sybevel.postemobilestore.gui.activities.BaseActivity}.
 * Implementation of the main menu of epp section. 
 *
 */
public class EppMainActivity extends BaseActivity {
	
	/**
	 * Card from the "card" extra. onCreate needs the intent to carry extras, and onResume and
	 * showData read the card's flags.
	 */
	private BankingCard card;

	// ----------------------------------------------------------------------------------------------
	// LIFECYCLE
	// ----------------------------------------------------------------------------------------------
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.epp_main);	
		card = (BankingCard)getIntent().getExtras().getSerializable("card");
		Intent loginActivity = new Intent(EppMainActivity.this, LoginActivity.class);
		// Login is requested on every creation of this menu, and its result arrives in
		// onActivityResult.
		startActivityForResult(loginActivity, LoginActivity.getRequestCode());
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == LoginActivity.getRequestCode()) {
            if (!getApp().getAuthStore().getAccount().getUserAccessInfo().isEppType()) {
                Intent landingPage = new Intent(EppMainActivity.this, LandingpageActivity.class);
                landingPage.putExtra("landingpage", "pmint_epostepay");
                startActivity(landingPage);
                finish();
            }
        } else if (resultCode == RESULT_CANCELED) {
            // RESULT_CANCELED is checked for any request code, so cancelling the login passes the
            // cancellation back to this menu's caller.
            setResult(RESULT_CANCELED);
            finish();

        }
    }
	
	@Override
	public void onResume() {
		super.onResume();
		if(card.isNfcEnabled())
			findViewById(R.id.pin).setVisibility(View.VISIBLE);
		// Either flag enables the full menu: the request entry is hidden and the data, info,
		// manual and FAQ entries are shown. Otherwise the layout's default visibilities stay.
		if (getApp().getAuthStore().getAccount().getUserAccessInfo().isReppEnabled() || getApp().getAuthStore().getAccount().getUserAccessInfo().isEppType()) {
			findViewById(R.id.request).setVisibility(View.GONE);
			findViewById(R.id.data).setVisibility(View.VISIBLE);
			findViewById(R.id.info).setVisibility(View.VISIBLE);
			findViewById(R.id.man).setVisibility(View.VISIBLE);
			findViewById(R.id.faq).setVisibility(View.VISIBLE);
		}
	}
	
	public void showRequest(View v) {
		startActivity(new Intent(EppMainActivity.this, EppGenerateActivity.class));
	}
	
	public void showData(View v) {
		// Data can only be read for the preferred card. Any other card gets an explanatory dialog
		// instead.
		if(card.isPrefered())
			startActivity(new Intent(EppMainActivity.this, EppDataRetrieveActivity.class));
		else
			new MessageDialog().show(getSupportFragmentManager(), 
					getString(R.string.resultTitle),
					getString(R.string.eppNotPreferred), true);
	}
	
	public void showInfo(View v) {
		Intent intent = new Intent(EppMainActivity.this, EppPrewebActivity.class);
		// The "type" key and its value select the title and the document in EppPrewebActivity.
		intent.putExtra("type", "TYPE_INF");
		startActivity(intent);
	}
	
	public void showMan(View v) {
        Intent intent = new Intent(EppMainActivity.this, EppPrewebActivity.class);
        intent.putExtra("type", "TYPE_MAN");
        startActivity(intent);
	}
	
	public void showFaq(View v) {
		startActivity(new Intent(EppMainActivity.this, EppFaqActivity.class));
	}
	
	public void sendPin(View v) {
		startActivity(new Intent(EppMainActivity.this, EppSendPinActivity.class).putExtra("card", card));
	}
}
