/*
 * Builds an information landing screen whose content is chosen by an int extra holding a string
 * resource id. It shows a title, a numbered list of required items, buttons that open PDF
 * documents through an online document viewer, and buttons that load FAQs. onCreate wires every
 * button to the activity itself and passes the landing type to showLanding, which fills the shared
 * fields pdfUrl, neededItems and neededUrls that onClick later reads. A FAQ button starts
 * LoadFaqTask, whose result is filtered by the landing type and opened in FaqActivity.
 */
package com.sybevel.postemobilestore.gui.activities.landing;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.actions.TrackingHelper;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.service.data.AsyncJsonLoader;
import com.sybevel.postemobilestore.service.data.faq.FaqGroup;
import com.sybevel.postemobilestore.service.data.faq.FaqResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InfoFaqActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleView;
	private Button smartphoneButton;
	private Button smartphoneButton1;
	private Button smartphoneButton2;
	private Button smartphoneButton3;
	private Button faqButton;
	private Button faqButton1;
	private Button faqButton2;
	private Button faqButton3;
	/**
	 * Document address used by smartphoneButton; it is set only for the two card payment landing
	 * types.
	 */
	private String pdfUrl;
	/**
	 * Text of the numbered required items, one HTML string per row.
	 */
	private String[] neededItems;
	/**
	 * Document addresses for smartphoneButton1 to smartphoneButton3, in that order; they are set
	 * only for the menu card landing type.
	 */
	private String[] neededUrls;
	/**
	 * String resource id that selects the landing content and, in LoadFaqTask, the FAQ groups to
	 * show; 0 means none was passed.
	 */
	private int landingType;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.landing_container);

		final Intent intent = getIntent();

		this.titleView = (TextView) this.findViewById(R.id.infoTitleTextView);
		TextView infoTextView = (TextView) this.findViewById(R.id.infoTextView);
		// The info text is parsed as HTML, so markup in the resource is rendered rather than shown
		// literally.
		String info = intent.getStringExtra(getString(R.string.infoKey));
		infoTextView.setText(Html.fromHtml(info));

		this.smartphoneButton = (Button) this
				.findViewById(R.id.listSmartphoneButton);
		this.smartphoneButton.setOnClickListener(this);

		this.smartphoneButton1 = (Button) this
				.findViewById(R.id.listSmartphoneButton1);
		this.smartphoneButton1.setOnClickListener(this);

		this.smartphoneButton2 = (Button) this
				.findViewById(R.id.listSmartphoneButton2);
		this.smartphoneButton2.setOnClickListener(this);

		this.smartphoneButton3 = (Button) this
				.findViewById(R.id.listSmartphoneButton3);
		this.smartphoneButton3.setOnClickListener(this);

		this.faqButton = (Button) this.findViewById(R.id.faqButton);
		this.faqButton.setOnClickListener(this);

		this.faqButton1 = (Button) this.findViewById(R.id.faqButton1);
		this.faqButton1.setOnClickListener(this);

		this.faqButton2 = (Button) this.findViewById(R.id.faqButton2);
		this.faqButton2.setOnClickListener(this);

		this.faqButton3 = (Button) this.findViewById(R.id.faqButton3);
		this.faqButton3.setOnClickListener(this);

		// Defaults to 0 when the extra is missing, which makes showLanding finish the activity.
		this.landingType = intent.getIntExtra(
				getString(R.string.infoLandingKey), 0);

		showLanding(this.landingType);

	}

	private void showLanding(int landingType) {

		String title = null;

		// Without a landing type there is nothing to show, so the screen closes and the rest of
		// the layout is left unfilled.
		if (landingType == 0) {
			finish();
		} else {

			// Landing types are compared with resource ids, so the caller must pass the R.string
			// id itself, not its text.
			if (R.string.MenuCardsFragmentInfo == landingType) {
				title = getString(R.string.nfcService);
				titleView.setText(getString(R.string.findNfcService));
				neededItems = getResources().getStringArray(
						R.array.menuCardFragment);
				smartphoneButton.setVisibility(View.GONE);
				faqButton.setVisibility(View.GONE);

				String[] buttonTexts = getResources().getStringArray(
						R.array.menuCardFragmentButton);

				// The button text array needs at least three entries. The same three labels go on
				// the document buttons and on the FAQ buttons.
				smartphoneButton1.setText(buttonTexts[0]);
				smartphoneButton2.setText(buttonTexts[1]);
				smartphoneButton3.setText(buttonTexts[2]);

				neededUrls = getResources().getStringArray(
						R.array.menuCardFragmentButtonUrl);

				faqButton1.setText(buttonTexts[0]);
				faqButton2.setText(buttonTexts[1]);
				faqButton3.setText(buttonTexts[2]);

			} else if (R.string.CardPaymentCCInfo == landingType
					|| R.string.CardPaymentPPInfo == landingType) {

				if (R.string.CardPaymentCCInfo == landingType) {
					title = getString(R.string.cc);
					pdfUrl = "http://www.store.example/ServiziSemplifica/Documents/1_Terminali_NFC_App.pdf";
				} else {
					title = getString(R.string.pp);
					pdfUrl = "http://www.store.example/ServiziSemplifica/Documents/1_Terminali_NFC_App.pdf";
				}

				neededItems = getResources().getStringArray(
						R.array.cardPaymentActivity);
				// Card payment screens show only the required items, so both button rows are
				// hidden.
				findViewById(R.id.listSmartphoneLinearLayout).setVisibility(
						View.GONE);
				findViewById(R.id.faqLinearLayout).setVisibility(View.GONE);
			} else if (R.string.CardCouponLandingInfo == landingType) {
				title = getString(R.string.cardCoupon);

				neededItems = getResources().getStringArray(
						R.array.cardCouponLandingActivity);
				smartphoneButton.setVisibility(View.GONE);
				findViewById(R.id.listSmartphoneLinearLayout).setVisibility(
						View.GONE);
				findViewById(R.id.faqLinearLayout).setVisibility(View.GONE);

			}

			// Title and tracking are applied only for the recognized types. Any other nonzero id
			// keeps the default title and reaches showNeededItems with neededItems unset.
			if (title != null) {
				setTitle(title);
				// Tracking
				TrackingHelper.trackOpen(this, "android_info_faq", title);
			}

			showNeededItems(
					(LinearLayout) findViewById(R.id.neededs), neededItems);

		}

	}

	private void showNeededItems(LinearLayout linearLayout,
			String[] neededItems) {

		// controllo se ci sono articoli da mostrare

		if (neededItems != null && neededItems.length > 0) {

			// ciclo tutti gli articoli di cui necessito
			for (int i = 0; i < neededItems.length; i++) {
				// When a root is given, View.inflate attaches the new row to the container and
				// returns the container itself. Child i is therefore the row just added, which
				// holds only if the container starts with no children.
				linearLayout = (LinearLayout) View.inflate(this,
						R.layout.landing_container_needed_item, linearLayout);
				LinearLayout neededItemLayout = (LinearLayout) linearLayout
						.getChildAt(i);
				TextView numberTextView = (TextView) neededItemLayout
						.findViewById(R.id.number_needed);
				TextView infoNeededTextView = (TextView) neededItemLayout
						.findViewById(R.id.information_needed);

				// Rows are numbered from 1; for example, the third item (i = 2) shows "3".
				numberTextView.setText((i + 1) + "");
				infoNeededTextView.setText(Html.fromHtml(neededItems[i]));

			}
		} else {

			// With nothing to list, the heading and the empty container are hidden together.
			TextView neededsTitle = (TextView) findViewById(R.id.neededsTitle);
			neededsTitle.setVisibility(View.GONE);

			linearLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View button) {
		// Buttons are matched by view id. Each document button opens a viewer URL with the
		// document address appended as its url parameter.
		if (button.getId() == smartphoneButton.getId()) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://docs.google.com/gview?embedded=true&hl=it&url=" + pdfUrl)));
		} else if (button.getId() == smartphoneButton1.getId()) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://docs.google.com/gview?embedded=true&hl=it&url=" + neededUrls[0])));
		} else if (button.getId() == smartphoneButton2.getId()) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://docs.google.com/gview?embedded=true&hl=it&url=" + neededUrls[1])));
		} else if (button.getId() == smartphoneButton3.getId()) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://docs.google.com/gview?embedded=true&hl=it&url=" + neededUrls[2])));
		}

		else if (button.getId() == faqButton.getId()) {
			// faqButton and faqButton1 both load the first matching FAQ group; faqButton2 and
			// faqButton3 load the second and third.
			new LoadFaqTask(0).execute();
		} else if (button.getId() == faqButton1.getId()) {
			new LoadFaqTask(0).execute();
		} else if (button.getId() == faqButton2.getId()) {
			new LoadFaqTask(1).execute();
		} else if (button.getId() == faqButton3.getId()) {
			new LoadFaqTask(2).execute();
		}
	}

	/**
	 * Loads the FAQ JSON and opens FaqActivity with the group at position index among the groups
	 * whose info code matches the landing type.
	 */
	private class LoadFaqTask extends AsyncJsonLoader {

		private int index;

		/**
		 * @param index position of the FAQ group to show
		 */
		LoadFaqTask(int index) {
			// FaqResponse.class is passed to the loader, and onPostExecute casts the result to
			// that type.
			super(InfoFaqActivity.this, true, "/jsonFAQinApp.json", FaqResponse.class);
			this.index = index;
		}

		@Override
		public void onPostExecute(Object result) {
			handleFaqResponse((FaqResponse) result);
		}

		public void handleFaqResponse(FaqResponse response) {
			// The base class sees the response first, even when it is null; a null response then
			// opens nothing.
			super.showResult(response);
			if (response != null) {
				// Groups are collected in response order, so index 0, 1 and 2 pick the first,
				// second and third matching group. Each group's FAQs are copied into a new
				// ArrayList for the Bundle.
				List<ArrayList> asd = new ArrayList<ArrayList>();
				for (FaqGroup group : response.getAllFaqs()) {
					// A group matches when its info code equals the text of the landingType
					// resource; groups with no info code are skipped.
					if (group.getInfoCode() != null
							&& group.getInfoCode().equals(
									getString(landingType))) {
						ArrayList faqList = new ArrayList(
								group.getFaqs());
						asd.add(faqList);
					}
				}
				// If no group matches, nothing is opened.
				if (!asd.isEmpty()) {
					ArrayList faqs = null;
					String title = null;
					if (R.string.MenuCardsFragmentInfo == landingType) {
						// index must be smaller than the number of matching groups; for example,
						// faqButton3 gives index 2 and needs three matches. Only the menu card
						// landing picks its title by index.
						faqs = (ArrayList) asd.get(index);
						if (index == 0) {
							title = getString(R.string.faq_payment);
						} else if (index == 1) {
							title = getString(R.string.faq_atm);
						} else if (index == 2) {
							title = getString(R.string.faq_gtt);
						}

					} else if (R.string.CardPaymentCCInfo == landingType) {
						title = getString(R.string.faq_payment);
						faqs = (ArrayList) asd.get(index);
					} else if (R.string.CardPaymentPPInfo == landingType) {
						faqs = (ArrayList) asd.get(index);
						title = getString(R.string.faq_payment);
					} else if (R.string.CardCouponLandingInfo == landingType) {
						faqs = (ArrayList) asd.get(index);
						title = getString(R.string.faq_fidelity);
					}

					// These keys must match the ones read in FaqActivity.onCreate.
					Bundle bundle = new Bundle(2);
					bundle.putSerializable("FAQ_KEY", faqs);
					bundle.putString("FAQ_TITLE", title);

					Intent intent = new Intent(InfoFaqActivity.this,
							FaqActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		}
	}

}
