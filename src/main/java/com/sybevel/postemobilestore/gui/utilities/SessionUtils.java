/*
 * Returns true only for a non-null activity whose application, cast to PMApp, yields a remote
 * config that isBpLocked accepts.
 */
package com.sybevel.postemobilestore.gui.utilities;

import android.app.Activity;

import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;

public class SessionUtils {
	public static boolean isSessionValid(Activity activity) {
		return activity != null && RemoteConfigReader.isBpLocked(((PMApp)activity.getApplication()).getRemoteConfig());
	}
}
