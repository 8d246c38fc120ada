/*
 * Base for screens with a navigation drawer. The subclass supplies the drawer layout and a
 * fragment for each menu item id, and this class swaps that fragment into the content frame when
 * an item is picked. Selections come from the drawer, from the NAVIGATION_MENU_INDEX and
 * NAVIGATION_SUBMENU_INDEX intent extras in onCreate and onNewIntent, and from showHome.
 * selectedMenuItem is shared across these paths: it restores the checked item after entries that
 * launch another activity, and it decides whether finish closes the screen or returns to the first
 * item.
 */
package com.sybevel.postemobilestore.gui.activities.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.actions.TrackingHelper;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.LandingpageActivity;
import com.sybevel.postemobilestore.gui.activities.mobile.SelfcareMainActivity;

public abstract class DrawerActivity extends BaseActivity implements
        NavigationView.OnNavigationItemSelectedListener {

    protected DrawerLayout drawerLayout;

    protected NavigationView navigationView;

    protected ActionBarDrawerToggle drawerToggle;

    protected ActionBar actionBar;

    /**
     * Last item selected through onNavigationItemSelected; the location item is never stored here.
     */
    protected MenuItem selectedMenuItem;

    /**
     * Latest intent received, set in onCreate and in onNewIntent.
     */
    protected Intent pendingIntent;

    protected abstract int getNavigationLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Inflated with drawerLayout as parent for its layout parameters but not attached, then
        // added explicitly below.
        this.navigationView = (NavigationView) getLayoutInflater().inflate(getNavigationLayoutId(), drawerLayout, false);

        drawerLayout.addView(navigationView);
        navigationView.setNavigationItemSelectedListener(this);

        drawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout, R.string.drawer_open, R.string.drawer_close);

        // Set the drawer toggle as the DrawerListener
        drawerLayout.addDrawerListener(drawerToggle);

        // Only a fresh start selects the first item; after recreation the fragment manager
        // restores the previous fragment.
        if (savedInstanceState == null) {
            onNavigationItemSelected(navigationView.getMenu().getItem(0));
        }

        View headerView = navigationView.getHeaderView(0);
        // The header is at least 158 dp, converted to pixels for the current screen density; at
        // density 2.0 that is 316 px.
        headerView.setMinimumHeight(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 158, getResources().getDisplayMetrics())));

        pendingIntent = getIntent();
        // This runs after the first-item selection, so an index in the intent replaces the default
        // section; -1 or a missing extra leaves it unchanged.
        selectNavigationItem(getIntent().getIntExtra("NAVIGATION_MENU_INDEX", -1), getIntent().getIntExtra("NAVIGATION_SUBMENU_INDEX", -1));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        pendingIntent = intent;
        selectNavigationItem(intent.getIntExtra("NAVIGATION_MENU_INDEX", -1), intent.getIntExtra("NAVIGATION_SUBMENU_INDEX", -1));
    }

    private void selectNavigationItem(int menuIndex, int submenuIndex) {
        if (menuIndex != -1) {
            MenuItem item = navigationView.getMenu().getItem(menuIndex);
            // For an item with a submenu, submenuIndex must be a valid position in that submenu.
            onNavigationItemSelected(item.hasSubMenu() ? item.getSubMenu().getItem(submenuIndex) : item);
        }
    }

    public abstract Fragment createFragment(int position);

    /* (non-Javadoc)
     * @see android.support.design.widget.NavigationView.OnNavigationItemSelectedListener#onNavigationItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getWindow().getDecorView()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // Without a drawer the selection is refused by returning false.
        if (drawerLayout == null) {
            return false;
        }

        // The previous item is remembered so that entries which only launch another activity can
        // put the check mark back. With no earlier selection, the item itself is used.
        int previousItemId;
        if (selectedMenuItem != null) {
            previousItemId = selectedMenuItem.getItemId();
        } else {
            previousItemId = item.getItemId();
        }

        if (item.getItemId() != R.id.navigation_item_location) {
            selectedMenuItem = item;
        }

        int position = item.getItemId();

        navigationView.setCheckedItem(item.getItemId());
        drawerLayout.closeDrawer(Gravity.START);
        Fragment fragment = createFragment(position);

        // For example, choosing location while the first item is selected starts the landing page
        // and checks the first item again.
        if (position == R.id.navigation_item_location) {
            Intent intent = new Intent(this, LandingpageActivity.class);
            intent.putExtra("landingpage", "landingSmartTracker");
            startActivity(intent);

            navigationView.getMenu().findItem(previousItemId).setChecked(true);
            return true;
        } else if (position == R.id.simService) {
            Intent intent = new Intent(this, SelfcareMainActivity.class);
            startActivity(intent);

            navigationView.getMenu().findItem(previousItemId).setChecked(true);
            return true;
        }

        CharSequence title = item.getTitle();

        // Tracking
        TrackingHelper.trackClick(this, "android_navigation_drawer", title.toString());

        setTitle(title);
        // commitAllowingStateLoss lets the swap run even after the activity state is saved, as can
        // happen from onNewIntent. The cost is that the change is lost if that state is later
        // restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();

        return true;
    }

    /* (non-Javadoc)
    * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
    */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        // ActionBarDrawerToggle will take care of this.
        return (drawerToggle != null && drawerToggle.onOptionsItemSelected(item))
                || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (drawerToggle != null) {
            // Syncs the toggle icon with the drawer's restored open or closed state.
            drawerToggle.syncState();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only otherwise uses the normal back handling.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // The activity closes only when the first item is selected; from any other section, finish
        // returns to the first section instead.
        if (navigationView.getMenu().getItem(0).equals(selectedMenuItem)) {
            super.finish();
        } else {
            showHome();
        }
    }

    /**
     * Selects the first menu item, just as a drawer tap would.
     */
    public void showHome() {
        onNavigationItemSelected(navigationView.getMenu().getItem(0));
    }
}
