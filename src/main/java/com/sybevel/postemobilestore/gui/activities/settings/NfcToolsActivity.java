/*
 * Offers a shortcut to the system NFC settings, falling back to the wireless settings screen on
 * API levels below 16.
 */
package com.sybevel.postemobilestore.gui.activities.settings;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;

public class NfcToolsActivity extends BaseActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nfc_tools);
	}
	
	@TargetApi(16)
	public void quickReset(View button)
	{
		try
		{
			// ACTION_NFC_SETTINGS is only used at API 16 and above, which is why the method is
			// annotated TargetApi(16).
			startActivity(new Intent(Build.VERSION.SDK_INT >= 16 ? Settings.ACTION_NFC_SETTINGS : Settings.ACTION_WIRELESS_SETTINGS));
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
