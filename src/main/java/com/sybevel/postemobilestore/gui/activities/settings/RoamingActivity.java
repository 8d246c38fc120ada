/*
 * Roaming information screen whose two callbacks open an SMS composer to a fixed number with an
 * activation or a deactivation text. Users who are not on the PM profile are sent to a landing
 * page instead, and this activity finishes.
 */
package com.sybevel.postemobilestore.gui.activities.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.LandingpageActivity;

public class RoamingActivity extends BaseActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.roaming);
		
		// Pagina di attesa per clienti AOM
		if(!getApp().getAuthStore().getAccount().getUserAccessInfo().isPmProfile() &&
				!getApp().getAuthStore().getAccount().getUserAccessInfo().isPmProfile())
		{
			// finish runs right after the landing page starts, so Back does not return to this
			// screen.
			startActivity(new Intent(this, LandingpageActivity.class).putExtra("landingpage", "promo_sorrypageInfoRoaming"));
			finish();
		}
	}
	
	// CALLBACK
	public void activate(View button)
	{
		// The ACTION_VIEW intent with an sms: URI only opens the composer with the body filled in;
		// the user still sends the message.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:5550123")).putExtra("sms_body", "SI INFOROAMING"));
	}
	
	// CALLBACK
	public void deactivate(View button)
	{
		// Same number as activate, with the deactivation text as the body.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:5550123")).putExtra("sms_body", "NO INFOROAMING"));
	}
}
