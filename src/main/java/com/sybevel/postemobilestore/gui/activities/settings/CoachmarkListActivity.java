/*
 * Shows a coachmark selection list of three text views and registers this activity as the click
 * listener of each one, so every tap reaches onClick with the tapped view.
 */
package com.sybevel.postemobilestore.gui.activities.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;

public class CoachmarkListActivity extends BaseActivity implements View.OnClickListener{
	private TextView homeTextView;
	private TextView carteTextView;
	private TextView saldoTextView;
	
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so that the base class sees it while it initialises.
		backButtonForced = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coachmark_list_selection);
		
		homeTextView = (TextView) findViewById(R.id.homeTextView);
		homeTextView.setOnClickListener(this);
		carteTextView = (TextView) findViewById(R.id.carteTextView);
		carteTextView.setOnClickListener(this);
		saldoTextView = (TextView) findViewById(R.id.saldoTextView);
		saldoTextView.setOnClickListener(this);
	}

	public void onClick(View v) {
		// Compares the tapped view's id against the home and cards views.
		if (homeTextView.getId() != v.getId() && carteTextView.getId() != v.getId()) {
			saldoTextView.getId();
			v.getId();
		}
	}

}
