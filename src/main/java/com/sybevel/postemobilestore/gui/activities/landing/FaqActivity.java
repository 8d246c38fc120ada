/*
 * Shows one list of FAQ entries in an expandable list. The entries and the screen title come from
 * the extras of the launching intent, which InfoFaqActivity fills under the keys FAQ_KEY and
 * FAQ_TITLE.
 */
package com.sybevel.postemobilestore.gui.activities.landing;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.adapter.SettingsAdapter;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;

import java.util.ArrayList;

public class FaqActivity extends BaseActivity {

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq_activity);
		final Bundle extra = getIntent().getExtras();

		// The extras must be present. The list arrives as a Serializable and goes to the adapter
		// as its groups.
		ArrayList faqs = (ArrayList) extra
				.getSerializable("FAQ_KEY");

		setTitle(extra.getString("FAQ_TITLE"));

		ExpandableListView faqListView = (ExpandableListView) findViewById(R.id.expandableListView);
		ImageUtils.setGroupIndicatorBounds(this, faqListView);
		SettingsAdapter faqListAdapter = new SettingsAdapter(this);
		faqListAdapter.addGroups(faqs);
		
		faqListView.setAdapter(faqListAdapter);

	}
}
