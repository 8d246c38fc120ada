/*
 * Shows the travelers' tickets of one booking as swipeable pages with arrow buttons, a dot
 * indicator and a "n of m" title. onCreate reads a TicketRequest from the "DETAIL_REQUEST" extra
 * and starts TicketDetailLoader, or closes at once if there is none. The layout and views exist
 * only after the loader returns a booking with at least one traveler; then TicketPagerAdapter
 * builds one TicketPageFragment per traveler and updateControls keeps the arrows, dots and title
 * in step with the shown page. onClick and updateControls rely on the views bound in the loader,
 * and the check-in link is wired only when the request is marked selected.
 */
package com.sybevel.postemobilestore.gui.activities.meridiana;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.meridiana.fragments.TicketPageFragment;
import com.sybevel.postemobilestore.service.trustedServiceManager.tasks.TicketDetailsTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Traveler;
import com.sybevel.postemobilestore.service.trustedServiceManager.request.TicketRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.response.BookingDetailResponse;
import com.sybevel.postemobilestore.toolkit.util.ActivityHelper;

import java.util.List;

public class TicketPageActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
                                                                View.OnClickListener {

    /**
     * Number of travelers in the first booking; it sets the pager's page count, the last page
     * index and the indicator size.
     */
    private int ticketCount;
    private TicketRequest request;

    private ImageButton forwardButton;
    private ImageButton backButton;
    private ViewPager pager;
    private LinearLayout ovalContainer;
    private TextView titleView;
    private TextView checkInView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        request = (TicketRequest) getIntent().getSerializableExtra("DETAIL_REQUEST");
        if (request != null) {
            TicketDetailLoader loader = new TicketDetailLoader();
            loader.execute(request);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Arrow presses move one page and do nothing past either end, matching the arrows hidden
        // in updateControls.
        int currentItem = pager.getCurrentItem();
        if (v.getId() == backButton.getId()) {
            if (currentItem != 0) {
                pager.setCurrentItem(currentItem - 1);
            }
        }
        else if (v.getId() == forwardButton.getId()) {
            if (currentItem != ticketCount - 1) {
                pager.setCurrentItem(currentItem + 1);
            }
        }
        else if (v.getId() == checkInView.getId()) {
            // The dialog cannot be dismissed by tapping outside; confirming opens the check-in web
            // page through an ACTION_VIEW intent, while cancelling only closes the dialog.
            new AlertDialog.Builder(v.getContext(), com.sybevel.postemobilestore.R.style.PosteDialogCompat).setCancelable(false)
                    .setTitle(getString(R.string.fp_warning))
                    .setMessage(getString(R.string.check_in_pop_message))
                    .setPositiveButton(getString(R.string.fp_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.meridiana.it/seatwci/RecallPNR.aspx?language=it")));
                        }
                    }).setNegativeButton(getString(R.string.fp_annulla), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps arrows, dots and title in step with swipes as well as arrow presses.
        updateControls(position);
    }

    private void updateControls(int position) {
        // The dot indicator appears only for two or more tickets; with a single ticket the
        // container is removed from the layout.
        if (ticketCount > 1) {
            ActivityHelper.showPageIndicator(this, ovalContainer, ticketCount, position,
                    R.layout.md_ticket_oval_image_view, -1, R.drawable.md_ticket_circle_shape_blue_light,
                    R.drawable.md_ticket_circle_shape_blue);
        }
        else {
            ovalContainer.setVisibility(View.GONE);
        }
        if (position == 0) {
            backButton.setVisibility(View.INVISIBLE);
        } else {
            backButton.setVisibility(View.VISIBLE);
        }
        // With one ticket, position 0 is both first and last, so both arrows are hidden.
        if (position == ticketCount - 1) {
            forwardButton.setVisibility(View.INVISIBLE);
        } else {
            forwardButton.setVisibility(View.VISIBLE);
        }

        // The title is 1-based, e.g. position 0 of 3 tickets fills the ticketsNumber format with
        // "1" and "3".
        int displayPosition = position + 1;
        titleView.setText(String.format(getString(R.string.ticketsNumber), "" + displayPosition,  "" + ticketCount));
    }

    private class TicketDetailLoader extends TicketDetailsTask {

        protected TicketDetailLoader() {
            super(TicketPageActivity.this);
        }

        @Override
        public void onPostExecute(Object responseData){
            showResult((BookingDetailResponse) responseData);
        }

        @Override
        public void showResult(BookingDetailResponse response){
            super.showResult(response);
            // Only the first booking in the response is shown, one page per air traveler.
            if(!response.getError()) {
                BookingDetailResponse.BookingDetail detail = response.getFirstBooking();
                List<Traveler> passengers2 = detail.getAirTravelers();
                ticketCount = passengers2.size();
                if (ticketCount > 0) {
                    // The content layout is set here, not in onCreate, so every view lookup below
                    // must come after it.
                    setContentView(R.layout.md_ticket_slide_page);
                    checkInView = (TextView) findViewById(R.id.tv_rem_checkin);
                    // The check-in link is active only for a selected request; otherwise it is
                    // removed from the layout.
                    if (request.isSelected()) {
                        checkInView.setOnClickListener(TicketPageActivity.this);
                    } else {
                        checkInView.setVisibility(View.GONE);
                    }
                    ovalContainer = (LinearLayout) findViewById(R.id.linearLayoutOval);
                    titleView = (TextView) findViewById(R.id.titleTextView);
                    backButton = (ImageButton) findViewById(R.id.backwardButton);
                    backButton.setOnClickListener(TicketPageActivity.this);
                    forwardButton = (ImageButton) findViewById(R.id.forwardButton);
                    forwardButton.setOnClickListener(TicketPageActivity.this);
                    pager = (ViewPager) findViewById(R.id.pager_ticket);
                    TicketPagerAdapter pagerAdapter = new TicketPagerAdapter(getSupportFragmentManager(), detail);
                    pager.setAdapter(pagerAdapter);
                    pager.addOnPageChangeListener(TicketPageActivity.this);
                    // The first page gets its controls set directly, since adding the listener
                    // does not report the already-shown page.
                    updateControls(0);
                }
                else {
                    // A booking with no travelers has nothing to show, so the screen closes.
                    finish();
                }
            }
        }
    }

    /**
     * Creates ticket pages on demand; FragmentStatePagerAdapter can discard and recreate
     * off-screen fragments, so each one gets its data through arguments.
     */
    private class TicketPagerAdapter extends FragmentStatePagerAdapter {

        private BookingDetailResponse.BookingDetail details;

        public TicketPagerAdapter(FragmentManager fm, BookingDetailResponse.BookingDetail details) {
            super(fm);
            this.details = details;
        }

        @Override
        public Fragment getItem(int index) {
            // Each fragment receives its page index under "POSITION" and the whole booking detail
            // under "DETAIL_REQUEST".
            TicketPageFragment fragment = new TicketPageFragment();
            Bundle bundle = new Bundle(2);
            bundle.putInt("POSITION", index);
            bundle.putSerializable("DETAIL_REQUEST", details);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // The count comes from the activity's ticketCount, set before this adapter is
            // attached.
            return ticketCount;
        }
    }
}
