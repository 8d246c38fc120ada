/*
 * Supplies a two-page ViewPager, flight search first and purchases second, using fragment
 * instances built by the caller. getItem hands back those same instances rather than creating new
 * ones, and getPageTitle reads each title from string resources through the stored context.
 */
package com.sybevel.postemobilestore.gui.activities.meridiana.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.meridiana.fragments.FlightSearchFragment;
import com.sybevel.postemobilestore.gui.activities.meridiana.fragments.MyPurchasesFragment;

/**
 * ViewPager adapter with the purchase and my purchases pages.
 *
 */
public class MeridianaPagerAdapter extends FragmentPagerAdapter {

    private MyPurchasesFragment myPurchasesFragment;
    private FlightSearchFragment flightSearchFragment;
    private Context context;

    public MeridianaPagerAdapter(Context context, FragmentManager fm,MyPurchasesFragment myPurchasesFragment, FlightSearchFragment flightSearchFragment) {
        super(fm);

        this.myPurchasesFragment = myPurchasesFragment;
        this.flightSearchFragment = flightSearchFragment;
        this.context = context;
    }
    @Override
    public Fragment getItem(int i) {
        Fragment fragment;
        switch (i) {
            case 0:
                fragment = flightSearchFragment;
                break;
            // Any index other than 0 returns the purchases fragment; with getCount fixed at 2,
            // only index 1 reaches here.
            default:
                fragment = myPurchasesFragment;
        }
        return fragment;

    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions other than 0 and 1 get a single-space title.
        String result = " ";
        switch (position) {
            case 0:
                result = context.getString(R.string.purchase);
                break;
            case 1:
                result = context.getString(R.string.my_purchases);
                break;

        }
        return result;
    }


}
