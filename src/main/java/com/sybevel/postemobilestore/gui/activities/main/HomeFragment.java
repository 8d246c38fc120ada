/*
 * Home screen fragment that, once the hosting MainActivity exists, picks a grid or a carousel by
 * screen height, compares the last recorded SIM serial with the current one and asks the user to
 * confirm a change, may show a rating prompt, and then either starts the main tutorial or plays
 * the landing animation. Confirmation answers come back through onConfirmed. The tutorial's result
 * comes back through onActivityResult, which starts the animation that the tutorial put off. The
 * activity's coachmark and pending-landing flags are read here and cleared once acted on.
 */
package com.sybevel.postemobilestore.gui.activities.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.animation.HomeAnimationController;
import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.core.actions.TrackingHelper;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.tutorial.TutorialActivity;
import com.sybevel.postemobilestore.service.AuthStore;
import com.sybevel.postemobilestore.toolkit.activities.tutorial.ToolkitBaseActivity;
import com.sybevel.postemobilestore.toolkit.activities.tutorial.TutorialHelper;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment;

import java.io.Serializable;

public class HomeFragment extends Fragment implements ConfirmDialogFragment.ConfirmListener {
    /**
     * Kept from onCreateView so later callbacks can find child views and build the animation
     * controller from it.
     */
    private View rootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        // Without this, onOptionsItemSelected is never called for the microphone item.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast assumes the host is a MainActivity, which supplies getApp and the coachmark and
        // landing flags.
        final MainActivity activity = (MainActivity) getActivity();

        final String ICCID = activity.getApp().getPrevSimSerialNumber();
        final String nextICCID = activity.getApp().getAuthStore().getSimSerial();

        activity.setTitle(R.string.app_name);

        View grid = rootView.findViewById(R.id.gridFragment);
        View carousel = rootView.findViewById(R.id.carouselFragment);

        // Taller screens get the grid, smaller ones the carousel
        if(getResources().getDisplayMetrics().heightPixels > 480){
            carousel.setVisibility(View.GONE);
            grid.setVisibility(View.VISIBLE);
        }else{
            grid.setVisibility(View.GONE);
            carousel.setVisibility(View.VISIBLE);
        }

        // Ask for confirmation when the SIM differs from the one seen last time
        if (!ICCID.equals(nextICCID) && "NOICCID".equals(nextICCID)) {
            // The previous serial is passed as the dialog's data, so onConfirmed knows whose
            // subscriber data to clear.
            new ConfirmDialogFragment().showWithResIds(this.getChildFragmentManager(), ICCID,
                    R.string.welcomeTitle,
                    R.string.welcomeMsgNoSim);
        } else if (!ICCID.equals(nextICCID) && !ICCID.isEmpty()) {
            new ConfirmDialogFragment().showWithResIds(this.getChildFragmentManager(), ICCID,
                    R.string.welcomeTitle,
                    R.string.welcomeMsgNewSim);
        } else {
            activity.getApp().savePrevSimSerialNumber();
        }

        // Each of the dialog's three buttons sets this flag back to false.
        if (activity.getApp().getAuthStore().isServiceSuccess()) {
            VoteDialogFragment vote = new VoteDialogFragment();
            vote.show(getChildFragmentManager(), null);
        }

        activity.getApp().trackScreen("MainFragment");

        HomeAnimationController controller = new HomeAnimationController(activity, rootView);

        // The coachmark branch takes priority. If the tutorial was already shown, neither the
        // tutorial nor the animation starts here, and the pending-landing flag is left as it is.
        if (activity.getShowCoachmark()) {
            // The landing animation is not started here; onActivityResult starts it when the
            // tutorial returns.
            if (!TutorialHelper.isTutorialShown(activity, "TUTORIAL_MAIN"))
                TutorialHelper.startTutorialForResult(this, activity, TutorialActivity.class,
                        "TUTORIAL_MAIN", getString(R.string.tutStartNow),
                        R.color.pm_blue, R.drawable.tutorial_gestisci_sim);
            activity.setShowCoachmark(false);
        } else if (activity.getPendingLanding()) {
            controller.start();
            activity.setPendingLanding(false);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the tutorial's request code starts the landing animation; other results go to the
        // superclass alone.
        if (requestCode == ToolkitBaseActivity.getTutorialRequestCode()) {
            // The result can arrive after getActivity() or the view is gone, and then no animation starts.
            if (getActivity() != null && rootView != null) {
                MainActivity activity = (MainActivity) getActivity();
                HomeAnimationController controller = new HomeAnimationController(activity, rootView);
                controller.start();
                activity.setPendingLanding(false);
            }
        }
    }


    @Override
    public boolean onConfirmed(Serializable data, boolean confirmed) {
        if (confirmed) {
            ((PMApp) getActivity().getApplication()).getAuthStore().clearSubscriberData(String.class.cast(data));
            ((PMApp) getActivity().getApplication()).savePrevSimSerialNumber();
        } else getActivity().finish();
        return true;
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the microphone item is handled here; every other item goes to the superclass.
        if (item.getItemId() == R.id.microphone) {
            ((MainActivity) getActivity()).startVoiceRecognition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rating prompt with three buttons, each logged under "android_app_vote" with its own label.
     * The positive button also opens the app's store listing.
     */
    public static class VoteDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Captured once so all three click listeners share it.
            final AuthStore authStore = ((BaseActivity) getActivity()).getApp().getAuthStore();

            AlertDialog.Builder b = new AlertDialog.Builder(getActivity(), R.style.PosteDialogCompat);
            b.setTitle(R.string.appVote);
            b.setMessage(R.string.appVoteMsg);
            b.setPositiveButton(R.string.appVotePos,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            authStore.saveServiceSuccess(false);
                            TrackingHelper.trackButtonClick(getActivity(), "android_app_vote", "vota");
                            startActivity(
                                    new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.sybevel.postemobilestore"))
                            );
                        }
                    }
            );
            b.setNeutralButton(R.string.appVoteNeu,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Unlike the other two buttons, this one calls setServiceSuccess
                            // rather than saveServiceSuccess.
                            authStore.setServiceSuccess(false);
                            TrackingHelper.trackButtonClick(getActivity(), "android_app_vote", "nonora");
                        }
                    }
            );
            b.setNegativeButton(R.string.appVoteNeg,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            authStore.saveServiceSuccess(false);
                            TrackingHelper.trackButtonClick(getActivity(), "android_app_vote", "mai");
                        }
                    }
            );
            // Both the fragment and the built dialog are non-cancelable, so back presses and
            // outside touches do not close it; only a button does.
            setCancelable(false);
            b.setCancelable(false);

            return b.create();
        }
    }


}
