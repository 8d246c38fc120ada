/*
 * Keeps the platform security provider up to date through Google Play Services, but only while
 * providerUpdateEnabled is true. onCreate starts an asynchronous install. If it fails, the Play
 * Services check shows a resolution dialog under request code 666, and that dialog's result sets
 * pendingProviderUpdate so onPostResume retries the install. Cancelling the dialog, or an error
 * the user cannot resolve, calls exitIfUnavailable, which finishes the activity when closeOnError
 * is set.
 */
package com.sybevel.postemobilestore.toolkit.provider;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.security.ProviderInstaller;
import com.sybevel.postemobilestore.toolkit.util.ActivityHelper;

/**
 * Activity that handles failures during Security provider update.
 */
public class SecurityUpdateActivity extends AppCompatActivity implements ProviderInstaller.ProviderInstallListener {
    /**
     * Enables the security provider update and its failure handling
     */
    protected boolean providerUpdateEnabled;
    protected boolean closeOnError = true;
    private boolean pendingProviderUpdate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (providerUpdateEnabled)
            ProviderInstaller.installIfNeededAsync(this, this);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        if (pendingProviderUpdate && providerUpdateEnabled)
            ProviderInstaller.installIfNeededAsync(this, this);
        // Cleared on every resume, so one dialog result triggers at most one retry.
        pendingProviderUpdate = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 666 is the request code used for the Google Play Services error dialog
        if (requestCode == 666 && providerUpdateEnabled) {
            pendingProviderUpdate = true;
        }
    }

    //ProviderInstaller.ProviderInstallListener implementation
    @Override
    public void onProviderInstalled() {
        if (providerUpdateEnabled) {

        }
    }

    @Override
    public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
        if (providerUpdateEnabled) {
            // With a non-null cancel listener, the check returns false only for an error the user
            // cannot resolve. Available Play Services or a shown dialog return true, and nothing
            // more happens here.
            if (!ActivityHelper.checkGooglePlayServices(this, 666, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    exitIfUnavailable();
                }
            }))
                exitIfUnavailable();
        }
    }

    protected void exitIfUnavailable() {
        if (providerUpdateEnabled && closeOnError) {
            finish();
        }
    }
}
