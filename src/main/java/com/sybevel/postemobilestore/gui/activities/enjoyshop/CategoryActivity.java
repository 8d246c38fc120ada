/*
 * Hosts the shop as two swipeable tabs. The category tab is filled from a catalog request sent
 * with the SIM serial when the screen opens; the purchases tab is the user's purchase list.
 * Selecting the purchases tab loads purchases if a login already succeeded in this instance, and
 * otherwise starts LoginActivity for a result, whose handler either records the login and loads
 * purchases or closes the screen. A floating button rebuilds favorite products from JSON strings
 * kept in default shared preferences and opens SubCategoryActivity with them. Both fragments are
 * created once in onCreate and kept in fields, so the adapter, the page listener and the load task
 * reach the same instances.
 */
package com.sybevel.postemobilestore.gui.activities.enjoyshop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.CatalogTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.request.CatalogRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.response.CatalogResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.response.ServiceCategory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class CategoryActivity extends BaseActivity {

    private Bundle extras;
    private CategoryListFragment categoryFragment;
    private PurchaseListFragment productFragment;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FloatingActionButton favoritesButton;
	private SharedPreferences preferences;
    private CategoryPagerAdapter pagerAdapter;
    /**
     * Starts false for each new instance and is set only by a successful login result, so a
     * recreated activity asks for login again.
     */
    private boolean loggedIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enjoy_shopping);
        setTitle(R.string.shopping);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        extras = getIntent().getExtras();
        categoryFragment = new CategoryListFragment();
        productFragment = new PurchaseListFragment();
        getSupportActionBar().setElevation(0.0f);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        favoritesButton = (FloatingActionButton) findViewById(R.id.preferiti);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);

        favoritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               ArrayList<ServiceCategory> favoriteList = new ArrayList<>();
                // Each stored string is one product as JSON; a missing key yields the empty
                // default set.
                HashSet<String> favorites = (HashSet<String>)     preferences.getStringSet("favorite_set",new HashSet<String>());

                if (!favorites.isEmpty()) {
                    Iterator<String> iterationString = favorites.iterator();
                    // HashSet iteration order is unspecified, so the favorites can come out in a
                    // different order from the one they were saved in.
                    while (iterationString.hasNext()) {
                        favoriteList.add(parseProductInfo(iterationString.next()));
                    }
                }
                // The list goes out with is.favorite set to true, and is sent even when it is
                // empty.
                startActivity(new Intent(view.getContext(), SubCategoryActivity.class).putExtra("is.favorite", true).putExtra("ServiceCategory", favoriteList));


            }
        });

        // Set the position change listener
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int page, float pageFract, int pageOffsetPx) {
            }

            @Override
            public void onPageSelected(int selectedPage) {
                // Page 1 is the purchases tab; selecting page 0 needs no action.
                if (selectedPage==1) {
                    if (loggedIn) {
                        productFragment.loadPurchases();
                    } else {
                        startActivityForResult(new Intent(CategoryActivity.this, LoginActivity.class),LoginActivity.getRequestCode());
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        CatalogRequest catalogRequest = new CatalogRequest(getApp().getAuthStore().getSimSerial());
        new CategoryLoadTask().execute(new CatalogRequest[]{catalogRequest});
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // SELECTED_TAB defaults to 0, so an intent without it selects the category tab; an index
        // outside the two tabs gives null and no tab is selected.
        TabLayout.Tab tab =  tabLayout.getTabAt(intent.getIntExtra("SELECTED_TAB", 0));
        if (tab != null) tab.select();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, including a cancelled login or a result for another request code,
        // finishes this activity.
        if (resultCode == RESULT_OK && requestCode == LoginActivity.getRequestCode()) {
            loggedIn = true;
            // The isEmpty check keeps an already filled purchase list from being loaded a second
            // time.
            if (productFragment.isEmpty()) {
                productFragment.loadPurchases();
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Forces the info item visible each time the menu is prepared.
        menu.findItem(R.id.info).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)     {
        int id = item.getItemId();
        switch (id) {
            case R.id.info:
                // Consumed here with no action, so the base class never receives this item.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds a new Gson for each call; malformed JSON makes fromJson throw JsonSyntaxException,
     * which is not caught here.
     */
    public ServiceCategory parseProductInfo(String productJson) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        ServiceCategory product = gson.fromJson(productJson, ServiceCategory.class);
        return product;
    }

    /**
     * Loads the category catalog once, from onCreate, and passes its list to the category fragment
     * after the base task has handled the response.
     */
    private class CategoryLoadTask extends CatalogTask {

        public CategoryLoadTask() {
            super(CategoryActivity.this, true, true);
        }

        @Override
        public void onPostExecute(Object obj) {
            CatalogResponse result = (CatalogResponse) obj;
            showResult(result);
        }

        @Override
        public void showResult(CatalogResponse result) {
            super.showResult(result);
            if (categoryFragment != null) {
                categoryFragment.setCategories(result.getResponse());
            }
        }
    }

    private class CategoryPagerAdapter extends FragmentPagerAdapter {

        public CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

        /**
         * Returns the fragments held in fields rather than new ones, so the load task and page
         * listener act on the pages shown; any position other than 0 maps to the purchases
         * fragment.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return categoryFragment;
                default:
                    return productFragment;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same two positions; any other position gets a blank title.
            switch (position) {
                case 0:
                    return getString(R.string.category_acquisti);
                case 1:
                    return getString(R.string.category_miei_aquisti);
                default:
                    return " ";
            }
        }
    }
}
