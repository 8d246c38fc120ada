/*
 * Hosts the friends-pay organizer wizard, which starts only after the listed permissions are
 * granted. onCreate sets the BaseActivity fields used by the permission flow and requests every
 * permission at once. handlePermissionResult then defers to BaseActivity on denial, or creates the
 * Event being organized and adds the first wizard step. Steps reach that Event through
 * getOrganizer, record guest selections through setParticipantSelected, and can block back
 * navigation through setBackAllowed.
 */
package com.sybevel.postemobilestore.gui.activities.friendspay;

import android.Manifest;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.friendspay.wizard.OrganizerStep1Fragment;
import com.sybevel.postemobilestore.service.friendspay.request.Event;

public class WizardOrganizerActivity extends BaseActivity {
    /**
     * All of these are requested together by setPermissionsAndRequest in onCreate.
     */
    private static final String[] PERMISSIONS = new String[] {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS
    };


    FragmentManager fragmentManager;
    /**
     * Back navigation is allowed until a wizard step turns it off.
     */
    boolean backAllowed = true;
    /**
     * The Event that the wizard steps fill in; it stays null until permissions are granted.
     */
    private Event organizer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fp_organizer_layout);

        // These BaseActivity fields are assigned before the permission request starts.
        this.snackbarDuration = 0;
        this.messageResId = R.string.permissionMessagePosition;

        this.rootLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        this.setPermissionsAndRequest(WizardOrganizerActivity.PERMISSIONS);


    }

    @Override
    protected void handlePermissionResult(boolean denied){
        if(denied){
            super.handlePermissionResult(true);
        }else {

            // fragmentManager and organizer are assigned only in this branch, so both stay null
            // while permissions are denied.
            fragmentManager = getSupportFragmentManager();
            // Creates new organizer object
            organizer = new Event();

            FragmentTransaction transaction;
            transaction = fragmentManager.beginTransaction();
            // Added to the container without a back-stack entry.
            transaction.add(R.id.container, new OrganizerStep1Fragment());
            try {
                transaction.commit();
            } catch (Exception ex) {
                Toast.makeText(this, getString(R.string.genericError), Toast.LENGTH_SHORT).show();
                finish();
            }
        }


    }



    @Override
    protected void finishIfNeeded(){
        // If the user has not come back from the settings screen, the activity shows a permissions
        // message and closes; after such a return it stays open.
        if(!returnedFromSettings){
            Toast.makeText(this, getString(R.string.permissionsMessage), Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        // Back is ignored only when getBackStackEntryCount() returns 2 and backAllowed is false. Every other case uses
        // the default handling.
        if (fragmentManager.getBackStackEntryCount() == 2) {
            if (backAllowed) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns the Event created when permissions were granted, or null before that.
     */
    public Event getOrganizer() {

        return organizer;
    }

    /**
     * Sets the selection of the guest at this position in the organizer's guest list. An
     * out-of-range position or a missing list throws inside the try; the exception is printed and
     * ignored, leaving the state unchanged.
     */
    public void setParticipantSelected(int position, boolean selected) {
        try {
            getOrganizer().getGuests().get(position).setSelected(selected);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lets a wizard step block back navigation while getBackStackEntryCount() returns 2.
     */
    public void setBackAllowed(boolean backAllowed) {
        this.backAllowed = backAllowed;
    }
}
