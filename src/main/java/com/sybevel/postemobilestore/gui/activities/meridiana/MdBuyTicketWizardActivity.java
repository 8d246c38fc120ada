/*
 * Runs a flight ticket purchase wizard. On creation it reads a FlightSearchRequest from the
 * launching intent and starts a RetrieveFlightsTask, which shows an animated searching dialog. On
 * success the task stores the CalendarResponse and adds the departure flights fragment to the
 * container. The wizard fragments share state through the public getters and setters: the original
 * request, the search result, the fare selection, and a BookingRequest that onCreate builds and
 * setSelection fills in. A paused flag holds back adding the list while the activity is in the
 * background, leaving it to onResume, and onBackPressed picks its behavior by which tagged
 * fragment is visible.
 */
package com.sybevel.postemobilestore.gui.activities.meridiana;

import android.animation.Animator;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.meridiana.fragments.ArrivalFlightsFragment;
import com.sybevel.postemobilestore.gui.activities.meridiana.fragments.ConfirmFragment;
import com.sybevel.postemobilestore.gui.activities.meridiana.fragments.DepartureFlightsFragment;
import com.sybevel.postemobilestore.gui.activities.meridiana.fragments.FlightDetailFragment;
import com.sybevel.postemobilestore.gui.activities.meridiana.fragments.PassengerListFragment;
import com.sybevel.postemobilestore.service.trustedServiceManager.tasks.FlightSearchTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.FlightSegment;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Passenger;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.PricedItinerary;
import com.sybevel.postemobilestore.service.trustedServiceManager.request.BookingRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.request.FareRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.request.FlightSearchRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.response.CalendarResponse;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.util.DateUtils2;
import com.sybevel.postemobilestore.toolkit.util.NetworkUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Main wizard activity.
 *
 * Manages fragment life cycle, stores retrieve flights result.
 */
public class MdBuyTicketWizardActivity extends BaseActivity implements ConfirmDialogFragment.ConfirmListener {

    //request code derived from the class hash
    public static int requestCode() {
        // Casting the class hash to short keeps only its low 16 bits, so after Math.abs the code
        // lies between 0 and 32768; a hash of 0x12345 becomes (short)0x2345, which is 9029.
        // MeridianaMainActivity compares its results against this same value.
        return Math.abs((short) MdBuyTicketWizardActivity.class.hashCode());
    }

    /**
     * Last successful search result, set by showResult when the response has no error or by
     * setResult; onResume reuses it to rebuild the departure list.
     */
    private CalendarResponse result;
    //request search
    private FlightSearchRequest request;
    /**
     * Fare picked by the user; setSelection also copies its trips and session id into
     * searchParams.
     */
    private FareRequest selection;
    /**
     * Booking data built in onCreate from the request's continuity-fare flag and service class;
     * setSelection needs it to be non-null, which holds only when the intent carried a request.
     */
    private BookingRequest searchParams;

    private FragmentManager fragmentManager;
    /**
     * Set in onPause and cleared in onResume and showRetrieveFlights. While it is true, showResult leaves
     * showing the list to onResume.
     */
    private boolean paused;
    /**
     * Searching dialog built by showSearchingDialog; the task dismisses it both when a result
     * arrives and when it is cancelled.
     */
    private AlertDialog progressDialog;
    /**
     * Views inside the searching dialog that the looping translation animations move; the dialog's
     * dismiss listener stops both.
     */
    private ImageView planeImage;
    private View planeLine;

    /**
     * Formats shared with the wizard fragments; isoFormat is also returned by getIsoFormat.
     */
    public SimpleDateFormat timeFormat;
    public SimpleDateFormat isoFormat;

