/*
 * Confirms a card for a pending payment transaction with a challenge and response. setPageArgs
 * reads the card and transaction, sets the title and requests a challenge; onCreateView must have
 * run first. PcrRequestTask clears the answer fields before each request and, on success, stores
 * the challenge code in challengeId and shows it in the instruction text. The confirm button
 * checks both fields and sends challengeId with the joined answer. A correct answer returns the
 * transaction id and signed user info with RESULT_OK and finishes the activity; a rejected one
 * starts a new challenge automatically.
 */
package com.sybevel.postemobilestore.gui.activities.core.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.fragment.ViewPagerFragment;
import com.sybevel.postemobilestore.gui.utilities.FieldValidator;
import com.sybevel.postemobilestore.gui.utilities.InputLengthLimiter;
import com.sybevel.postemobilestore.gui.utilities.ValidatorList;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.challenge.RequestChallengeService;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.challenge.VerifyChallengeService;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.challenge.request.RequestChallengeRequest;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.challenge.request.VerifyChallengeRequest;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.challenge.response.RequestChallengeResponse;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.challenge.response.VerifyChallengeResponse;
import com.sybevel.postemobilestore.service.payment.response.PaymentResponse;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.response.card.AssociationCard;

public class PcrFragment extends ViewPagerFragment {

    /**
     * Holds the card from the page bundle despite its name; it supplies the description, masked
     * number and id.
     */
    private AssociationCard challenge;
    private TextView titleView;
    private TextView challengeView;
    private EditText responseCode1;
    private EditText responseCode2;
    private ValidatorList validator;
    private PaymentResponse transaction;
    /**
     * Null until the first successful challenge response and replaced by each new one;
     * verification always uses the latest.
     */
    private String challengeId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.association_pcr, container, false);

        titleView = (TextView) view.findViewById(R.id.title);
        challengeView = (TextView) view.findViewById(R.id.pcrIntruction);
        // Shows "--" in place of the code until a challenge arrives.
        challengeView.setText(Html.fromHtml(String.format(getString(R.string.pcrIntruction), "--")));

        responseCode1 = (EditText) view.findViewById(R.id.responseCode1);
        responseCode2 = (EditText) view.findViewById(R.id.responseCode2);
        Button pcr = (Button) view.findViewById(R.id.pcr);

        // Only the first field gets the four-character limit.
        new InputLengthLimiter(responseCode1, 4);

        // validate() must pass for both fields before any verify request is sent.
        validator = new ValidatorList();
        validator.add(new FieldValidator(getActivity(), responseCode1,
                true, R.array.error4digits));
        validator.add(new FieldValidator(getActivity(), responseCode2,
                true, R.array.error4digits));

        pcr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (validator.validate()) {
                    try {
                        VerifyChallengeRequest request = new VerifyChallengeRequest(
                                challengeId,
                                responseCode1.getText().toString() + responseCode2.getText().toString(),
                                transaction.getAnagraphicInfo().getPersonalID(),
                                challenge.getId(),
                                transaction.getCurrentId(),
                                transaction.getTransactionId());
                        new PcrVerifyTask().execute(request);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        view.findViewById(R.id.newchallenge).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Requesting a new challenge also clears both fields through onPreExecute.
                new PcrRequestTask()
                        .execute(new RequestChallengeRequest(transaction.getTransactionId()));

            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((BaseActivity) getActivity()).getApp().trackScreen("PcrFragment");
    }

    @Override
    public void setPageArgs(Bundle bundle) {
        // Any exception, such as a missing card or a missing KEY_SUMMARY_CC format string, is
        // printed and also skips the challenge request below.
        try {
            super.setPageArgs(bundle);
            challenge = (AssociationCard) bundle.getSerializable(AssociationCard.class.getSimpleName());
            transaction = (PaymentResponse) bundle.getSerializable(PaymentResponse.class.getSimpleName());
            titleView.setText(Html
                    .fromHtml(String.format(bundle.getString("KEY_SUMMARY_CC"),
                            challenge.getDescription(), challenge.getMaskedNumber())));

            // The first challenge is requested once the card and transaction are in place.
            new PcrRequestTask()
                    .execute(new RequestChallengeRequest(transaction.getTransactionId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private class PcrRequestTask extends RequestChallengeService {

        PcrRequestTask() {
            super(PcrFragment.this.getActivity());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            responseCode1.setText(null);
            responseCode2.setText(null);

            responseCode1.requestFocus();
        }

        @Override
        public void onPostExecute(Object object) {
            handleResponse((RequestChallengeResponse) object);
        }

        @Override
        public void handleResponse(RequestChallengeResponse response) {
            super.handleResponse(response);
            // On failure challengeId and the instruction text keep their previous values.
            if (response.isSuccess()) {
                challengeId = response.getChallengeCode();
                challengeView.setText(Html
                        .fromHtml(String.format(
                                PcrFragment.this.getString(R.string.pcrIntruction),
                                challengeId)));
            }
        }
    }

    private class PcrVerifyTask extends VerifyChallengeService {

        PcrVerifyTask() {
            super(PcrFragment.this.getActivity());
        }

        @Override
        public void onPostExecute(Object object) {
            handleResponse((VerifyChallengeResponse) object);
        }

        @Override
        public void handleResponse(VerifyChallengeResponse response) {
            super.handleResponse(response);
            // A rejected answer uses up the challenge: a new one is requested, and its
            // onPreExecute empties both fields.
            if (response.isSuccess()) {
                Intent intent = new Intent();
                intent.putExtra("TRANSACTION_ID", transaction.getTransactionId());
                intent.putExtra("secureUserInfo", ((BaseActivity) PcrFragment.this.getActivity()).getApp().
                        getAuthStore().getCachedSession().getSignedUserInfo());
                // The extras use the same names OtpFragment returns, so the caller can read either
                // path the same way.
                PcrFragment.this.getActivity().setResult(Activity.RESULT_OK, intent);
                PcrFragment.this.getActivity().finish();
            } else {
                new PcrRequestTask().execute(new RequestChallengeRequest(
                        transaction.getTransactionId()));
            }
        }
    }

}
