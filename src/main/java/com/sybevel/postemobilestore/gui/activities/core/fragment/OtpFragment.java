/*
 * Runs one-time-code confirmation of a card for a pending payment transaction, as one page of a
 * view pager. setPageArgs reads the card and transaction from the page bundle, sets the title and
 * at once asks the server for a code. onCreateView must have run before setPageArgs, because
 * setPageArgs writes to titleView and the request step uses smsReceivingFragment. A successful
 * request stores the OtpResponse, enables the confirm button and starts SMS retrieval. The confirm
 * button sends the entered code with session data from that response, and a successful check hands
 * the transaction id and signed user info back to the host activity and finishes it.
 */
package com.sybevel.postemobilestore.gui.activities.core.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.fragment.SMSReceivingFragment;
import com.sybevel.postemobilestore.gui.fragment.ViewPagerFragment;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.otp.RequestOtpService;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.otp.VerifyOtpService;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.otp.request.RequestOtpRequest;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.otp.request.VerifyOtpRequest;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.otp.response.OtpResponse;
import com.sybevel.postemobilestore.service.payment.response.PaymentResponse;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.response.card.PpCard;

public class OtpFragment extends ViewPagerFragment {

    /**
     * Enabled in OtpRequestTask.handleResponse once a code has been requested successfully.
     */
    private Button otpButton;
    /**
     * Card taken from the page bundle; its id goes into both the request and the verify call.
     */
    private PpCard summary;
    private TextView titleView;
    /**
     * Source of the transaction id, personal id and current id sent to the server.
     */
    private PaymentResponse transaction;
    /**
     * Null until the first successful code request. Once set, it makes startOtpRequest resend with
     * the same session id, and it supplies the session id, prefix and phone number for
     * verification.
     */
    private OtpResponse otpResponse;
    private SMSReceivingFragment smsReceivingFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.association_otp, container, false);

        otpButton = (Button) layout.findViewById(R.id.otp);
        // The SMS reading fragment is found with getChildFragmentManager(), not in the inflated layout. Every later step
        // (prompt, clearing, retriever start, reading the code) goes through it.
        smsReceivingFragment = (SMSReceivingFragment) getChildFragmentManager()
                .findFragmentById(R.id.smsreading);
        titleView = (TextView) layout.findViewById(R.id.title);

        otpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Any exception while building the request, such as otpResponse still being null,
                // is caught and only printed, so the click has no visible effect.
                try {
                    // The code typed or read from SMS is paired with the session of the latest
                    // successful request.
                    VerifyOtpRequest request = new VerifyOtpRequest(
                            transaction.getTransactionId(),
                            smsReceivingFragment.getEnteredValue(),
                            otpResponse.getOtpSessionId(),
                            transaction.getAnagraphicInfo().getPersonalID(),
                            otpResponse.getPrefix(),
                            otpResponse.getPhoneNumber(),
                            summary.getId(),
                            transaction.getCurrentId());
                    // Runs asynchronously; the result comes back through
                    // OtpVerifyTask.onPostExecute.
                    new OtpVerifyTask().execute(request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Asks for a new code; after the first success this reuses the stored session id.
        layout.findViewById(R.id.requestOtp).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startOtpRequest();
            }
        });

        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Accounts without the PM profile get the AOM prompt; PM profiles get the PM prompt.
        int messageId = !((BaseActivity) getActivity())
                .getApp().getAuthStore().getAccount().getUserAccessInfo().isPmProfile() ? R.string.smsrecTitlePinActivationAOM
                : R.string.smsrecTitlePinActivationPM;
        // The regex \d+ matches one or more digits.
        smsReceivingFragment.setPromptAndPattern(messageId, R.string.pass,
                "\\d+");

        ((BaseActivity) getActivity()).getApp().trackScreen("OtpFragment");


    }

    @Override
    public void setPageArgs(Bundle args) {
        super.setPageArgs(args);

        // The bundle key is the simple class name, "PpCard".
        summary = (PpCard) args.getSerializable(PpCard.class.getSimpleName());
        transaction = (PaymentResponse) args.getSerializable(PaymentResponse.class
                .getSimpleName());

        // The title is set only when both the format string and the card are present. The %s slot
        // takes the masked number, and Html.fromHtml renders any markup in it.
        String message = args.getString("KEY_SUMMARY_PP");
        PpCard card = (PpCard) args.getSerializable(PpCard.class.getSimpleName());
        if ((message != null) && (card != null)) {
            titleView.setText(Html.fromHtml(String.format(message, card.getMaskedNumber())));
        }

        // A code is requested as soon as the page arguments arrive, without a user action.
        startOtpRequest();
    }

    private void startOtpRequest() {

        // Clears any earlier entry so that an old code is not sent with a new session.
        smsReceivingFragment.setEnteredValue(null);

        // The first request has no session; later requests pass the session id from the previous
        // response.
        if (otpResponse == null) {
            new OtpRequestTask()
                    .execute(new RequestOtpRequest(
                            transaction.getTransactionId(),
                            transaction.getAnagraphicInfo().getPersonalID(),
                            summary.getId()));
        } else {
            new OtpRequestTask()
                    .execute(new RequestOtpRequest(
                            transaction.getTransactionId(),
                            transaction.getAnagraphicInfo().getPersonalID(),
                            summary.getId(),
                            otpResponse.getOtpSessionId()));
        }


    }

    private class OtpRequestTask extends RequestOtpService {

        OtpRequestTask() {
            super(OtpFragment.this.getActivity());
        }

        @Override
        public void onPostExecute(Object object) {
            // The service result arrives as Object and is cast to the OTP response type.
            handleResponse((OtpResponse) object);
        }

        @Override
        public void handleResponse(OtpResponse response) {
            super.handleResponse(response);
            // On failure nothing changes here: the button state and any earlier otpResponse stay
            // as they were.
            if (response.isSuccess()) {
                otpButton.setEnabled(true);
                otpResponse = response;
                smsReceivingFragment.startSmsRetriever();
            }
        }
    }

    private class OtpVerifyTask extends VerifyOtpService {

        OtpVerifyTask() {
            super(OtpFragment.this.getActivity());
        }

        @Override
        public void onPostExecute(Object object) {
            handleResponse((ServiceResponse) object);
        }

        @Override
        public void handleResponse(ServiceResponse response) {
            super.handleResponse(response);
            // On failure the page stays open, so the user can retry or request a new code.
            if (response.isSuccess()) {
                Intent intent = new Intent();
                intent.putExtra("TRANSACTION_ID",
                        transaction.getTransactionId());
                intent.putExtra("secureUserInfo",
                        ((BaseActivity) OtpFragment.this.getActivity()).getApp().
                                getAuthStore().getCachedSession().getSignedUserInfo());
                // -1 is the value of Activity.RESULT_OK. The extras match those PcrFragment
                // returns.
                OtpFragment.this.getActivity().setResult(-1, intent);
                OtpFragment.this.getActivity().finish();
            }
        }
    }

}
