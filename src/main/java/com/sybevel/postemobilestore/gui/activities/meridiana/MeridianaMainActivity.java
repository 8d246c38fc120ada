/*
 * Hosts a two-tab pager with swiping turned off, so pages change only through the tabs. Tab 1
 * holds MyPurchasesFragment, as the casts in onActivityResult require. Selecting tab 1 launches
 * LoginActivity for a result: on success the purchases tab stays selected and reloads its tickets,
 * otherwise the selection returns to tab 0. A successful result from the ticket wizard also moves
 * to tab 1 and reloads.
 */
package com.sybevel.postemobilestore.gui.activities.meridiana;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.meridiana.adapters.MeridianaPagerAdapter;
import com.sybevel.postemobilestore.gui.activities.meridiana.fragments.FlightSearchFragment;
import com.sybevel.postemobilestore.gui.activities.meridiana.fragments.MyPurchasesFragment;
import com.sybevel.postemobilestore.gui.utilities.NotSwipeableViewPager;

public class MeridianaMainActivity extends BaseActivity {

    private TabLayout tabLayout;
    private MeridianaPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_ticketing_layout);

        //set title
        setTitle(R.string.meridiana_title);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        NotSwipeableViewPager viewPager = (NotSwipeableViewPager) findViewById(R.id.viewPager);

        // With paging disabled, tab selection is the only way to change page, so every move to tab
        // 1 goes through the login check.
        viewPager.setPagingEnabled(false);

        FlightSearchFragment fsf = new FlightSearchFragment();
        MyPurchasesFragment mpf = new MyPurchasesFragment();

        pagerAdapter = new MeridianaPagerAdapter(this,
                getSupportFragmentManager(),
                mpf,
                fsf);

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // The ViewPagerOnTabSelectedListener superclass still switches the page; the override adds
        // the login launch, which also fires when onActivityResult selects tab 1 from tab 0.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                if(tab.getPosition() == 1)
                    startActivityForResult(new Intent(MeridianaMainActivity.this, LoginActivity.class), LoginActivity.getRequestCode());
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == LoginActivity.getRequestCode()) {
            if(resultCode == RESULT_OK) {
                // Login succeeded, so tab 1 stays selected and its tickets are reloaded; a
                // cancelled or failed login goes back to tab 0.
                tabLayout.getTabAt(1).select();
                ((MyPurchasesFragment) pagerAdapter.getItem(1)).reloadTickets();
            } else
                tabLayout.getTabAt(0).select();
        } else if(requestCode == MdBuyTicketWizardActivity.requestCode() && resultCode == RESULT_OK) {
            // The wizard's code comes from MdBuyTicketWizardActivity.requestCode(), so both sides
            // use the same short-cast hash.
            tabLayout.getTabAt(1).select();
            ((MyPurchasesFragment) pagerAdapter.getItem(1)).reloadTickets();
        }
    }

}
