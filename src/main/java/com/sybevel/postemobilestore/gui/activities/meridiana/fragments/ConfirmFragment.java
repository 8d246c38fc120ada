/*
 * Final wizard step: it shows a summary of the booking from the host activity and runs the
 * purchase once the user confirms. The host must be MdBuyTicketWizardActivity, which supplies the
 * booking request, the journeys and the search request. Continue either opens a landing page
 * first, whose OK result (request 125) leads to the PIN screen, or opens the PIN screen directly.
 * A PIN result stores the pin and starts PurchaseTask to reserve the ticket. If the reservation
 * reports no error, ResultTask submits the payment with the pin, the booking's session id and the
 * reservation's transaction id, then reports the outcome.
 */
package com.sybevel.postemobilestore.gui.activities.meridiana.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.actions.TrackingHelper;
import com.sybevel.postemobilestore.gui.activities.LandingpageActivity;
import com.sybevel.postemobilestore.gui.activities.core.PinPushActivity;
import com.sybevel.postemobilestore.gui.activities.main.MainActivity;
import com.sybevel.postemobilestore.gui.activities.meridiana.MdBuyTicketWizardActivity;
import com.sybevel.postemobilestore.gui.activities.recharge.fragment.PaymentFragment;
import com.sybevel.postemobilestore.gui.utilities.SessionUtils;
import com.sybevel.postemobilestore.landing.image.LandingPage;
import com.sybevel.postemobilestore.service.ServerEndpoints;
import com.sybevel.postemobilestore.service.gateway.invoke.MCommerceService;
import com.sybevel.postemobilestore.service.model.ResponseEnvelope;
import com.sybevel.postemobilestore.service.request.MCommerceRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.tasks.ReserveTicketTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.FlightSegment;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Passenger;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.PricedItinerary;
import com.sybevel.postemobilestore.service.trustedServiceManager.request.BookingRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.request.FlightSearchRequest;
import com.sybevel.postemobilestore.toolkit.dialog.ImageHeaderDialogFragment;
import com.sybevel.postemobilestore.toolkit.util.DateUtils2;

import java.text.NumberFormat;
import java.util.List;

public class ConfirmFragment extends BaseMeridianaFragment implements View.OnClickListener {
	
	TextView flightDetailText;
	Button continueButton;
	
	/**
	 * Embedded payment picker; its selection decides whether payment is allowed and which payment
	 * code is sent.
	 */
	private PaymentFragment paymentFragment;
	
	/**
	 * Booking assembled in earlier steps; it is the reservation input and the source of amount,
	 * session id, email and phone.
	 */
	private BookingRequest ticketRequest;
	private List<Passenger> passengers;
	/**
	 * Set only when the PIN screen returns OK, before PurchaseTask runs, so ResultTask always sees
	 * it filled.
	 */
	private String pin;
	/**
	 * Kept in a field so the dialog's own button listener can dismiss it.
	 */
	AlertDialog dialog;
	
	public static ConfirmFragment newInstance() {
		ConfirmFragment fragment = new ConfirmFragment();
		
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.md_confirm_fragment, container, false);
		
		ImageView background = view.findViewById(R.id.iv_bkg);
		background.setImageResource(R.drawable.meridiana_bkg_shade);
		
		// The outbound (and return) baggage were chosen on the flight detail screen.
		ticketRequest = ((MdBuyTicketWizardActivity) getActivity()).getSearchParams();
		flightDetailText = view.findViewById(R.id.tv_buy_flight_detail);
		continueButton = view.findViewById(R.id.btn_continue);
		// Used only to count passengers for the summary.
		passengers = ((MdBuyTicketWizardActivity) getActivity()).getJourneys();
		continueButton.setOnClickListener(this);
		
		// The payment fragment is declared in md_confirm_fragment, so it is found by id in the
		// child manager; changing that layout breaks this cast.
		paymentFragment = (PaymentFragment) getChildFragmentManager().findFragmentById(R.id.payment);
		// The amount is fixed by the booking, so the entry box is hidden.
		paymentFragment.setAmountBoxVisible(false);
		paymentFragment.updatePaymentMethod(true, true, false);
		
		getActivity().setTitle(getString(R.string.confirm_title));
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		int adults = 0;
		
		// set flight detail
		for (Passenger p : passengers)
			adults += p.getQuantity();
		FlightSearchRequest requestData = ((MdBuyTicketWizardActivity) getActivity()).getRequest();
		String departureDate = requestData.getDepartureDateTime();
		DateUtils2.formatUtcString(departureDate, "dd/MM/yyyy");
		
