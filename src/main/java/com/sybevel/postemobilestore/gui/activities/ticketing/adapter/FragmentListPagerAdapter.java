package com.sybevel.postemobilestore.gui.activities.ticketing.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.l;
import android.support.v4.app.o;

import com.sybevel.postemobilestore.gui.activities.ticketing.purchases.PurchaseDetailFragment;

import java.util.ArrayList;

/**
 * Pager adapter backed by a fixed list of purchase detail fragments.
 */
public class FragmentListPagerAdapter extends o {
	private final ArrayList<PurchaseDetailFragment> fragments;

	public FragmentListPagerAdapter(l fragmentManager, final ArrayList<PurchaseDetailFragment> fragments) {
		super(fragmentManager);
		this.fragments = fragments;
	}

	@Override
	public Fragment a(int position) {
		// Position indexes the list, so it must be below its size.
		return fragments.get(position);
	}

	@Override
	public int b() {
		return fragments.size();
	}
}
