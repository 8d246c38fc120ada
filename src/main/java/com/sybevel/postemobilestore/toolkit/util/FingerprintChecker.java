/*
 * Reports as an int the first reason fingerprint login cannot be used: 1 no manager or sensor, 2
 * no enrolled fingerprints, 3 no secure lock screen; -1 means none applies or a SecurityException
 * was raised.
 */
package com.sybevel.postemobilestore.toolkit.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

public class FingerprintChecker {

	public static int getFingerprintStatus(Context ctx) {
    	KeyguardManager keyguardManager = (KeyguardManager)ctx.getSystemService(Context.KEYGUARD_SERVICE);
        FingerprintManager fingerprintManager = (FingerprintManager)ctx.getSystemService(Context.FINGERPRINT_SERVICE);
        
        // The checks run in that order, so only the first failing condition is reported.
        try {
	        // Hardware non supportato
	        if(fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
	        	return 1;
	        }
	        // Utente non ha registrato impronte
	        else if(!fingerprintManager.hasEnrolledFingerprints()) {
	        	return 2;
	        }
	        // Assenza di PIN
	        else if(!keyguardManager.isKeyguardSecure()) {
	        	return 3;
	        }
        }
        catch(SecurityException ex) {
        	ex.printStackTrace();
        }
        
        return -1;
    }
}
