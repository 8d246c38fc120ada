/*
 * Base screen for adding or editing a document card: it sends the card and PIN to the service
 * through an add or update task and confirms success with a dialog. Both tasks read the ICCID and
 * MSISDN from the app's auth store at the moment of the call. When the user answers a dialog,
 * onClick ends the screen with RESULT_OK and synchronizeSimObjects set to false. It also offers a
 * camera permission request and an image-picker launch.
 */
package com.sybevel.postemobilestore.gui.activities.card;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.commands.PersonBase;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.params.AddCardParams;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.params.UpdateCardParams;
import com.sybevel.postemobilestore.toolkit.dialog.ButtonDialogFragment;
import com.theartofdev.edmodo.cropper.CropImage;

public class DocumentActivity extends BaseActivity implements DialogInterface.OnClickListener {

    protected static final String[] CAMERA_PERMISSIONS = new String[]{Manifest.permission.CAMERA};

    /**
     * Also used by updateCard as the contact id of the record being edited, so it must hold that
     * id before updateCard runs.
     */
    protected int requestCode;

    protected void addCard(PersonBase card, String pin) {
        // The two true flags go to the task's progressDialog and resultPopup parameters, so a
        // progress dialog and a result popup are both requested.
        new AddCardTask(this, true, true).execute(new AddCardParams(getApp().getAuthStore().getAccount().getUserAccessInfo().getIccid(), getApp().getAuthStore().getMsisdn(), card.getKind(), card, pin));
    }

    protected void updateCard(PersonBase card, String pin) {
        int contactId = requestCode;
        new UpdateCardTask(this, true, true).execute(new UpdateCardParams(getApp().getAuthStore().getAccount().getUserAccessInfo().getIccid(), getApp().getAuthStore().getMsisdn(), card.getKind(), contactId, card, pin));
    }

    /**
     * Keeps the low 16 bits of the class hash code as a non-negative int: the short cast yields
     * -32768..32767 and abs maps that range to 0..32768. For example, a hash of 0x0001FFFF becomes
     * (short) -1 and then 1. DocumentCardLandingActivity compares incoming results against this
     * same value.
     */
    public static int getRequestCode() {
        return Math.abs((short) DocumentActivity.class.hashCode());
    }

    private void finishWithResult() {
        Intent returnIntent = new Intent();
        // RESULT_OK under getRequestCode() makes DocumentCardLandingActivity finish as well.
        returnIntent.putExtra("synchronizeSimObjects", false);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        finishWithResult();
    }

    protected void requestCameraPermission() {
        setPermissionsAndRequest(CAMERA_PERMISSIONS);
    }

    /**
     * Opens the image picker; if starting it throws, a toast with the permissions message is shown
     * and the screen stays open.
     */
    @Override
    protected void launchNextActivity() {
        try {
            CropImage.getPickImageChooserIntent(this, getString(R.string.pick_title), false);
            CropImage.startPickImageActivity(this);
        } catch (Exception e) {
            Toast.makeText(this, R.string.permissionsMessage, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private class UpdateCardTask extends com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.UpdateCardTask {

        UpdateCardTask(android.support.v4.app.FragmentActivity activity, boolean progressDialog, boolean resultPopup) {
            super(activity, progressDialog, resultPopup);
        }

        @Override
        public void showResult(ServiceResponse result) {
            // The base task's own result handling runs first, and the success dialog is shown only
            // when the response carries no error.
            super.showResult(result);

            if (!result.getError()) {
                // Only the update path switches secure mode off; AddCardTask leaves it unchanged.
                getApp().setSecureMode(false);

                ButtonDialogFragment dialog = new ButtonDialogFragment();
                // Arguments are the title, the message and the button text.
                dialog.show(getSupportFragmentManager(), getString(R.string.edit_document_pin_popup_title), getString(R.string.update_document_success), getString(android.R.string.ok));
            }
        }
    }

    private class AddCardTask extends com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.AddCardTask {

        AddCardTask(android.support.v4.app.FragmentActivity activity, boolean progressDialog, boolean resultPopup) {
            super(activity, progressDialog, resultPopup);
        }

        @Override
        public void showResult(ServiceResponse result) {
            super.showResult(result);

            if (!result.getError()) {
                ButtonDialogFragment dialog = new ButtonDialogFragment();
                dialog.show(getSupportFragmentManager(), getString(R.string.add_document_pin_popup_title), getString(R.string.add_document_success), getString(android.R.string.ok));
            }
        }
    }

}
