/*
 * Checks connectivity through the ConnectivityManager's active network and tells the user when
 * offline, by dialog or toast, plus a timestamp helper.
 */
package com.sybevel.postemobilestore.toolkit.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.sybevel.postemobilestore.toolkit.AppResources;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

import java.util.Calendar;

public class NetworkUtils {

	/**
	 * Counts a network that is still connecting as connected; when offline it shows a
	 * MessageDialog, which needs ctx to be a FragmentActivity or the cast throws.
	 */
	public static boolean checkConnectionWithDialog(Context ctx, boolean cancelable) {
		
		boolean isConnected = false;
		
		ConnectivityManager connectivityManager = (ConnectivityManager)
				ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting())
			isConnected = true;
		
		if(!isConnected) {
			MessageDialog dlg = new MessageDialog();
			dlg.show((
					(android.support.v4.app.FragmentActivity) ctx).getSupportFragmentManager(),
					ctx.getString(AppResources.Strings.app_name),
					ctx.getString(AppResources.Strings.errorNotConnected),
					cancelable);
		}
		
		return isConnected;
	}
	
	
	/**
	 * Stricter than checkConnectionWithDialog: a network still connecting counts as offline and
	 * triggers a long toast.
	 */
	public static boolean isNetworkConnected(Context ctx) {

		ConnectivityManager conMgr = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
		if ((networkInfo !=null) && networkInfo.isConnected())
			return true;
		
		Toast.makeText(ctx, AppResources.Strings.noConnection, Toast.LENGTH_LONG).show();
		
		return false;
	}
	
	
	/**
	 * Milliseconds since the Unix epoch as a decimal string.
	 */
	public static String getCurrentTimestamp() {
		String result = null;
		
		try {
			result = String.valueOf(Calendar.getInstance().getTimeInMillis());
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}
}
