/*
 * Notification settings menu whose two callbacks each start one settings screen: push
 * notifications or roaming.
 */
package com.sybevel.postemobilestore.gui.activities.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;

public class MenuNotificationActivity extends BaseActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Set before super.onCreate so that the base class sees it during creation.
		backButtonForced = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_notification);
	}

	// CALLBACK
	public void gcm(View button)
	{
		startActivity(new Intent(this, GcmActivity.class));
	}
	
	// CALLBACK
	public void roaming(View button)
	{
		startActivity(new Intent(this, RoamingActivity.class));
	}
}
