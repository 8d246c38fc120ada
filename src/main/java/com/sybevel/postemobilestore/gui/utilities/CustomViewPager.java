/*
 * ViewPager whose swiping can be switched off and whose pages are given as an array of
 * ViewPagerFragment instances, wrapped in a private FragmentPagerAdapter. setPages installs that
 * adapter and records each page's class hash in order, so setCurrentItem can later jump to a page
 * by its class. A listener set in the constructor passes page arguments from the previously shown
 * page to each newly selected one. setPages must run before setCurrentItem(Class) or any page
 * change, since both rely on the list and adapter it creates.
 */
package com.sybevel.postemobilestore.gui.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.sybevel.postemobilestore.gui.fragment.ViewPagerFragment;

import java.util.ArrayList;
import java.util.List;

public class CustomViewPager extends ViewPager {
	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOnPageChangeListener(new PageChangeListener());
	}

	private boolean pagingEnabled = true;

	private List<Integer> pageHashes;
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When paging is off, touches are neither consumed nor intercepted, so swipes do nothing
		// while setCurrentItem still moves pages.
		if (pagingEnabled)
			return super.onTouchEvent(event);
		return false;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (pagingEnabled)
			return super.onInterceptTouchEvent(event);
		return false;
	}

	public void setCurrentItem(Class<?> page) {
		// Classes are matched by hashCode, so with duplicate classes the first index wins, and an
		// absent class gives indexOf -1, which is passed on unchanged.
		super.setCurrentItem(pageHashes.indexOf(Integer.valueOf(page.hashCode())));
	}
	
	public void setPagingEnabled(boolean enabled) {
		pagingEnabled = enabled;
	}
	
	public void setPages(ViewPagerFragment[] pages) {
		setAdapter(new PagesAdapter(pages));
		
		pageHashes = new ArrayList<>();
		for(ViewPagerFragment page: pages) {
			pageHashes.add(Integer.valueOf(page.getClass().hashCode()));
		}
	}

	private class PagesAdapter extends FragmentPagerAdapter {
		private ViewPagerFragment[] fragments;
	
		public PagesAdapter(ViewPagerFragment[] fragments) {
			// The context must be an instance of FragmentActivity, or this cast throws.
			super(((FragmentActivity) getContext()).getSupportFragmentManager());
			
			this.fragments = fragments;
		}
	
		@Override
		public int getCount() {
			return fragments.length;
		}
	
		@Override
		public Fragment getItem(int position) {
			return getFragment(position);
		}
		
		public ViewPagerFragment getFragment(int position) {
			return fragments[position];
		}
	}

	private int lastPosition;
	// Hands the arguments of the previously shown page to the newly selected one.
	private final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			super.onPageSelected(position);

			((PagesAdapter) getAdapter()).getFragment(position).setPageArgs(((PagesAdapter) getAdapter()).getFragment(lastPosition).getPageArgs());
			
			lastPosition = position;
		}
	}
}
