/*
 * Serves a fixed list of card-type fragments as pager pages, one page per list entry, in list
 * order. Each tab title is the string resource that AbstractCard.getTypeLabel returns for the
 * fragment's TYPE argument, so every fragment must carry that argument.
 */
package com.sybevel.postemobilestore.gui.activities.card.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sybevel.postemobilestore.core.card.AbstractCard;

import java.util.ArrayList;

public class CardPagerAdapter extends FragmentPagerAdapter {

	private final Context context;
	private final ArrayList<CardCarouselFragment> fragments;

	public CardPagerAdapter(Context context, FragmentManager fm, ArrayList<CardCarouselFragment> fragments) {
		super(fm);
		this.context = context;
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

	@Override
	public CharSequence getPageTitle(int position) {
		return context.getString(AbstractCard.getTypeLabel(context, fragments.get(position).getArguments().getInt("TYPE")));
	}
}