    private boolean promoMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_buy_wizard_main);
        //set title
        setTitle(R.string.meridiana_title);
        fragmentManager = getSupportFragmentManager();

        // Quoted letters are literals, so this pattern gives text such as 02 h 35 m.
        timeFormat = new SimpleDateFormat("HH 'h' mm 'm'", Locale.getDefault());
        isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());

        // UTC on both formats keeps their output independent of the device time zone.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Without this extra, request and searchParams stay null and no search starts.
        if(getIntent().hasExtra("flights.request")) {
            request = (FlightSearchRequest) getIntent().getSerializableExtra("flights.request");
            //build and launch task
            new RetrieveFlightsTask(this, false, true).execute((FlightSearchRequest) getIntent().getSerializableExtra("flights.request"));
            // The continuity-fare flag and service class carry over from the search into the
            // booking request; setSelection adds the trips and session id later.
            searchParams = new BookingRequest(request.isContinuityFare(), request.getServiceClass());
        }
    }

    @Override
    protected void onPause() {
        // While paused, showResult stores the result instead of committing a fragment transaction,
        // because a commit after the state is saved throws IllegalStateException.
        paused = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the list only when a result came in during the pause and the fragment is not
        // already added; the tag check stops a second copy after a plain pause and resume.
        if(paused)
            if(fragmentManager.findFragmentByTag("RetrieveFlightsFragment") == null && result != null)
                showRetrieveFlights(result);
        // Cleared after the check, so the first resume after onCreate, when paused is still false,
        // shows nothing here.
        paused = false;
    }

    /**
     * Loads RetrieveFlightsFragment into this activity.
     * @param result service response as a CalendarResponse object.
     */
    private void showRetrieveFlights(CalendarResponse result) {
        DepartureFlightsFragment departureFlightsFragment = DepartureFlightsFragment.newInstance();
        // When the first result has alternative dates, they reach the fragment as the
        // ALTERNATIVE_DATES argument.
        if(this.result.getFirstResult().getAlternativeDates() != null) {
            Bundle args = new Bundle();
            args.putSerializable("ALTERNATIVE_DATES", result.getFirstResult().getAlternativeDates());
            departureFlightsFragment.setArguments(args);
        }
        // The tag RetrieveFlightsFragment is what onResume, showResult and onBackPressed look up
        // to find this step.
        fragmentManager.beginTransaction()
                .add(R.id.rl_container, departureFlightsFragment, "RetrieveFlightsFragment")
                .commit();
        // Cleared here as well, so the flag is reset whichever path adds the list.
        paused = false;
    }

    private void showSearchingDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this
                , R.style.PosteDialogCompat);

        View view = getLayoutInflater().inflate(R.layout.popup_flight, null, false);

        planeLine = view.findViewById(R.id.line);
        planeImage = (ImageView) view.findViewById(R.id.iv_plane);

        TextView tvFrom = (TextView) view.findViewById(R.id.tv_from);
        TextView tvTo = (TextView) view.findViewById(R.id.tv_to);

        // Airport name and code come from request, so request must be set before the task starts,
        // as onCreate ensures.
        tvFrom.setText(getString(R.string.meridiana_from,
                request.getDepartureAirport().getName(), request.getDepartureAirport().getCode()));
        tvTo.setText(getString(R.string.meridiana_to,
                request.getArrivalAirport().getName(), request.getArrivalAirport().getCode()));

        //set view
        dialogBuilder.setView(view);

        //disable back button
        dialogBuilder.setCancelable(false);

        //build
        progressDialog = dialogBuilder.create();

        // Listeners are removed before cancelling because a cancel also calls onAnimationEnd,
        // which would otherwise restart the loops after the dialog has gone.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                planeImage.animate().setListener(null).cancel();
                planeLine.animate().setListener(null).cancel();
            }
        });

        //show
        progressDialog.show();

        Resources res = getResources();
        // The distances are converted from dp to pixels; each run moves to endX / 3. At density 3,
        // endX is 3240 px, so the target is 1080 px.
        final float endX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1080, res.getDisplayMetrics());
        final float startX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -50, res.getDisplayMetrics());

        // The animations start only if show() actually displayed the dialog.
        if(progressDialog.isShowing()) {

            // Each run restarts itself from onAnimationEnd: the plane jumps back to startX, 50 dp
            // left of its origin, and slides to endX / 3 over 5 seconds, looping until the dismiss
            // listener cancels it.
            planeImage.animate().setDuration(5000).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    animation.getListeners().clear();
                    planeImage.setTranslationX(startX);

                    planeImage.animate().setDuration(5000).setListener(this).translationX(endX / 3).start();

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).translationX(endX / 3).start();

            // The line runs the same loop as the plane, but it resets to 0 instead of startX.
            planeLine.animate().setDuration(5000).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    animation.getListeners().clear();
                    planeLine.setTranslationX(0);

                    planeLine.animate().setDuration(5000).setListener(this).translationX(endX / 3).start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).translationX(endX / 3).start();

        }
    }

    public FlightSearchRequest getRequest() {
        return request;
    }

    public CalendarResponse getResult() {
        return result;
    }

    public void setRequest(FlightSearchRequest request) {
        this.request = request;
    }

    public void setResult(CalendarResponse result) {
        this.result = result;
    }

    public FareRequest getSelection() {
        return selection;
    }

    public void setSelection(FareRequest selection) {
        this.selection = selection;
        // Copies the outbound and return trips and the outbound itinerary's session id into
        // searchParams; this needs searchParams from onCreate and a selection whose outbound
        // itinerary is non-null.
        searchParams.setTrips(selection.getOutboundTrip(), selection.getReturnTrip());
        searchParams.setSessionId(selection.getOutboundItinerary().getAirItinerary().getSessionId());
    }

    /**
     * The passenger list comes from the search request, not from the booking data.
     */
    public List<Passenger> getJourneys() {
        return request.getPassengersInformations();
    }

    public BookingRequest getSearchParams() {
        return searchParams;
    }

    /**
     * Lists only the first journey's segments, adding one flight_detail_info_segment view per
     * segment to ll_segments.
     */
    public void showItineraryPopup(PricedItinerary itinerary) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this
                , R.style.PosteDialogCompat);
        dialogBuilder.setTitle(getString(R.string.popup_flight_info_title));
        View view = getLayoutInflater().inflate(R.layout.flight_info_popup, null, false);

        //itinerary segments
        for (int i = 0; i < itinerary.getAirItinerary().getFirstJourney().getFlightSegments().size(); i++) {
            View segView = getLayoutInflater().inflate(R.layout.flight_detail_info_segment,
                    null, false);

            LinearLayout segsLayout = (LinearLayout) view.findViewById(R.id.ll_segments);
            TextView tvCoincidence = (TextView) segView.findViewById(R.id.tv_coincidence);
            TextView tvDeparture = (TextView) segView.findViewById(R.id.tv_departure);
            TextView tvFromDate = (TextView) segView.findViewById(R.id.tv_from_date);
            TextView tvToDate = (TextView) segView.findViewById(R.id.tv_to_date);
            TextView tvArrival = (TextView) segView.findViewById(R.id.tv_arrival);
            TextView tvFlightInfo = (TextView) segView.findViewById(R.id.tv_flight_info_details);

            FlightSegment segment = itinerary.getAirItinerary().getFirstJourney().getFlightSegments().get(i);

            // Every segment after the first is a connection and is labelled with its own departure
            // airport; for the legs A-B and B-C, the second row names B.
            if (i != 0) {
                tvCoincidence.setVisibility(View.VISIBLE);
                String coincidence = getString(R.string.coincidence,
                        itinerary.getAirItinerary().getFirstJourney().getFlightSegments().get(i).getDepartureAirport().getName());
                tvCoincidence.setText(coincidence);
            } else
                tvCoincidence.setVisibility(View.GONE);

            // Times and dates come from the segment's UTC strings through DateUtils2, and the
            // formatted resources are rendered with Html.fromHtml.
            tvDeparture.setText(Html.fromHtml(getString(
                    R.string.popup_departure,
                    segment.getDepartureAirport().getCode(), DateUtils2.formatUtcString(segment.getDepartureDateTime(), "HH:mm"))));
            tvArrival.setText(Html.fromHtml(getString(
                    R.string.popup_arrival,
                    segment.getArrivalAirport().getCode(), DateUtils2.formatUtcString(segment.getArrivalDateTime(), "HH:mm"))));

            tvFromDate.setText(DateUtils2.formatUtcString(segment.getDepartureDateTime(), "dd MMM yyyy"));
            tvToDate.setText(DateUtils2.formatUtcString(segment.getArrivalDateTime(), "dd MMM yyyy"));

            String partnerName = segment.getOperatingAirlineName();

            // The flight line combines the marketing airline code, the flight number and the
            // operating airline name.
            tvFlightInfo.setText(Html.fromHtml(getString(R.string.detail_flight_info_popup,
                    segment.getMarketingAirlineCode(),
                    segment.getFlightNumber(),
                    partnerName)));

            segsLayout.addView(segView);
        }

        dialogBuilder.setView(view);
        //ok button
        dialogBuilder.setPositiveButton(getString(R.string.fp_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialogBuilder.create().show();
    }

    /**
     * Search task tied to this activity: onPreExecute opens the searching dialog, and
     * onPostExecute sends the response through showResult.
     */
    public class RetrieveFlightsTask extends FlightSearchTask {

        @Override
        public void onPostExecute(Object result) {
            // Casts the result to CalendarResponse; any other type would throw ClassCastException.
            showResult((CalendarResponse) result);
        }

        protected RetrieveFlightsTask(android.support.v4.app.FragmentActivity fa, boolean hideSoftKeyboard, boolean enableLayout) {
            super(fa, hideSoftKeyboard, enableLayout);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is opened after the base setup and reads request, which onCreate sets
            // before executing the task.
            showSearchingDialog();
        }

        @Override
        public void showResult(CalendarResponse result) {
            // The dialog is dismissed first, before any branch, so it closes whatever the response
            // is.
            progressDialog.dismiss();
            if (!result.getError()) {
                MdBuyTicketWizardActivity.this.result = result;
                this.hideProgress();
                // The result is stored even while paused; onResume shows it later in that case.
                if (!paused && fragmentManager.findFragmentByTag("RetrieveFlightsFragment") == null)
                    showRetrieveFlights(result);
            } else if (result.getErrorCode().equalsIgnoreCase("TSM_0110")) {
                String msg = getString(R.string.md_popup_0110, request.getDepartureAirport().getName().isEmpty()?
                                request.getDepartureAirport().getCode() : request.getDepartureAirport().getName(),
                        request.getArrivalAirport().getName().isEmpty()?
                                request.getArrivalAirport().getCode() : request.getArrivalAirport().getName(),
                        DateUtils2.formatUtcString(request.getDepartureDateTime(), "dd MMMM"));
                new MessageDialog().show(fragmentManager, getString(R.string.fp_warning), msg, true);
                this.hideProgress();
            } else super.showResult(result);
        }

        @Override
        protected void onCancelled() {
            // On cancellation the dialog closes and the whole wizard finishes, since there is no
            // result to show.
            super.onCancelled();
            progressDialog.dismiss();
            MdBuyTicketWizardActivity.this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this
                , R.style.PosteDialogCompat);
        // Fragments are checked in a fixed order: departure list, arrival list, flight detail,
        // confirm, passenger list. The first one that is added and visible decides what happens,
        // and the default back action runs only when none is visible.
        final ArrivalFlightsFragment arrivalFlightsFragment = (ArrivalFlightsFragment) fragmentManager.findFragmentByTag("ReturnRetrieveFlightsFragment");
        final FlightDetailFragment detailFragment = (FlightDetailFragment) fragmentManager.findFragmentByTag("FlightDetailFragment");
        final PassengerListFragment passFragment = (PassengerListFragment) fragmentManager.findFragmentByTag(PassengerListFragment.TAG);
        final ConfirmFragment confirmFragment = (ConfirmFragment) fragmentManager.findFragmentByTag("MdConfirmFragment");
        DepartureFlightsFragment departureFlightsFragment = (DepartureFlightsFragment) fragmentManager.findFragmentByTag("RetrieveFlightsFragment");

        if (departureFlightsFragment != null
                && departureFlightsFragment.isAdded() && departureFlightsFragment.isVisible()) {
            // On the list and detail steps, back works only with a network connection; offline,
            // the press is ignored.
            if (NetworkUtils.isNetworkConnected(this))
                super.onBackPressed();

        } else if (arrivalFlightsFragment != null
                && arrivalFlightsFragment.isAdded() && arrivalFlightsFragment.isVisible()) {
            if (NetworkUtils.isNetworkConnected(this))
                super.onBackPressed();

        } else if (detailFragment != null
                && detailFragment.isAdded() && detailFragment.isVisible()) {
            if (NetworkUtils.isNetworkConnected(this))
                super.onBackPressed();

        } else if (confirmFragment != null
                && confirmFragment.isAdded() && confirmFragment.isVisible()) {
            // On the confirm step, the warning appears only in promo mode with a network, and OK
            // finishes the whole activity; in any other case the press does nothing.
            if(promoMode && NetworkUtils.isNetworkConnected(this))
                dialogBuilder.setTitle(getString(R.string.fp_warning))
                        .setMessage(getString(R.string.promo_back_warn))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.fp_ok), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setNegativeButton(getString(R.string.fp_annulla), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();

        } else if (passFragment != null
                && passFragment.isAdded() && passFragment.isVisible()) {
            // On the passenger step, the warning appears only outside promo mode with a network;
            // OK calls leaveWizard.
            if (NetworkUtils.isNetworkConnected(this) && !promoMode)
                dialogBuilder.setTitle(getString(R.string.fp_warning))
                        .setMessage(getString(R.string.pass_back_warning))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.fp_ok), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                leaveWizard();
                            }
                        }).setNegativeButton(getString(R.string.fp_annulla), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();

        } else
            super.onBackPressed();
    }

    /**
     * Runs the base back action directly, skipping the fragment checks and dialogs of
     * onBackPressed; the passenger-step dialog calls it.
     */
    public void leaveWizard() {
        super.onBackPressed();
    }

    public SimpleDateFormat getIsoFormat() {
        return isoFormat;
    }

    public void setPromoMode(boolean enable) {
        promoMode = enable;
    }

    @Override
    public boolean onConfirmed(Serializable requestCode, boolean confirmed) {
        // Declining the confirm dialog ends the wizard, and the choice is returned to the caller
        // unchanged.
        if(!confirmed)
            finish();
        return confirmed;
    }
}