		// A round trip fills the return template with both dates, both directions and the flight
		// numbers labelled "(A)" and "(R)". A one-way trip uses only the outbound values. Only the
		// first segment of each trip and the first phone number are read, so those lists must not
		// be empty. The amount is formatted as currency in the default locale.
		if (requestData.isRoundTrip()) {
			String returnDate = requestData.getDepartureRoundTripDateTime();
			
			flightDetailText
					.setText(Html.fromHtml(
							getString(R.string.confirm_return_flight_detail, adults, DateUtils2.formatUtcString(departureDate, "dd/MM/yyyy"),
									DateUtils2.formatUtcString(returnDate, "dd/MM/yyyy"), requestData.getDepartureAirport().getName(),
									requestData.getArrivalAirport().getName(), requestData.getArrivalAirport().getName(), requestData.getDepartureAirport().getName(), "(A) "
											+ ((FlightSegment) ticketRequest.getOutboundTrip().getFlightSegments().get(0)).getFlightNumber() + " - (R) "
											+ ((FlightSegment) ticketRequest.getReturnTrip().getFlightSegments().get(0)).getFlightNumber(), NumberFormat.getCurrencyInstance()
											.format(ticketRequest.getPaymentDetails().getAmount()), ticketRequest.getEmail(), ticketRequest.getPhoneNumbers().get(0))));
		} else
			flightDetailText.setText(Html.fromHtml(getString(R.string.confirm_flight_detail, adults, DateUtils2
					.formatUtcString(departureDate, "dd/MM/yyyy"), requestData.getDepartureAirport().getName(), requestData.getArrivalAirport()
					.getName(), ((FlightSegment) ticketRequest.getOutboundTrip().getFlightSegments().get(0)).getFlightNumber(), NumberFormat.getCurrencyInstance().format(
					ticketRequest.getPaymentDetails().getAmount()), ticketRequest.getEmail(), ticketRequest.getPhoneNumbers().get(0))));
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// Any result other than RESULT_OK leaves the user on this screen with nothing started.
		if (resultCode == Activity.RESULT_OK) {
			// The PIN screen must return the pin under "keyPin"; the reservation then runs on the
			// booking request.
			if (requestCode == PinPushActivity.getRequestCode()) {
				this.pin = intent.getStringExtra("keyPin");
				// pin:OK -> call the service
				new PurchaseTask(getActivity(), true, false).execute(ticketRequest);
			} else if (requestCode == 125) {
				// After a landing page launched with code 125 returns OK, this opens the same PIN
				// screen as onClick's valid-session branch, summarising partner name, amount and
				// payment text.
				Intent pin = new Intent(getActivity(), PinPushActivity.class);
				pin.putExtra(
						"summary",
						getString(R.string.summaryMeridiana, getString(R.string.meridiana_partner), NumberFormat.getCurrencyInstance().format(
								ticketRequest.getPaymentDetails().getAmount()), paymentFragment.getPaymentText()));
				pin.putExtra("ENCRYPTED", true);
				pin.putExtra("DISPOSITIVE", true);
				startActivityForResult(pin, PinPushActivity.getRequestCode());
				
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Nothing happens unless the payment fragment allows payment. If payment is not locked and
		// the session is valid, the "pmint_lock_bp" landing page opens first. With no valid
		// session, the PIN screen opens directly. If payment is locked, the landing page comes
		// from LandingPage.getStopPmint. Each landing page returns through request code 125.
		if (paymentFragment.checkPaymentAllowed()) {
			if (!paymentFragment.isRemoteConfigPpLocked()) {
				if (SessionUtils.isSessionValid(getActivity())) {
					Intent i = new Intent(getActivity(), LandingpageActivity.class);
					i.putExtra("landingpage", "pmint_lock_bp");
					i.setAction("finish_action");
					startActivityForResult(i, 125);
				} else {
					Intent pin = new Intent(getActivity(), PinPushActivity.class);
					pin.putExtra(
							"summary",
							getString(R.string.summaryMeridiana, getString(R.string.meridiana_partner), NumberFormat.getCurrencyInstance().format(
									ticketRequest.getPaymentDetails().getAmount()), paymentFragment.getPaymentText()));
					pin.putExtra("ENCRYPTED", true);
					pin.putExtra("DISPOSITIVE", true);
					startActivityForResult(pin, PinPushActivity.getRequestCode());
				}
			} else {
				Intent i = new Intent(getActivity(), LandingpageActivity.class);
				i.putExtra("landingpage", LandingPage.getStopPmint(paymentFragment.isRemoteConfigPpLocked()));
				i.setAction("finish_action");
				startActivityForResult(i, 125);
				
			}
		}
	}
	
	/**
	 * Second network step: submits the payment after a successful reservation and reports the
	 * outcome.
	 */
	private class ResultTask extends MCommerceService {
		
		ResultTask() {
			super(ConfirmFragment.this.getActivity(), false, false);
		}
		
		@Override
		public void onPostExecute(Object result) {
			handleResponse((ResponseEnvelope) result);
		}
		
		@Override
		public void handleResponse(ResponseEnvelope data) {
			super.handleResponse(data);
			
			// Three outcomes are handled. Success with sync sets RESULT_OK on the activity, tracks
			// "OK" and shows the image dialog. Success without sync tracks "in_carico" and shows a
			// blocking dialog with the server's description. Anything else only tracks "KO".
			if (data.isSuccess() && data.isSyncSucceeded()) {
				ConfirmFragment.this.getActivity().setResult(Activity.RESULT_OK);
				// Segnalazione completamento acquisto corretto
				TrackingHelper.trackPurchase(ConfirmFragment.this.getActivity(), "android_meridiana", "OK");
				// The image URL is the server's HTTP base URL plus a fixed resource path.
				new ImageHeaderDialogFragment().show(ConfirmFragment.this.getFragmentManager(), R.drawable.popup_meridiana, R.raw.result_ok, ConfirmFragment.this.getString(R.string.ok_ticket_title),
						ConfirmFragment.this.getString(R.string.meridianaBuyOk), ServerEndpoints.getInstance(ConfirmFragment.this.getActivity()).getHttpUrl()
								+ "/applicationStoreResources/staticresources/card/384/65.png", "https://www.google.it", true);
			} else if (data.isSuccess() && !data.isSyncSucceeded()) {
				// Segnalazione completamento acquisto con stato di flusso in
				// carico
				TrackingHelper.trackPurchase(ConfirmFragment.this.getActivity(), "android_meridiana", "in_carico");
				int msgToShow = R.string.app_name;
				AlertDialog.Builder builder = new AlertDialog.Builder(ConfirmFragment.this.getActivity(), R.style.PosteDialogCompat);
				builder.setCancelable(false).setTitle(ConfirmFragment.this.getString(msgToShow)).setMessage(data.getResponseDescription()).setPositiveButton(ConfirmFragment.this.getString(R.string.fp_ok), new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface i, int nn) {
						// The NEW_TASK and CLEAR_TASK flags drop the whole back stack, wizard
						// included, so the user lands on a fresh main screen.
						ConfirmFragment.this.dialog.dismiss();
						Intent intent = new Intent(ConfirmFragment.this.getActivity(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						ConfirmFragment.this.startActivity(intent);
					}
				});
				ConfirmFragment.this.dialog = builder.create();
				ConfirmFragment.this.dialog.show();
			} else {
				// Segnalazione fallimento acquisto
				TrackingHelper.trackPurchase(ConfirmFragment.this.getActivity(), "android_meridiana", "KO");
			}
		}
		
	}
	
	/**
	 * Reserves the ticket with the booking request and, on success, chains the payment call.
	 */
	public class PurchaseTask extends ReserveTicketTask {
		PurchaseTask(FragmentActivity activity, boolean checkVersion, boolean connectivityCheck) {
			super(activity, checkVersion, connectivityCheck);
		}
		
		@Override
		public void onPostExecute(Object result) {
			showResult((ServiceResponse) result);
		}
		
		@Override
		public void showResult(ServiceResponse data) {
			super.showResult(data);
			// On error nothing more is started beyond what super.showResult does.
			if (!data.getError()) {
				ResultTask res = new ResultTask();
				// The payment code depends only on whether the PP method is selected; the
				// reservation's transaction id ties this payment to the reserved ticket.
				res.execute(new MCommerceRequest(ConfirmFragment.this.pin, ConfirmFragment.this.paymentFragment.isPpSelected() ? "D032" : "D031",
						"MERIDIANA-APP", ConfirmFragment.this.ticketRequest.getSessionId(), data.getTransactionId(), ConfirmFragment.this.ticketRequest.getFormattedAmount()));
				
			}
		}
	}
}
