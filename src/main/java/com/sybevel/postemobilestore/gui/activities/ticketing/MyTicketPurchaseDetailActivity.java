/*
 * Shows the tickets of one purchase as swipeable pages, one PurchaseDetailFragment per ticket,
 * with dot indicators, back and forward arrows and a position label. The ticket list, environment
 * name and buying date arrive as Intent extras, and each fragment gets its ticket and the
 * capitalized environment name as arguments. Every page change, from a swipe or an arrow tap, ends
 * in updatePageIndicator. That method redraws the dots, hides any arrow that would leave the range
 * and rewrites the label.
 */
package com.sybevel.postemobilestore.gui.activities.ticketing;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.ticketing.adapter.FragmentListPagerAdapter;
import com.sybevel.postemobilestore.gui.activities.ticketing.purchases.PurchaseDetailFragment;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.request.Ticket;
import com.sybevel.postemobilestore.toolkit.util.ActivityHelper;
import com.sybevel.postemobilestore.toolkit.util.TextUtils2;

import java.util.ArrayList;

public class MyTicketPurchaseDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

	/*Variable*/
    ViewPager pager;
    FragmentListPagerAdapter adapter;
    ArrayList<Ticket> tickets;
    private LinearLayout ovalContainer;
    private TextView ticketNumberView;
    private ImageButton backButton;
    private ImageButton forwardButton;
    String buyingDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

		String AMBIENTE = getIntent().getStringExtra("AMBIENTE");
		// This extra must be present, because tickets.size() is read below without a null check.
		tickets = (ArrayList<Ticket>) getIntent().getSerializableExtra("ticket.detail");
        // Exposed through getBuyingDate; the "" default is replaced by null when the extra is
        // absent.
        buyingDate = getIntent().getStringExtra("buying.date");
		
        setContentView(R.layout.mypurchase_detail_layout);
        setTitle(R.string.my_purchases_title);

		pager = (ViewPager) findViewById(R.id.vp_purchases);
        ovalContainer = (LinearLayout) findViewById(R.id.linearLayoutOval);
        ticketNumberView = (TextView) findViewById(R.id.tv_ticketNumber);
        backButton = (ImageButton) findViewById(R.id.backwardButton);
        backButton.setOnClickListener(this);
        forwardButton = (ImageButton) findViewById(R.id.forwardButton);
        forwardButton.setOnClickListener(this);

		// Fragments keep the order of the ticket list, so page i shows tickets.get(i).
		ArrayList<PurchaseDetailFragment> fragments = new ArrayList<>(tickets.size());
		for(int i = 0; i < tickets.size(); i++){
			
			Bundle bundl = new Bundle();
			bundl.putSerializable("TICKET", tickets.get(i));
			// Every page gets the same capitalized value.
			bundl.putString("AMBIENTE", TextUtils2.capitalize(AMBIENTE));
			
			PurchaseDetailFragment fragment = new PurchaseDetailFragment();
			fragment.setArguments(bundl);
			fragments.add(fragment);
		}

		adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(this);
        // Page 0 is drawn here. Later refreshes come through onPageSelected(position).
        updatePageIndicator(0);
    }

    public String getBuyingDate() {
        return buyingDate;
    }

    private void updatePageIndicator(int index){
        // adapter.getCount() is used as the total for the dots, the arrows and the label. Dots are shown
        // only when it is over 1.
        if (adapter.getCount() > 1) {
            ActivityHelper.showPageIndicator(this, ovalContainer, adapter.getCount(), index, R.layout.md_ticket_oval_image_view, -1, R.drawable.md_ticket_circle_shape_blue_light, R.drawable.md_ticket_circle_shape_blue);
        } else {
            ovalContainer.setVisibility(View.GONE);
        }

        // With 3 pages, index 0 hides back, index 2 hides forward, and index 1 shows both.
        if (index == 0) {
            backButton.setVisibility(View.INVISIBLE);
        } else {
            backButton.setVisibility(View.VISIBLE);
        }

        if (index == adapter.getCount() - 1) {
            forwardButton.setVisibility(View.INVISIBLE);
        } else {
            forwardButton.setVisibility(View.VISIBLE);
        }

        // Both numbers are passed as strings and the label is 1-based: index 1 of 3 pages gives
        // "2" and "3".
        ticketNumberView.setText(String.format(getString(R.string.ticketsNumber), (index+1)+"", adapter.getCount()+""));
    }

    @Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
        updatePageIndicator(position);
	}

    @Override
    public void onClick(View view) {
        // The bounds checks below make a tap on an arrow at the edge do nothing, even though
        // updatePageIndicator already hides that arrow.
        int index = this.pager.getCurrentItem();
        switch (view.getId()) {
            case R.id.backwardButton:
                if (index != 0) {
                    // setCurrentItem fires onPageSelected, which refreshes the indicator, so no
                    // direct update is needed here.
                    this.pager.setCurrentItem(index - 1);
                }
                break;
            case R.id.forwardButton:
                if (index != adapter.getCount() - 1) {
                    this.pager.setCurrentItem(index + 1);
                }
                break;
        }
    }
}
