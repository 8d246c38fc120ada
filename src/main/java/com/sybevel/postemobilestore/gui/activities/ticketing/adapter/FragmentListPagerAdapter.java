/*
 * Serves a fixed list of purchase-detail fragments to a view pager: the page count is the list
 * size and each page index returns the fragment at that index.
 */
package com.sybevel.postemobilestore.gui.activities.ticketing.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sybevel.postemobilestore.gui.activities.ticketing.purchases.PurchaseDetailFragment;

import java.util.ArrayList;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {
	/**
	 * The constructor keeps the caller's list without copying it; a position outside the list
	 * throws IndexOutOfBoundsException.
	 */
	private final ArrayList<PurchaseDetailFragment> fragments;

	public FragmentListPagerAdapter(FragmentManager fragmentManager, final ArrayList<PurchaseDetailFragment> fragments) {
		super(fragmentManager);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
