package com.sybevel.postemobilestore.toolkit.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.sybevel.postemobilestore.toolkit.AppResources;
import com.sybevel.postemobilestore.toolkit.dialog.MessageConfirmFragment;
import com.sybevel.postemobilestore.toolkit.provider.SecurityUpdateActivity;
import com.sybevel.postemobilestore.toolkit.util.ActivityHelper;

/**
 * Activity that requests a set of permissions. On denial, if the UI contains a {@link android.support.design.widget.CoordinatorLayout}
 * it displays a {@link Snackbar} with an action to open app details; if it does not, the activity
 * finishes. When all permissions are granted, it opens the next activity, if one is set.
 * The <code>onActivityResult</code> method is overridden, to handle specifically {@link #startActivityForResult}
 * used by the Snackbar handling; remember that in case you want/need to use this method for other
 * objectives you have to call super's method too.
 */
public class PermissionActivity extends SecurityUpdateActivity implements MessageConfirmFragment.ConfirmActionListener {
    /**
     * Distinct codes let onActivityResult tell the return from the app settings screen apart from
     * other results.
     */
    private static final int permissionRequestCode = 9;
    private static final int settingsRequestCode = 8;

    /**
     * Next activity to open when all permissions are granted; if <code>null</code>, nothing is
     * launched and the activity is not finished when the Snackbar is dismissed.
     */
    protected Class<?> nextActivity;

    protected CoordinatorLayout rootLayout;
    /**
     * {@link Snackbar.Callback} used by default; calls <code>finishIfNeeded</code> when the
     * Snackbar is dismissed.
     */
    protected Snackbar.Callback snackbarCallback = new Snackbar.Callback() {
        @Override
        public void onDismissed(Snackbar snackbar, int event) {
            // Clicking the action also dismisses the Snackbar, so finishIfNeeded depends on
            // returnedFromSettings already being set by then.
            super.onDismissed(snackbar, event);
            finishIfNeeded();
        }
    };


    /** Set while the app details settings opened from the Snackbar are shown. */
    protected boolean returnedFromSettings;
    /** Seconds to wait before opening next activity once permissions are granted. */
    protected int delaySeconds = 2;
    /**
     * Permissions to request.
     */
    protected String[] permissions;
    protected int snackbarDuration = Snackbar.LENGTH_INDEFINITE;
    protected int messageResId = AppResources.StringRes.permissionMessage;
    protected int actionTextResId = AppResources.StringRes.settingUp;
    protected boolean showRationale;
    protected String rationaleImageUrl, rationaleTitle, rationaleMessage, positiveLabel, negativeLabel;

    // ---------------------------------------------------------------------------------------------
    // Activity override

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the app settings screen: the flag is cleared and the permissions are checked
        // again, since they may have been granted there.
        if (requestCode == settingsRequestCode) {
            returnedFromSettings = false;
            requestPermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean denied = false;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                denied = true;
                break;
            }
        }
        handlePermissionResult(denied);
    }

    // ---------------------------------------------------------------------------------------------
    // Variant public API

    /**
     * Call to request permissions.
     * @param permissions Permissions set
     */
    protected void setPermissionsAndRequest(String[] permissions) {
        this.permissions = permissions;
        // Looked up only once. If the layout has no such view, rootLayout stays null and any
        // denial finishes the activity instead of showing the Snackbar.
        if (rootLayout == null) {
            // here we clearly suppose this activity layout has a top Snackbar-compatible layout
            rootLayout = (CoordinatorLayout) findViewById(AppResources.Id.coordinatorLayout);
        }
        requestPermissions();
    }

    protected void requestPermissions() {
        boolean requestEnabled = ActivityHelper.hasMissingPermissions(this, permissions);
        // With nothing missing, this is treated as granted right away, without a system prompt.
        if (requestEnabled) {
            if (showRationale) {
                // The rationale dialog comes first. The system request only follows from
                // onPositive, and onNegative counts as a denial.
                MessageConfirmFragment message = MessageConfirmFragment.newInstance(
                        1, rationaleImageUrl,
                        rationaleTitle, rationaleMessage, positiveLabel, negativeLabel, false);
                message.showInActivity(this);
            } else {
                ActivityHelper.requestPermissions(this, permissionRequestCode, permissions);
            }
        } else {
            handlePermissionResult(false);
        }
    }

    protected void handlePermissionResult(boolean denied) {
        // Without a Snackbar host, a denial ends the activity at once.
        if (denied) {
            if (rootLayout != null) {
                showPermissionSnackbar();
            } else {
                finish();
            }
        } else {
            launchNextActivity();
        }
    }

    /**
     * Called when the user accepts the rationale dialog; requests the permissions.
     * @param which Positive button id; not used in this case.
     */
    @Override
    public void onPositive(int which) {
        // Only a true return is handled here; otherwise nothing more happens in this method.
        boolean granted = ActivityHelper.requestPermissions(this, permissionRequestCode, permissions);
        if (granted) {
            handlePermissionResult(false);
        }
    }

    /**
     * Called when the user rejects the rationale dialog; handles it as a permission denial.
     * @param which Negative button id; not used in this case.
     */
    @Override
    public void onNegative(int which) {
        handlePermissionResult(true);
    }

    /**
     * Called by default on permissions denials if you provide a <code>CoordinatorLayout</code> with
     * identifier as in {@link AppResources.Id#coordinatorLayout}. If you have
     * customized Snackbar parameters here when the Snackbar appears, feel free to override to set
     * other parameters before calling <code>super.showPermissionSnackbar()</code>
     */
    protected void showPermissionSnackbar() {
        if (rootLayout != null) {
            Snackbar snackbar = Snackbar.make(rootLayout, messageResId, snackbarDuration);
            snackbar.setAction(actionTextResId, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before leaving so that the Snackbar dismissal caused by this click does
                    // not finish the activity.
                    returnedFromSettings = true;
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    // The result comes back through onActivityResult with settingsRequestCode,
                    // which requests the permissions again.
                    startActivityForResult(intent, settingsRequestCode);
                }
            });
            snackbar.addCallback(snackbarCallback);
            snackbar.show();
        }
    }

    /**
     * Finishes activity when the Snackbar is dismissed, unless the settings were opened or no
     * <code>nextActivity</code> is set.
     */
    protected void finishIfNeeded() {
        // With no nextActivity, the activity stays open after the Snackbar goes away.
        if (!returnedFromSettings && nextActivity != null) {
            finish();
        }
    }

    /**
     * Launches next activity after <code>delaySeconds</code> in a <code>Handler</code>'s
     * <code>postDelayed</code> call (if a next activity is set).
     */
    protected void launchNextActivity() {
        if (nextActivity != null) {
            // The Handler posts to the calling thread's looper. The delay is in milliseconds, so
            // the default 2 seconds gives 2000.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(createNextIntent());
                    // Finished after starting the next activity so this one does not stay in the
                    // back stack.
                    finish();
                }
            }, delaySeconds * 1000);
        }
    }

    /**
     * Called to create the <code>Intent</code> used to launch next activity: if you need any extra to pass
     * to next activity, you can override this and return a custom intent e.g.
     * <pre><code>return new Intent(this, NextActivity.class).putExtra("KEY", "DATA");</code></pre>
     * @return the Intent to start next activity, default implementation creates a simple intent with
     * no extra
     */
    protected Intent createNextIntent() {
        return new Intent(this, nextActivity);
    }
}
