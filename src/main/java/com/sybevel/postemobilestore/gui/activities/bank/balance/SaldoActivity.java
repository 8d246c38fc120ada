/*
 * Shows the balances of the user's cards of one kind, one swipeable page per card. On creation it
 * reads the kind and an optional preselected card from the launching intent and starts a login
 * screen. When login returns OK, it filters the cached cards, builds one BalanceFragment per card
 * and asks for a PIN. When the PIN screen returns OK, it stores the PIN, which the fragments read
 * through getPin, and attaches the pager. Cancelling either screen closes the activity. The cards
 * and fragments lists share indexes, so page i shows cards.get(i).
 */
package com.sybevel.postemobilestore.gui.activities.bank.balance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.core.card.AbstractCard;
import com.sybevel.postemobilestore.core.card.BankingCard;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.bank.balance.summary.BalanceFragment;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.core.PinPushActivity;
import com.sybevel.postemobilestore.gui.activities.settings.SecurityActivity;
import com.sybevel.postemobilestore.toolkit.util.NetworkUtils;
import com.sybevel.postemobilestore.toolkit.activities.coachmark.CoachmarkLauncher;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.List;

public class SaldoActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private List<BankingCard> cards = new ArrayList<>();
	private List<BalanceFragment> fragments;
	private BankingCard selectedCard;
	private String type;
    private String pin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        backButtonForced = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);

		// The launching intent must carry extras. "PP" picks the second title of the array; any
		// other value, including null, picks the first.
		type = getIntent().getExtras().getString("TYPE_KEY");
		if ("PP".equals(type))
			setTitle(getResources().getStringArray(R.array.menuSaldoMovimenti)[1]);
		else
			setTitle(getResources().getStringArray(R.array.menuSaldoMovimenti)[0]);

		// May be null; it is used only to choose the starting page once the pager is built.
		selectedCard = (BankingCard) getIntent().getSerializableExtra("SELECTED_CARD");

		Intent activityLogin = new Intent(this, LoginActivity.class);
		// Cards are loaded only after this screen returns RESULT_OK, in onActivityResult.
		startActivityForResult(activityLogin, LoginActivity.getRequestCode());
	}

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			if (requestCode == LoginActivity.getRequestCode()) {
                // The PIN is requested only when at least one card matched; otherwise loadCards
                // has already shown a message or closed the activity, and the pager stays hidden.
                if (loadCards())
				    startPinPush();

			} else if (requestCode == PinPushActivity.getRequestCode()) {

                // The fragments fetch this PIN through getPin when they load; while it is null
                // they skip the request.
                pin = data.getStringExtra("keyPin");

                if (CoachmarkLauncher.shouldShowCoachmark(this, "COACHMARK_SALDO"))
                    CoachmarkLauncher.showWithImage(this, R.drawable.coachmark_saldo, "TUTORIAL_NOTIFICHE_SMS");

                ViewPager mViewPager = (ViewPager) findViewById(R.id.viewpager);
                mViewPager.setVisibility(View.VISIBLE);

                // The adapter shares the fragments list built by loadCards, and its page count
                // comes from cards, which has the same size.
                FragmentStatePagerAdapter adapter = new BalancePagerAdapter(getSupportFragmentManager(), fragments);
                adapter.notifyDataSetChanged();
                mViewPager.setAdapter(adapter);

                // The listener is added before setCurrentItem, so jumping to a later page goes
                // through onPageSelected, which loads that page.
                mViewPager.addOnPageChangeListener(this);

                // per partire dalla scheda selezionata
                boolean openFirst = true;

                // The pager starts at page 0, so selecting page 0 raises no page change. openFirst
                // stays true in that case, and when no card matches, so the first page is loaded
                // explicitly below.
                if (selectedCard != null) {
                    for (int i = 0; i < cards.size(); ++i) {
                        if (cards.get(i).equals(selectedCard)) {
                            mViewPager.setCurrentItem(i);

                            if (i != 0) {
                                openFirst = false;
                            }

                            break;
                        }
                    }
                }

                if (openFirst && fragments != null && !fragments.isEmpty()) {
                    // Forces a fetch with the loading dialog. If the fragment is not attached yet,
                    // loadBalance records a pending load and runs it in onResume.
                    fragments.get(0).loadBalance(true, true);
                }
            }
        } else if (requestCode == LoginActivity.getRequestCode() || requestCode == PinPushActivity.getRequestCode()) {
			finish();
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        if (fragments != null && fragments.size() > i) {
            // With refresh false, the fragment fetches only if it has nothing shown yet, so
            // swiping back to a loaded page keeps its data.
            fragments.get(i).loadBalance(false, false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Serves the prebuilt fragments by position and titles each page with the card's label, or ""
     * when it is missing.
     */
    private class BalancePagerAdapter extends FragmentStatePagerAdapter {
        private List<BalanceFragment> fragments;

        BalancePagerAdapter(FragmentManager fm, List<BalanceFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Never null while cards is non-empty, since loadCards makes one fragment per card.
            return fragments == null || fragments.isEmpty() ? null : fragments.get(position);
        }

        @Override
        public int getCount() {
            return getCardCount();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return cards == null || cards.get(position) == null || cards.get(position).getLabel() == null ? "" : cards.get(position).getLabel();
        }
    }

	/**
	 * Recupero Carte PP e CC dalla cache
	 */
	private boolean loadCards() {
	    try {
            // Entry 1 of the card cache is expected to be a SparseArray of cards. A wrong type is
            // caught below as a generic error.
            SparseArray<AbstractCard> cardsList = (SparseArray<AbstractCard>) getApp().getCardCache().get(1);
            if (cardsList != null) {
                for (int i = 0; i < cardsList.size(); i++) {
                    BankingCard card = (BankingCard) cardsList.valueAt(i);
                    // "PP" keeps only PP cards and "CC" keeps only the others; any other type
                    // keeps none. A preferred card is inserted at the front. For cache order A, B
                    // (preferred), C the list becomes B, A, C, and with several preferred cards
                    // the last one seen ends up first.
                    if (("PP").equals(type) && card.isPP()) {
                        if (card.isPrefered()){
                            cards.add(0,card);
                        } else {
                            cards.add(card);
                        }

                        // CC
                    } else if (("CC").equals(type) && !card.isPP()) {
                        if (card.isPrefered()){
                            cards.add(0,card);
                        } else {
                            cards.add(card);
                        }
                    }
                }

                // Each fragment receives its card, its index and the total, which it uses for the
                // page indicator.
                if (!cards.isEmpty()) {
                    fragments = new ArrayList<>();
                    int size = cards.size();
                    for (int i = 0; i < size; i++) {
                        BankingCard card = cards.get(i);
                        BalanceFragment balanceFragment = new BalanceFragment();
                        Bundle bundleBFragment = new Bundle();
                        bundleBFragment.putSerializable("CARD_KEY", card);
                        bundleBFragment.putInt("POSITION_KEY", i);
                        bundleBFragment.putInt("SIZE_KEY", size);
                        balanceFragment.setArguments(bundleBFragment);
                        fragments.add(balanceFragment);
                    }

                    return true;
                }
            }

            // The "not enabled" message is shown only when online. Offline, the method returns
            // false silently.
            if (!isOffline()) {
                if (("PP").equals(type)) {
                    new MessageDialog().show(getSupportFragmentManager(), getString(R.string.resultTitle), getResources().getString(R.string.ppNotEnabled), true);
                } else if (("CC").equals(type)) {
                    new MessageDialog().show(getSupportFragmentManager(), getString(R.string.resultTitle), getResources().getString(R.string.ccNotEnabled), true);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading the cache closes the activity after a generic error toast.
            Toast.makeText(this, R.string.genericError, Toast.LENGTH_LONG).show();
            finish();
        }

	    return false;

    }


	/**
	 * The summary text depends on whether PIN security is enabled: the default text if not,
	 * otherwise a CC or a PP text, with any type other than "CC" getting the PP one. ENCRYPTED
	 * carries the same flag.
	 */
	private void startPinPush() {
		Intent activityPinPush = new Intent(this, PinPushActivity.class);
		boolean pinEnabled = SecurityActivity.isPinEnabled(this);

		if (!pinEnabled) {
			activityPinPush.putExtra("summary", getString(R.string.summaryDefaut));
		} else {
			if ("CC".equals(type))
				activityPinPush.putExtra("summary", getString(R.string.summarySaldoCC));
			else
				activityPinPush.putExtra("summary", getString(R.string.summarySaldoPP));
		}

		activityPinPush.putExtra("ENCRYPTED", pinEnabled);
        activityPinPush.putExtra("DISPOSITIVE", false);
		startActivityForResult(activityPinPush, PinPushActivity.getRequestCode());
	}

    public String getPin() {
        return pin;
    }

	/**
	 * Also read by each BalanceFragment to decide whether to show the page indicator.
	 */
	public int getCardCount() { return cards == null ? 0 : cards.size();	}

    private boolean isOffline() {
        return !NetworkUtils.isNetworkConnected(this);
    }
}
