/*
 * Runs the one-time-password step of the association flow. onActivityCreated binds the host
 * activity and association token and sends the first request. A successful OtpRequestTask stores
 * the OtpResponse, enables the verify button and starts SMS reading in the child
 * SMSReceivingFragment. The verify click sends the entered code with the stored session data, and
 * a successful OtpConfirmTask moves the activity to its next step. The request link asks for a new
 * code, reusing the stored session id.
 */
package com.sybevel.postemobilestore.gui.activities.settings.association;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.settings.AssociationActivity;
import com.sybevel.postemobilestore.gui.fragment.SMSReceivingFragment;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.otp.RequestOtpService;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.otp.VerifyOtpService;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.otp.request.RequestOtpRequest;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.otp.request.VerifyOtpRequest;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.otp.response.OtpResponse;

public class AssociationOtpFragment extends Fragment implements OnClickListener {

	/**
	 * Child fragment from the layout; it holds the typed or SMS-read code.
	 */
	private SMSReceivingFragment smsFragment;
    private AssociationActivity activity;
    private Button otpButton;
    /**
     * Null until the first successful request; each later success replaces it, so verify uses the
     * most recent session id, prefix and phone number.
     */
    private OtpResponse otpResponse;
    private String associationToken;
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.association_otp, container, false);
        TextView text = (TextView)rootView.findViewById(R.id.title);
        otpButton = (Button) rootView.findViewById(R.id.otp);
		smsFragment = (SMSReceivingFragment) getChildFragmentManager().findFragmentById(R.id.smsreading);
		text.setText(Html.fromHtml(getString(R.string.summaryFEA)));

		otpButton.setOnClickListener(this);
        rootView.findViewById(R.id.requestOtp).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sendOtpRequest();
            }
        });

		return rootView;
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (AssociationActivity) getActivity();
        // AOM applies only to non-PM profiles with a secondary catalog; here it only selects the
        // SMS prompt title.
        final boolean paymentMethodAOM = !activity.getApp().getAuthStore().getAccount().getUserAccessInfo().isPmProfile() && activity.getSecondaryCatalog() != null;
        associationToken = activity.getSecondaryCatalog() == null ? "" : activity.getSecondaryCatalog().getAlias();
        // The pattern "\\d+" accepts one or more digits as the code.
        smsFragment.setPromptAndPattern(paymentMethodAOM ? R.string.smsrecTitlePaymentAssociationAOM : R.string.smsrecTitlePaymentAssociationPM, R.string.pass, "\\d+");
        // activity and smsFragment must both be set before any request, so the first one is sent
        // here rather than in onCreateView.
        sendOtpRequest();
        activity.getApp().trackScreen("OtpFragment");
    }
	
	@Override
	public void onClick(View v) {

		try {
			// Each guard stops a verify that would lack data. activity is set in onActivityCreated, and
			// otpResponse is set only by a successful OTP request.
			if (v.getId() == otpButton.getId() && activity != null && smsFragment != null && otpResponse != null) {
				VerifyOtpRequest request = new VerifyOtpRequest(
						activity.getTransactionId(),
						smsFragment.getEnteredValue(),
						otpResponse.getOtpSessionId(),
						activity.getPendingValue(),	otpResponse.getPrefix(),
                        otpResponse.getPhoneNumber(), associationToken
						,activity.getApp().getAuthStore().getCachedSession().getSignedUserInfo());
				new OtpConfirmTask().execute(request);
			}
		} catch (Exception e) {
			// Any failure while building or starting the verify is printed and dropped, leaving
			// the screen as it was.
			e.printStackTrace();
		}
	}

	private void sendOtpRequest() {
		try {
            // Clears any earlier code so a new request starts from an empty field.
            smsFragment.setEnteredValue(null);
            // A first request carries no session; a repeat passes the stored session id along with
            // the same transaction id, pending value and token.
            if (otpResponse == null) {
                OtpRequestTask task = new OtpRequestTask();
                RequestOtpRequest request = new RequestOtpRequest(activity.getTransactionId(), activity.getPendingValue(), associationToken);
                task.execute(request);
            } else {
                OtpRequestTask task = new OtpRequestTask();
                RequestOtpRequest request = new RequestOtpRequest(activity.getTransactionId(), activity.getPendingValue(), associationToken, otpResponse.getOtpSessionId());
                task.execute(request);
            }
				
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	private class OtpConfirmTask extends VerifyOtpService {
		OtpConfirmTask() {
			super(getActivity());
		}
		@Override
		public void handleResponse(ServiceResponse res) {
			super.handleResponse(res);
            // On failure this override does nothing more, so the fragment stays on this step;
            // super.handleResponse runs first in both cases.
            if (res.isSuccess()) {
                AssociationOtpFragment.this.activity.nextStep(otpButton);
            }
		}

		@Override
		public void onPostExecute(Object result) {
			handleResponse((ServiceResponse) result);
		}
	}
	
	private class OtpRequestTask extends RequestOtpService {
		OtpRequestTask() {
			super(getActivity());
		}
		
		@Override
		public void handleResponse(OtpResponse res) {
			super.handleResponse(res);
			// A failed request leaves otpResponse unchanged, so an earlier session, if any, is
			// still used by verify and by the next resend.
			if (res.isSuccess()) {
				otpButton.setEnabled(true);
				otpResponse = res;
				smsFragment.startSmsRetriever();
			}
		}

		@Override
		public void onPostExecute(Object result) {
			handleResponse((OtpResponse) result);
		}
	}
}
