package com.sybevel.postemobilestore.gui.activities.bank.bollettino;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;
import com.sybevel.postemobilestore.landing.image.LandingPage;
import com.sybevel.postemobilestore.permissions.PermissionPopup;
import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.LandingpageActivity;
import com.sybevel.postemobilestore.toolkit.util.ContactsHelper;

/**
 * Contains the logic to get the permission to access camera and contacts
 */
public class BollettinoPermissionActivity extends BaseActivity {

    /**
     * Action code for the pending permission request, read by handlePermissionResult: 1 and 2 pick
     * a contact with request codes 33 and 34, and 3 opens CaptureActivity with 32. Any other value
     * starts nothing.
     */
    private int pendingAction;
	
    /**
     * Contacts permission list
     */
    private static final String[] contactPermissions = {Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS};
	
    /**
     * Camera permission lsit
     */
    private static final String[] cameraPermissions = {Manifest.permission.CAMERA};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Short-circuit evaluation reads the contract only after the session and identity checks
        // pass. The activity finishes here, but a subclass's onCreate still runs its own code
        // after super.onCreate returns.
        if(isPpLocked() && isIdentityCertified() && !this.getApp().getAuthStore().getAccount().getUserAccessInfo().hasAliases()){
            Intent intent = new Intent(this,LandingpageActivity.class);
            intent.putExtra("landingpage",LandingPage.getStopPmint(this.isPpLocked()));
            startActivityForResult(intent,125);
            this.finish();
        }
    }

    /**
     * @return whether the remote config locks the prepaid card (pmint) services
     */
    private boolean isPpLocked(){
        return RemoteConfigReader.isPpLocked(((PMApp) getApplication()).getRemoteConfig());
    }

    /**
     * Compute the permission needed by contacts
     * @param action action done after store the permission
     */
    protected void requestContactsPermission(int action) {
        //set rationale string
            PermissionPopup item = RemoteConfigReader.getPermissionPopupItem(getApp().getRemoteConfig(),contactPermissions);
            if(item != null){
                showRationale= true;
                rationaleImageUrl = item.getImage_url();
                rationaleTitle = item.getTitle();
                rationaleMessage = item.getMessage();
                positiveLabel = item.getOk_button();
                negativeLabel = item.getCancel_button();
            }
            // These fields are only assigned here. The request made by setPermissionsAndRequest
            // uses them.
            snackbarDuration=0;
            //set snackbar label
            messageResId = R.string.permissionMessageContacts;
            // This needs a layout containing coordinatorLayout to be set already; otherwise
            // findViewById returns null.
            rootLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

            // Set before the request so that the result handler dispatches on this request's
            // action and not an earlier one.
            this.pendingAction = action;
            setPermissionsAndRequest(contactPermissions);
    }

    /**
     * Compute the permission needed by camera
     * @param action action done after store the permission
     */
    protected void requestCameraPermission(int action) {
        PermissionPopup item = RemoteConfigReader.getPermissionPopupItem(getApp().getRemoteConfig(), cameraPermissions);
        if (item != null) {
            showRationale = true;
            rationaleImageUrl = item.getImage_url();
            rationaleTitle = item.getTitle();
            rationaleMessage = item.getMessage();
            positiveLabel = item.getOk_button();
            negativeLabel = item.getCancel_button();
        }
        snackbarDuration = 0;
        //set snackbar label
        messageResId = R.string.permissionMessageContacts;
        rootLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        this.pendingAction = action;
        setPermissionsAndRequest(cameraPermissions);
    }

    /** The scan button of the bill form (post_bollettino.xml): the camera permission, then CaptureActivity (action 3). */
    public void showZxing(android.view.View v) {
        requestCameraPermission(3);
    }

    /**
     * Handles the permission result and the pending action
     */
    @Override
    protected void handlePermissionResult(boolean denied) {

        if(denied)	{super.handlePermissionResult(true);}

        else {
            // 1 and 2 pick a contact, 3 opens the code scanner
            if (pendingAction == 1)
                ContactsHelper.pickContact(this, 33);
            else if (pendingAction == 2)
            	ContactsHelper.pickContact(this, 34);
            else if (pendingAction == 3)
                this.startActivityForResult(new Intent(this, CaptureActivity.class), 32);
        }
    }

}
