/*
 * Supplies the two fixed tabs of the ticketing screen to a view pager, pairing each position with
 * a fragment passed in by the caller and with a title from string resources.
 */
package com.sybevel.postemobilestore.gui.activities.ticketing.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.ticketing.purchases.BuyTicketFragment;
import com.sybevel.postemobilestore.gui.activities.ticketing.purchases.MyPurchasesFragment;

public class TicketTabsAdapter extends FragmentPagerAdapter {

	private MyPurchasesFragment purchaseFragment;
	private BuyTicketFragment myPurchasesFragment;

	private Context context;

	public TicketTabsAdapter(Context context, FragmentManager fragmentManager, MyPurchasesFragment purchaseFragment, BuyTicketFragment myPurchasesFragment) {
		super(fragmentManager);
		this.purchaseFragment = purchaseFragment;
		this.myPurchasesFragment = myPurchasesFragment;
		this.context = context;
	}

	@Override
	public Fragment getItem(int position) {
		// Position 0 returns the BuyTicketFragment passed as the fourth constructor argument; any
		// other position returns the MyPurchasesFragment.
		switch (position) {
			case 0:
				return myPurchasesFragment;
			default:
				return purchaseFragment;
		}
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles follow the same order: purchase for 0, my_purchases for 1, and a single space for
		// any other position.
		String pageTitle = " ";
		switch (position) {
			case 0:
				pageTitle = context.getString(R.string.purchase);
				break;
			case 1:
				pageTitle = context.getString(R.string.my_purchases);
				break;
		}
		return pageTitle;
	}
}
