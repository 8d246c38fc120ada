/*
 * Screen that shows the bookmark list layout with the back button forced, setting that flag before
 * the base class setup runs.
 */
package com.sybevel.postemobilestore.gui.activities.bookmarks;

import android.os.Bundle;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;

public class ListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		backButtonForced = true;

		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_activity);
	}

}
