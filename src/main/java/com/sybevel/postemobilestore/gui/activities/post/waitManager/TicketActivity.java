/*
 * Shows the tickets booked for the current day in a ViewPager, one TicketFragment per ticket, with
 * action-bar tabs kept in step with the pages. The tickets are kept as a Gson JSON array in the
 * default SharedPreferences under "TICKETV2" plus today's date in the device date format, so each
 * day has its own list. A ticket passed in the "TICKETV2" extra is put first and saved on first
 * creation, and removeTicket deletes one by id and restarts the screen if any remain. Dismissing
 * the booking info dialog can then show a promotional image dialog described in remote config.
 */
package com.sybevel.postemobilestore.gui.activities.post.waitManager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.actions.TrackingHelper;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.post.waitManager.ticket.TicketFragment;
import com.sybevel.postemobilestore.gui.fragment.ImageDialogFragment;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;
import com.sybevel.postemobilestore.notices.Notice;
import com.sybevel.postemobilestore.service.response.TicketInfo;
import com.sybevel.postemobilestore.toolkit.dialog.InfoDialog;
import com.sybevel.postemobilestore.toolkit.util.DateUtils2;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TicketActivity extends BaseActivity implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {


    private ActionBar actionBar;

    /**
     * Tab icons chosen by ticket index modulo 6, so the seventh ticket (index 6) reuses the first
     * icon.
     */
    private static final int[] filterIcons = new int[]{
            R.drawable.ic_filter_1_black_24dp,
            R.drawable.ic_filter_2_black_24dp,
            R.drawable.ic_filter_3_black_24dp,
            R.drawable.ic_filter_4_black_24dp,
            R.drawable.ic_filter_5_black_24dp,
            R.drawable.ic_filter_6_black_24dp

    };
    /**
     * Newest ticket first, because a new ticket is inserted at index 0; pager and tab positions
     * index this list.
     */
    private ArrayList<TicketInfo> tickets = new ArrayList<>();
    private String ticketKey;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.postal_office_ticket_viewpager);

        actionBar = getSupportActionBar();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        TicketInfo ticketInfo;
        try {
            // The date part makes the key change each day, so lists stored on earlier days are not
            // read here.
            String format = DateFormat.getDateFormat(this).format(new Date());
            ticketKey = "TICKETV2" + format;
            String s = preferences.getString(ticketKey, "[]");
            Type listType = new TypeToken<ArrayList<TicketInfo>>() {
            }.getType();

            // A missing key yields "[]" and so an empty list; any parse or cast failure shows a
            // generic error and closes the screen.
            tickets = new Gson().fromJson(s, listType);
            ticketInfo = (TicketInfo) getIntent().getSerializableExtra("TICKETV2");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.genericError, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The null savedInstanceState check stops the same extra from being added and saved again
        // when the activity is recreated, e.g. on rotation.
        if (ticketInfo != null && savedInstanceState == null) {
            tickets.add(0, ticketInfo);
            preferences.edit().putString(ticketKey, new Gson().toJson(tickets)).apply();
            new InfoDialog().show(getSupportFragmentManager(), R.string.bookTicketTitlePopup, R.string.bookTicketMessage, R.drawable.illustrazione_popup, false, true);
        }

        // Tab navigation mode is switched on only for more than one ticket, although a tab is
        // added for every ticket below.
        if (tickets.size() > 1 && actionBar != null) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        }


        pager = (ViewPager) findViewById(R.id.pager);
        pager.addOnPageChangeListener(new PageChangeListener());
        pager.setAdapter(new TicketPagerAdapter());


        ActionBar.TabListener tabListener = new TabSelectionListener();

        // The placeholder text stays visible and the pager keeps its layout visibility when there
        // are no tickets.
        if (!tickets.isEmpty()) {
            pager.setVisibility(View.VISIBLE);
            findViewById(R.id.textView1).setVisibility(View.GONE);
        }

        if (actionBar != null) {
            for (int i = 0; i < tickets.size(); i++) {
                actionBar.addTab(actionBar.newTab().setIcon(filterIcons[i % filterIcons.length]).setTabListener(tabListener));
            }
        }


    }

    /**
     * Removes the ticket whose id matches, saves the list, and stops at once, because continuing
     * the loop after changing the list would throw ConcurrentModificationException. The screen
     * then closes and, if tickets remain, reopens without an extra so it reloads them from
     * preferences.
     */
    public void removeTicket(TicketInfo ticketInfo) {

        for (TicketInfo info : tickets) {
            if (info.getDetails().getTicketId() == ticketInfo.getDetails().getTicketId()) {
                tickets.remove(info);

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                preferences.edit().putString(ticketKey, new Gson().toJson(tickets)).apply();
                break;
            }
        }

        finish();
        if (tickets.size() > 0) {
            Intent ticketActivity = new Intent(this, TicketActivity.class);
            startActivity(ticketActivity);
        }

    }

    /**
     * Runs when a dialog from this screen is dismissed. A valid promo is shown when today falls
     * between its start and end days, both days included, unless the user opted out. A stored
     * version that differs from the promo's resets the opt-out flag, so a new promo appears again
     * for users who hid the previous one.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {


        Notice pop = RemoteConfigReader.getUpPromoPopup(getApp().getRemoteConfig());
        // Start and end dates are parsed as day/month/year in UTC; an unparsable date skips the
        // promo silently.
        final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));


        if (isPromoValid(pop)) {

            int promoVersion = pop.getVersion();

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);


            if (prefs.contains("PROMOPOPUP_VERSION") && promoVersion != prefs.getInt("PROMOPOPUP_VERSION", 1)) {
                prefs.edit().putInt("PROMOPOPUP_VERSION", promoVersion).apply();
                prefs.edit().putBoolean("PROMOPUP_NOT_SHOW", false).apply();
            } else {
                prefs.edit().putInt("PROMOPOPUP_VERSION", promoVersion).apply();
            }
            try {

                Date date_1 = sdf.parse(pop.getStart_date());
                Date date_2 = sdf.parse(pop.getEnd_date());

                Date now = new Date();


                if ((now.after(date_1) && now.before(date_2)) || DateUtils2.isSameDay(now, date_1) || DateUtils2.isSameDay(now, date_2)) {
                    String url = pop.getImage().getRealUrl(this);


                    if (!prefs.getBoolean("PROMOPUP_NOT_SHOW", false)) {
                        new ImageDialogFragment().showMessage(getSupportFragmentManager(), url, pop.getTitle(), pop.getDescription(), "PROMOPUP_NOT_SHOW", getString(R.string.promopopup_user_msg), this);
                        TrackingHelper.trackEvent((Context) this, "android_PPGA", "" + promoVersion);
                    }
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * A promo counts only when its version is non-zero and its title, description, both dates,
     * image, image type and image value are all present.
     */
    private boolean isPromoValid(Notice pop) {

        return pop != null
                && (pop.getVersion() != 0)
                && (pop.getDescription() != null)
                && (pop.getTitle() != null)
                && (pop.getEnd_date() != null)
                && (pop.getStart_date() != null)
                && (pop.getImage() != null)
                && (pop.getImage().getType() != null)
                && (pop.getImage().getValue() != null);


    }

    /**
     * Closes the dialog on any button.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Keeps the selected tab in step with the page swiped to.
     */
    private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {

            if (actionBar != null) {
                actionBar.setSelectedNavigationItem(position);

            }

        }
    }

    /**
     * Moves the pager to the tapped tab's position; unselect and reselect need no action.
     */
    private class TabSelectionListener implements ActionBar.TabListener {
        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            pager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

        }
    }

    private ViewPager pager;

    /**
     * Builds a new TicketFragment for each position with that ticket in its arguments under
     * "TICKETV2"; the page count is the ticket count, and pages have no titles.
     */
    private class TicketPagerAdapter extends FragmentPagerAdapter {


        TicketPagerAdapter() {
            super(getSupportFragmentManager());

        }

        @Override
        public Fragment getItem(int position) {

            TicketFragment fragment = new TicketFragment();
            Bundle args = new Bundle();
            args.putSerializable("TICKETV2", tickets.get(position));
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return tickets.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }
}
