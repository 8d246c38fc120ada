/*
 * Serves as the locked-PIN screen: it shows the locked status, hides all three PIN rows and uses
 * the confirm button as the only action. The card, prepaid and PM flags are read from the account
 * when the view is built and read again on each click. When the instrument check is needed,
 * TransactionIdPushActivity is started for a result. onActivityResult then copies the returned
 * transaction id and secure user info into the host PinManagerActivity and calls checkPin.
 */
package com.sybevel.postemobilestore.gui.activities.core.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.core.PinManagerActivity;
import com.sybevel.postemobilestore.gui.activities.core.TransactionIdPushActivity;
import com.sybevel.postemobilestore.gui.activities.settings.AssociationActivity;

/**
 * Screen for a locked PIN. Without card and prepaid payment the button leads to association.
 * Otherwise it either starts the payment instrument check or continues with the host's transaction.
 */
public class PinLockedFragment extends Fragment {

    /**
     * Cached in onCreateView and used by the click handler and onActivityResult; the cast requires
     * a PinManagerActivity host.
     */
    private PinManagerActivity pinActivity;

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

        pinActivity = (PinManagerActivity) getActivity();
        View layout = inflater.inflate(R.layout.core_pinmanage, container, false);

        ((TextView) layout.findViewById(R.id.status))
                .setText(R.string.pinLockedStatus);
        // The action text is set only when neither payment type is enabled; otherwise the layout
        // default stays. Non-PM profiles get the extra pinNoPaymentPM text appended to the lock
        // message.
        if (!pinActivity.getApp().getAuthStore().getAccount().getUserAccessInfo().isCcEnabled()
                && !pinActivity.getApp().getAuthStore().getAccount().getUserAccessInfo().isPpEnabled()) {

            if (!pinActivity.getApp().getAuthStore().getAccount().getUserAccessInfo().isPmProfile()) {
                ((TextView) layout.findViewById(R.id.action))
                        .setText((getString(R.string.pinNoPaymentLOCK))
                                + getString(R.string.pinNoPaymentPM));

            } else {

                ((TextView) layout.findViewById(R.id.action))
                        .setText(R.string.pinNoPaymentLOCK);
            }
        }

        // None of the PIN fields apply to a locked PIN, so all three rows are hidden.
        layout.findViewById(R.id.pinOldRect).setVisibility(View.GONE);
        layout.findViewById(R.id.pinNewRect).setVisibility(View.GONE);
        layout.findViewById(R.id.pinConfRect).setVisibility(View.GONE);

        Button pinNoPayment = (Button) layout.findViewById(R.id.confirm);

        // The label uses the same test as the click handler below.
        if ((!pinActivity.getApp().getAuthStore().getAccount().getUserAccessInfo().isCcEnabled())
                && (!pinActivity.getApp().getAuthStore().getAccount().getUserAccessInfo().isPpEnabled())) {
            pinNoPayment
                    .setText(R.string.pinManagerWizardLokNoPaymentTitle);

        } else {
            pinNoPayment.setText(R.string.pinManagerWizardLokTitle);
        }

        pinNoPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags are read again at click time rather than taken from when the view was
                // built.
                if ((!pinActivity.getApp().getAuthStore().getAccount().getUserAccessInfo().isCcEnabled())
                        && (!pinActivity.getApp().getAuthStore().getAccount().getUserAccessInfo().isPpEnabled())) {
                    Intent intent;
                    // Association is opened with all three flags true, and the PIN activity is
                    // closed rather than waiting for a result.
                    intent = new Intent(pinActivity, AssociationActivity.class);
                    intent.putExtra("KEY_TYPE", true);
                    intent.putExtra("KEY_PAYMENT_CC", true);
                    intent.putExtra("KEY_PAYMENT_PP", true);
                    PinLockedFragment.this.startActivity(intent);
                    pinActivity.finish();
                } else {

                    // When no transaction id is set, the user proves a payment instrument first.
                    if (pinActivity.getTransactionId() == null) {
                        // The summary keys are the same names OtpFragment and PcrFragment read
                        // their title format from. The welcome extras are resource ids, not
                        // strings.
                        Intent intent = new Intent(pinActivity, TransactionIdPushActivity.class)
                                .putExtra("KEY_PAYMENT_CC", pinActivity.getApp().getAuthStore().getAccount().getUserAccessInfo().isCcEnabled())
                                .putExtra("KEY_PAYMENT_PP", pinActivity.getApp().getAuthStore().getAccount().getUserAccessInfo().isPpEnabled())
                                .putExtra("KEY_SUMMARY_CC", getString(R.string.summaryCCPinUnlock))
                                .putExtra("KEY_SUMMARY_PP", getString(R.string.summaryPPPinUnlock))
                                .putExtra("KEY_WELCOME_TITLE", R.string.pinManagerWizardLokTitle)
                                .putExtra("KEY_WELCOME_TEXT", R.string.pinManagerWizardLokText);
                        // Started from the fragment so the result is delivered to onActivityResult
                        // below.
                        PinLockedFragment.this.startActivityForResult(intent, TransactionIdPushActivity.getRequestCode());
                    } else {
                        // A transaction id is already set, so the PIN check can run directly.
                        pinActivity.checkPin();
                    }
                }
            }
        });

        ((BaseActivity) getActivity()).getApp().trackScreen("PinLockedFragment");
        return layout;
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        // Cancellation or any other request code is ignored, and the screen stays as it is.
        if ((resultCode == Activity.RESULT_OK)
                && (requestCode == TransactionIdPushActivity
                        .getRequestCode())) {

            // These extra names match what OtpFragment and PcrFragment put in their result intent.
            pinActivity.setTransactionId(intent.getStringExtra
                    ("TRANSACTION_ID"));
            pinActivity.setSecureUserInfo(intent.getStringExtra
                    ("secureUserInfo"));
            // Runs only after both values are stored on the activity.
            pinActivity.checkPin();
        } 
    }
}
