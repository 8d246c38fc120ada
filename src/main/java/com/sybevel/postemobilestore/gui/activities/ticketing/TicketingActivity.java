/*
 * Hosts two ticketing tabs, buying and past purchases, in a pager that changes page only through
 * the tabs. Selecting the second tab always opens LoginActivity, whose result either keeps that
 * tab and reloads the purchases or returns to the first tab. A successful ticket purchase also
 * switches to the second tab and reloads. The tutorial starts only when the coachmark check passes
 * and the tutorial key is not marked as shown.
 */
package com.sybevel.postemobilestore.gui.activities.ticketing;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.ticketing.adapter.TicketTabsAdapter;
import com.sybevel.postemobilestore.gui.activities.ticketing.purchases.BuyTicketFragment;
import com.sybevel.postemobilestore.gui.activities.ticketing.purchases.MyPurchasesFragment;
import com.sybevel.postemobilestore.gui.activities.tutorial.TutorialActivity;
import com.sybevel.postemobilestore.gui.utilities.NotSwipeableViewPager;
import com.sybevel.postemobilestore.toolkit.activities.tutorial.TutorialHelper;
import com.sybevel.postemobilestore.toolkit.activities.coachmark.CoachmarkLauncher;

public class TicketingActivity extends BaseActivity{

	private TabLayout tabLayout;
	private TicketTabsAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticketing_layout);
		setTitle(getString(R.string.ticketing_title));

		// Both conditions must hold; setup of the tabs below runs either way.
		if(CoachmarkLauncher.shouldShowCoachmark(this, "COACHMARK_MAROZZI") && !TutorialHelper.isTutorialShown(this, "TUTORIAL_MAROZZI")){
			String tutorialTitle = getString(R.string.tutMarozzi);
			TutorialHelper.startTutorial(this, TutorialActivity.class, "TUTORIAL_MAROZZI", tutorialTitle, R.color.pm_blue, R.drawable.marozzi_01, R.drawable.marozzi_02, R.drawable.marozzi_03);
		}

			tabLayout = (TabLayout) findViewById(R.id.tab_layout);
			NotSwipeableViewPager viewPager = (NotSwipeableViewPager) findViewById(R.id.viewPager);
			// With swiping off, pages change only when a tab is selected.
			viewPager.setPagingEnabled(false);

			BuyTicketFragment buyTicketFragment = new BuyTicketFragment();
			MyPurchasesFragment myPurchasesFragment = new MyPurchasesFragment();
			// pagerAdapter.getItem(1) must be the MyPurchasesFragment, or the casts in onActivityResult
			// throw.
			pagerAdapter = new TicketTabsAdapter(this, getSupportFragmentManager(), myPurchasesFragment, buyTicketFragment);
			viewPager.setAdapter(pagerAdapter);
			tabLayout.setupWithViewPager(viewPager);

			// The superclass moves the pager to the selected tab before the login check runs.
			tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager){
				@Override
				public void onTabSelected(TabLayout.Tab tab) {
					super.onTabSelected(tab);
					// A tab whose getPosition() is 1 always starts LoginActivity. The result handler then
					// either stays on tab 1 or returns to tab 0.
					if (tab.getPosition() == 1) {
						startActivityForResult(new Intent(TicketingActivity.this, LoginActivity.class), LoginActivity.getRequestCode());
					}
				}
			});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == LoginActivity.getRequestCode()){
			if(resultCode == RESULT_OK){
				// After a login started from tab 1, that tab is already selected, so select() only
				// reselects it and does not start LoginActivity again.
				tabLayout.getTabAt(1).select();
				((MyPurchasesFragment) pagerAdapter.getItem(1)).reloadTickets();
			}else{
				// A cancelled or failed login sends the user back to the buy tab, since tab 1 is
				// only kept after a successful login.
				tabLayout.getTabAt(0).select();
			}
		}else if(requestCode == BuyTicketWizardActivity.requestCode()){
			if(resultCode == RESULT_OK){
				// If the user is on tab 0, this select() fires onTabSelected for tab 1, which
				// starts LoginActivity again; reloadTickets still runs right after.
				tabLayout.getTabAt(1).select();
				((MyPurchasesFragment) pagerAdapter.getItem(1)).reloadTickets();
			}
		}
	}
}
