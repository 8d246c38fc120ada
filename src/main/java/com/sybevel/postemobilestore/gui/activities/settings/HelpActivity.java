/*
 * Opens the help screen behind a login: onCreate starts LoginActivity for a result, and a
 * cancelled login finishes this activity. Each onResume picks the help text by profile. The chat
 * callback logs a tracking event and opens a partner webview on a chat page whose query carries
 * the client type and the MSISDN.
 */
package com.sybevel.postemobilestore.gui.activities.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.actions.TrackingHelper;
import com.sybevel.postemobilestore.core.links.MenuLink;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.shopping.GenericPartnerWebviewActivity;

public class HelpActivity extends BaseActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

        Intent intent = new Intent(this, LoginActivity.class);
        // The result comes back in onActivityResult, where only RESULT_CANCELED acts.
        startActivityForResult(intent, LoginActivity.getRequestCode());
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_CANCELED)
            finish();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The text is chosen in onResume rather than in onCreate, so it is set again each time the
        // screen returns after login.
        final int code = getApp().getAuthStore().getAccount().getUserAccessInfo().isPmProfile() ? R.string.helpPM : R.string.helpAOM;
        ((TextView)findViewById(R.id.text)).setText(code);
    }

	// CALLBACK
	public void chat(View button)
	{
		TrackingHelper.trackEvent(this, "android_chat", "open_chat");

		Intent intent = new Intent(this, GenericPartnerWebviewActivity.class);
		// The client type parameter is "CPM" for PM profiles and empty for others, and the MSISDN
		// comes from the auth store.
		MenuLink menuLink = new MenuLink("Help", "Chat",
		String.format("https://www.mobile-store.example/Assistenza/Pagine/PM13/MobileChat.html?hcv_tipoCliente=%s&hcv_msisdn=%s",
				getApp().getAuthStore().getAccount().getUserAccessInfo().isPmProfile() ? "CPM" : "",
				getApp().getAuthStore().getMsisdn()),
        false, true, false);

		intent.putExtra("partner", menuLink);
		startActivity(intent);
	}
}
