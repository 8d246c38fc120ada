/*
 * Shows the final summary of a bus ticket booking inside the wizard and drives the payment of the
 * reserved tickets. The fragment reads reservation data from its arguments and the ticket list
 * from the host wizard activity, fills the summary views and configures an embedded payment
 * fragment. Pressing continue checks connectivity and a 20-minute validity window. It then either
 * asks for a PIN and sends a payment through PaymentTask, or opens a web payment page whose result
 * starts PurchaseTicketTask. A failed web purchase can re-reserve seats through ReserveSeatTask,
 * which replaces paymentAddress and purchaseKey for the next attempt, and successful web purchases
 * are appended to a JSON file on external storage.
 */
package com.sybevel.postemobilestore.gui.activities.ticketing.purchases;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.core.actions.TrackingHelper;
import com.sybevel.postemobilestore.gui.activities.core.PinPushActivity;
import com.sybevel.postemobilestore.gui.activities.main.MainActivity;
import com.sybevel.postemobilestore.gui.activities.recharge.fragment.PaymentFragment;
import com.sybevel.postemobilestore.gui.activities.ticketing.BuyTicketWizardActivity;
import com.sybevel.postemobilestore.gui.activities.ticketing.MarozziWebviewActivity;
import com.sybevel.postemobilestore.service.AuthStore;
import com.sybevel.postemobilestore.service.ServerEndpoints;
import com.sybevel.postemobilestore.service.gateway.invoke.MCommerceService;
import com.sybevel.postemobilestore.service.request.MCommerceRequest;
import com.sybevel.postemobilestore.service.model.ResponseEnvelope;
import com.sybevel.postemobilestore.service.trustedServiceManager.marozzi.ReserveTicketTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.marozzi.VerifyPaymentTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.request.OrderRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.request.Ticket;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.request.TransactionRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.response.PaymentResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.response.PurchaseListResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.response.TicketListResponse;
import com.sybevel.postemobilestore.toolkit.dialog.ChoiceDialogFragment;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment2;
import com.sybevel.postemobilestore.toolkit.dialog.ImageHeaderDialogFragment;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.util.DateUtils2;
import com.sybevel.postemobilestore.toolkit.util.ImageCache;
import com.sybevel.postemobilestore.toolkit.util.NetworkUtils;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SummaryTicketFragment extends InfoFragment
{
    /**
     * Argument key for the payment mode; the spelling is only used as a key, so it must match in
     * newInstance and onViewCreated.
     */
    private static final String  PAYMEMT_TYPE    = "PAYMEMT_TYPE";
    private static final String  PAYMENT_ADDRESS = "PAYMENT_ADDRESS";
    private static final String  PURCHASE_KEY    = "PURCHASE_KEY";

    /**
     * Child fragment found by id in the inflated layout; it supplies the chosen payment method,
     * its display text and whether the PP option is selected.
     */
    private PaymentFragment      paymentFragment;
    /**
     * Host activity set in onAttach; it owns the ticket list, the seat map and the undo flag that
     * the back-stack pops rely on.
     */
    private BuyTicketWizardActivity wizardActivity;

    /**
     * Payment mode from the arguments: -1 lets the user pick among all methods, 2 allows only the
     * web payment, 1 allows only the PIN-confirmed methods. If the argument is missing it stays 0,
     * no method is configured and continue does nothing.
     */
    private int                  paymentType;
    /**
     * Web payment page loaded in the web-view activity; ReserveSeatTask overwrites it after a new
     * reservation.
     */
    private String               paymentAddress;
    /**
     * Transaction key for the current reservation, sent with both payment paths; ReserveSeatTask
     * replaces it with the new transaction id.
     */
    private String               purchaseKey;

    /**
     * Moment the summary was built in onViewCreated, used by isSessionExpired; recreating the view
     * restarts the 20-minute window.
     */
    private long                 startTime;

    /**
     * Packs all inputs into the argument bundle so they survive fragment recreation; the keys
     * written here are the ones read back in onViewCreated, onActivityResult and the retry dialog.
     */
    public static SummaryTicketFragment newInstance(String email, String purchaseKey, String productCode, String amount, int paymentType,
            String paymentAddress)
    {
        SummaryTicketFragment stf = new SummaryTicketFragment();
        Bundle info = new Bundle();
        info.putString("EMAIL", email);
        info.putString(PURCHASE_KEY, purchaseKey);
        info.putString("PRODUCT_CODE", productCode);
        info.putString("AMOUNT", amount);
        info.putInt(PAYMEMT_TYPE, paymentType);
        info.putString(PAYMENT_ADDRESS, paymentAddress);
        stf.setArguments(info);
        return stf;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Set on every resume so the title is restored when the user comes back from the PIN or
        // web activities.
        wizardActivity.setTitle(getString(R.string.marozzi_summaryticket_title));
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The cast requires the host to be the ticket wizard; attaching to any other activity
        // throws ClassCastException.
        wizardActivity = (BuyTicketWizardActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.summary_ticket_fragment, container, false);
        // The summary header uses the text label instead of the image.
        view.findViewById(R.id.iv_marozzi).setVisibility(View.GONE);
        view.findViewById(R.id.tv_marozzi).setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Each value is read only if its key is present, so missing keys leave the field defaults
        // of 0 and null.
        if ((getArguments() != null))
        {
            if (getArguments().containsKey(PAYMEMT_TYPE))
            {
                paymentType = getArguments().getInt(PAYMEMT_TYPE, 0);
            }
            if (getArguments().containsKey(PAYMENT_ADDRESS))
            {
                paymentAddress = getArguments().getString(PAYMENT_ADDRESS, "");
            }
            if (getArguments().containsKey(PURCHASE_KEY))
            {
                purchaseKey = getArguments().getString(PURCHASE_KEY, "");
            }
        }
        startTime = System.currentTimeMillis();
        paymentFragment = (PaymentFragment) getChildFragmentManager().findFragmentById(R.id.payment);
        // Amount editing is switched off for the user, because the total is derived from the
        // tickets rather than typed in.
        paymentFragment.setAmountEnabled(true, false);
        // Maps the mode to the three method flags of the payment fragment; other values leave its
        // default configuration untouched.
        if (paymentType == -1)
        {
            paymentFragment.updatePaymentMethod(true, true, true);
        }
        else if (paymentType == 2)
        {
            paymentFragment.updatePaymentMethod(false, false, true);
        }
        else if (paymentType == 1)
        {
            paymentFragment.updatePaymentMethod(true, true, false);
        }
        // Hidden two lines below anyway, since the amount box is not used on this screen.
        paymentFragment.setAmountMaxLength(3);

        ArrayList<Ticket> ticketsList = wizardActivity.getTickets();
        TextView numeroDeiBiglietti = (TextView) view.findViewById(R.id.tv_summary_ticket_number);
        TextView remindeMessage = (TextView) view.findViewById(R.id.tv_reminder_ticket_prenotation);
        remindeMessage.setText(Html.fromHtml(getString(R.string.reminder_ticket_prenotation_text)));
        TextView dataViaggioBiglietti = (TextView) view.findViewById(R.id.tv_summary_date);
        TextView startCity = (TextView) view.findViewById(R.id.tv_summary_start_city);
        TextView arriveCity = (TextView) view.findViewById(R.id.tv_summary_arrive_city);
        TextView totalPriceTv = (TextView) view.findViewById(R.id.tv_summary_price);
        TextView email = (TextView) view.findViewById(R.id.tv_summary_email);

        numeroDeiBiglietti.setText(Integer.toString(ticketsList.size()));
        // Date, cities and the displayed route come from the first ticket only, so the list must
        // hold at least one ticket or get(0) throws; the date is converted from yyyyMMdd, for
        // example 20240315 becomes 15 Mar 2024 in the device language.
        dataViaggioBiglietti.setText(DateUtils2.convertDateFormat(ticketsList.get(0).getDepartureDate(), "yyyyMMdd", "dd MMM yyyy"));
        startCity.setText(ticketsList.get(0).getDepartureCity());
        arriveCity.setText(ticketsList.get(0).getArrivalCity());
        // The formatted total is inserted into a resource string that adds the currency wording.
        totalPriceTv.setText(getString(R.string.importo_con_simbolo, formatTotalPrice(ticketsList)));
        email.setText(getArguments().getString("EMAIL"));

        paymentFragment.setAmountBoxVisible(false);

        ((Button) view.findViewById(R.id.btn_continue)).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                // Does nothing without a connection; the helper shows its own dialog in that case.
                if (NetworkUtils.checkConnectionWithDialog(getContext(), false))
                {
                    // Past 20 minutes the reservation is no longer honoured, so instead of paying
                    // the user is sent back one step with undo pending.
                    if (isSessionExpired())
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                                R.style.PosteDialogCompat);
                        builder.setTitle(R.string.marozzi_info);
                        builder.setMessage(getString(R.string.marozzi_expired_session_time));
                        builder.setPositiveButton(R.string.marozzi_ok, new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // The flag is set before popping so the previous wizard step knows
                                // it must discard the reservation.
                                wizardActivity.setUndoPending(true);
                                getFragmentManager().popBackStack();
                            }
                        });
                        builder.show();
                    }
                    else
                    {
                        if (paymentType == 2)
                        {
                            launchWebPayment();
                        }
                        else if (paymentType == 1)
                        {
                            launchPinConfirmation();
                        }
                        else if (paymentType == -1)
                        {
                            // In free-choice mode the selected method decides the path: 1 and 2
                            // need PIN confirmation, 3 is the web payment, and any other value
                            // leaves the click without effect.
                            switch (paymentFragment.getPaymentType())
                            {
                            case 1:
                            case 2:
                                launchPinConfirmation();
                                break;
                            case 3:
                                launchWebPayment();
                                break;
                            }
                        }
                    }
                }
            }
        });

    }

    // The summary is valid for 20 minutes from when it was shown
    private boolean isSessionExpired()
    {
        // 20 minutes is 1,200,000 ms; a click 1,200,001 ms after startTime counts as expired,
        // while one at exactly 1,200,000 ms does not.
        return System.currentTimeMillis() - startTime > TimeUnit.MILLISECONDS.convert(20, TimeUnit.MINUTES);
    }

    /**
     * Sums the double prices of all tickets and formats them as Italian currency, which rounds to
     * two decimals with a comma separator; for example 12.5 plus 7.5 gives 20.0, shown with 20,00.
     * An empty list yields zero.
     */
    private String formatTotalPrice(ArrayList<Ticket> ticketsList)
    {
        double totalPrice = 0;
        for (Ticket ticket : ticketsList)
        {
            totalPrice += ticket.getPrice();
        }
        return NumberFormat.getCurrencyInstance(Locale.ITALY).format(totalPrice);
    }

    /**
     * Opens the PIN screen with a one-line summary of the total and the chosen method; the entered
     * PIN comes back through onActivityResult under the same request code.
     */
    private void launchPinConfirmation()
    {
        Intent intent = new Intent(getActivity(), PinPushActivity.class);
        String meanOfPayment = paymentFragment.getPaymentText();
        intent.putExtra(
                "summary",
                getString(R.string.summaryTicketing_short, getString(R.string.importo_con_simbolo, formatTotalPrice(wizardActivity.getTickets())),
                        meanOfPayment));
        // Asks the PIN screen for an encrypted PIN and marks the operation as dispositive.
        intent.putExtra("ENCRYPTED", true);
        intent.putExtra("DISPOSITIVE", true);
        startActivityForResult(intent, PinPushActivity.getRequestCode());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Two result sources arrive here: the PIN screen, whose success starts PaymentTask, and
        // the web payment page, whose result starts PurchaseTicketTask.
        if (requestCode == PinPushActivity.getRequestCode())
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // Read only on RESULT_OK, where the PIN screen is expected to provide data; a
                // cancelled PIN screen sends nothing.
                String pin = data.getStringExtra("keyPin");
                String paymentCode;
                // The payment code sent depends only on whether the PP option is selected in the
                // payment fragment.
                if (paymentFragment.isPpSelected())
                {
                    paymentCode = "D032";
                }
                else
                {
                    paymentCode = "D031";
                }
                PaymentTask task = new PaymentTask(getActivity(), false);
                // The request carries the first ticket's serial number plus the product code,
                // reservation key and amount passed in at creation.
                task.execute(new MCommerceRequest(pin, paymentCode, wizardActivity.getTickets().get(0).getSerialNumber(), getArguments()
                        .getString("PRODUCT_CODE"), purchaseKey, getArguments().getString("AMOUNT")));
            }
        }
        else if (requestCode == MarozziWebviewActivity.requestCode())
        {
            // Any result other than cancellation, including custom codes, is treated as a finished
            // web payment and verified on the server with the current purchaseKey.
            if (resultCode != Activity.RESULT_CANCELED)
            {
                PurchaseTicketTask task = new PurchaseTicketTask(getActivity(), true, false);
                task.execute(new TransactionRequest(purchaseKey));
            }
        }

    }

    private void showInfoMessage(String mess)
    {
        MessageDialog messageDialog = new MessageDialog();
        messageDialog.show(getFragmentManager(), getString(R.string.marozzi_info), mess, true);
    }

    /**
     * Asks for confirmation before leaving the app flow; only the positive button opens the web
     * page, and the negative one just dismisses.
     */
    private void launchWebPayment()
    {
        new ConfirmDialogFragment2().show(getFragmentManager(), getString(R.string.marozzi_payment_title),
                getString(R.string.marozzi_payment_description), new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent intent = new Intent(getActivity(), MarozziWebviewActivity.class);
                        // Uses the current paymentAddress, so after a successful re-reservation
                        // the newer address is the one loaded.
                        intent.putExtra(MarozziWebviewActivity.URL_EXTRA, paymentAddress);
                        startActivityForResult(intent, MarozziWebviewActivity.requestCode());
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Verifies a web payment for the transaction key and reacts to the purchase outcome; the
     * constructor flags are passed straight to the base task.
     */
    public class PurchaseTicketTask extends VerifyPaymentTask
    {
        @Override
        public void onPostExecute(Object responseObject)
        {
            // The base task's response is expected to be a PurchaseListResponse; any other type
            // fails this cast.
            onPurchaseResult((PurchaseListResponse) responseObject);
        }

        PurchaseTicketTask(FragmentActivity activity, boolean noticeable, boolean cancellable)
        {
            super(activity, noticeable, cancellable);
        }

        /**
         * Three outcomes: success saves the ticket and shows the confirmation popup, error code
         * APP-01 still reports RESULT_OK but tells the user the purchase is being processed, and
         * every other error offers a new seat reservation or a return to the home screen.
         */
        public void onPurchaseResult(PurchaseListResponse purchaseListResponse)
        {
            hideProgress();
            if (!purchaseListResponse.getError())
            {
                // Stored before the result is set and the popup shown, so the local ticket file
                // already holds the purchase when the user leaves.
                saveTicketToStorage(purchaseListResponse);
                getActivity().setResult(Activity.RESULT_OK);
                TrackingHelper.trackEvent(getActivity(), "android_marozzi", "OK");
                new ImageHeaderDialogFragment().show(getFragmentManager(), R.drawable.popup_marozzi, R.raw.result_ok,
                        getString(R.string.ok_ticket_title), getString(R.string.marozzi_prenotazione_ok),
                        ServerEndpoints.getInstance(getActivity()).getHttpUrl() + "/applicationStoreResources/staticresources/card/384/65.png",
                        "https://www.google.it", true, false);
            }
            else if (purchaseListResponse.getErrorCode().equalsIgnoreCase("APP-01"))
            {
                // RESULT_OK here lets the calling screen treat the booking as accepted although it
                // is still pending.
                getActivity().setResult(Activity.RESULT_OK);
                TrackingHelper.trackEvent(getActivity(), "android_marozzi", "in_carico");
                showInfoMessage(getString(R.string.marozzi_prenotazione_timeout));
            }
            else
            {
                TrackingHelper.trackEvent(getActivity(), "android_marozzi", "KO");
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.PosteDialogCompat);
                builder.setTitle(R.string.marozzi_info);
                builder.setMessage(getString(R.string.marozzi_acquisto_sella_ko));
                builder.setPositiveButton(R.string.marozzi_ok, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Retrying rebuilds the order from the account ICCID, the original email,
                        // the seat map environment and the same tickets, and reserves again; the
                        // reply is handled by ReserveSeatTask.
                        String iccid = ((PMApp) getActivity().getApplication()).getAuthStore().getAccount().getUserAccessInfo().getIccid();
                        OrderRequest order = new OrderRequest(iccid, getArguments().getString("EMAIL"), wizardActivity.getSeatMap().getAdditionalData().getEnvironment(),
                                wizardActivity.getTickets());
                        new ReserveSeatTask().execute(order);
                    }
                });
                builder.setNegativeButton(R.string.marozzi_cancel_button, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Both flags together clear the whole task and start the home screen on
                        // its own, so the wizard cannot be reached with Back.
                        startActivity(new Intent(getActivity(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    }
                }).setCancelable(false);
                builder.show();

            }
        }

    }

    /**
     * Sends the PIN-confirmed payment request and turns the response envelope into a success
     * popup, a pending message or a failure dialog.
     */
    public class PaymentTask extends MCommerceService
    {
        @Override
        public void onPostExecute(Object responseObject)
        {
            // The base service is expected to deliver a ResponseEnvelope; this method routes it to
            // handleResponse.
            handleResponse((ResponseEnvelope) responseObject);
        }

        PaymentTask(FragmentActivity activity, boolean noticeable)
        {
            super(activity, noticeable, false);
        }

        @Override
        public void handleResponse(ResponseEnvelope responseEnvelope)
        {
            // The base handling runs first, and the outcome dialogs here are shown after it.
            super.handleResponse(responseEnvelope);
            if (responseEnvelope.isSuccess())
            {
                getActivity().setResult(Activity.RESULT_OK);
                // A successful but not yet synchronised payment is still reported as RESULT_OK;
                // the user sees the server's response payload instead of the success popup.
                if (responseEnvelope.isSyncSucceeded())
                {
                    TrackingHelper.trackEvent(getActivity(), "android_marozzi", "OK");
                    new ImageHeaderDialogFragment().show(getFragmentManager(), R.drawable.popup_marozzi, R.raw.result_ok,
                            getString(R.string.ok_ticket_title), getString(R.string.marozzi_prenotazione_ok),
                            ServerEndpoints.getInstance(getActivity()).getHttpUrl() + "/applicationStoreResources/staticresources/card/384/65.png",
                            "https://www.google.it", true);
                }
                else
                {
                    TrackingHelper.trackEvent(getActivity(), "android_marozzi", "in_carico");
                    MessageDialog dialog = new MessageDialog();
                    dialog.show(activity.getSupportFragmentManager(), activity.getString(R.string.resultTitle), responseEnvelope.getResponsePayload(), true);
                }
            }
            else
            {
                TrackingHelper.trackEvent(getActivity(), "android_marozzi", "KO");
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.PosteDialogCompat);
                builder.setTitle(R.string.marozzi_info);
                builder.setMessage(getString(R.string.marozzi_acquisto_ko));
                // A null listener means the modify button only closes the dialog and leaves the
                // user on this summary to change the payment.
                builder.setPositiveButton(R.string.marozzi_modify_button, null);
                builder.setNegativeButton(R.string.marozzi_cancel_button, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        startActivity(new Intent(getActivity(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                    }
                });
                builder.show();
            }
        }
    }

    /**
     * Repeats the seat reservation after a failed web purchase; progress is shown and the task can
     * be cancelled.
     */
    private class ReserveSeatTask extends ReserveTicketTask
    {

        public ReserveSeatTask()
        {
            super(getActivity(), true, true);
        }

        /**
         * On success with every requested seat granted, the new payment address and transaction
         * key replace the current ones so the next continue pays the new reservation. If any seat
         * differs, the reservation code is still given to the seat step and the user is sent back
         * to it with undo pending. Error codes PM-MRZ-EM40 and PM-MRZ-EM41 show choice dialogs,
         * and other errors use the base task's result display.
         */
        public void onReserveResult(PaymentResponse paymentResponse)
        {
            hideProgress();
            if (!paymentResponse.getError())
            {// success
                if (allNamesMatch(paymentResponse.getPayment().getTicketDetails()))
                {
                    paymentAddress = paymentResponse.getPayment().getPaymentAddress();
                    paymentResponse.getPayment().getProductCode();
                    purchaseKey = paymentResponse.getTransactionId();
                    // The seat step is looked up by tag and updated only if it exists and has the
                    // right type, so it keeps the current reservation code.
                    if (getFragmentManager().findFragmentByTag("ReserveSeatFragment") != null
                            && getFragmentManager().findFragmentByTag("ReserveSeatFragment") instanceof ReserveSeatFragment)
                    {
                        ((ReserveSeatFragment) getFragmentManager().findFragmentByTag("ReserveSeatFragment"))
                                .setReservationCode(paymentResponse.getTransactionId());
                    }
                }
                else
                {
                    ReserveSeatFragment seatFragment = (ReserveSeatFragment) getFragmentManager().findFragmentByTag(
                            "ReserveSeatFragment");
                    if (seatFragment != null)
                    {
                        seatFragment.setReservationCode(paymentResponse.getTransactionId());
                    }
                    // The flag must be set before popping so the seat step handles the returned
                    // reservation as one to undo.
                    wizardActivity.setUndoPending(true);
                    getFragmentManager().popBackStack();
                }
            }
            else
            {
                if (paymentResponse.getErrorCode().equalsIgnoreCase("PM-MRZ-EM40"))
                {
                    hideProgress();
                    // Both choice dialogs offer changing the route or the date; the second also
                    // offers changing the tickets.
                    new ChoiceDialogFragment().show(getChildFragmentManager(), getString(R.string.fp_warning),
                            getString(R.string.marozzi_msg_error_em40), getString(R.string.marozzi_error_select_corsa),
                            getString(R.string.marozzi_error_select_data), false);
                }
                else if (paymentResponse.getErrorCode().equalsIgnoreCase("PM-MRZ-EM41"))
                {
                    hideProgress();
                    new ChoiceDialogFragment().show(getChildFragmentManager(), getString(R.string.fp_warning),
                            getString(R.string.marozzi_msg_error_em41), getString(R.string.marozzi_error_select_corsa),
                            getString(R.string.marozzi_error_select_data), getString(R.string.marozzi_error_select_biglietti), false);
                }
                else
                    super.showResult(paymentResponse);

            }

        }

        @Override
        public void onPostExecute(Object responseObject)
        {
            // The response must be a PaymentResponse for this cast to hold.
            onReserveResult((PaymentResponse) responseObject);
        }
    }

    /**
     * Returns true only if each ticket's requested seat equals its assigned seat, ignoring case;
     * an empty list returns true.
     */
    private boolean allNamesMatch(ArrayList<Ticket> tickets)
    {
        for (Ticket t : tickets)
        {
            if (!t.getRequestedSeat().equalsIgnoreCase(t.getSeat()))
            {
                return false;
            }
        }
        return true;
    }

    // Without a Marozzi registration the purchased tickets are kept in a local file
    @SuppressWarnings("deprecation") 
    private void saveTicketToStorage(final PurchaseListResponse purchaseListResponse)
    {
        // The application object must implement AuthStoreProvider for this cast to hold.
        AuthStore authStore = ((AuthStore.AuthStoreProvider) getActivity().getApplication()).getAuthStore();
        // No Marozzi registration exists in the app, so the tickets are always kept locally, under
        // the msisdn MyPurchasesFragment reads them with.
        String marozziMatricola = "";
        String cwAccountKey = authStore.getMsisdn();
        if (TextUtils.isEmpty(marozziMatricola))
        {

            // The file lives in the public DCIM/PM folder and its name includes the msisdn, so
            // each account keeps its own ticket list.
            String textToLoad = ImageCache.readText(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "PM"),
                    "marozzi_ticket_saved-" + cwAccountKey + ".txt");
            Gson gson = new Gson();
            TicketListResponse ticketListResponse;
            // A missing or empty file starts a new empty list instead of failing in Gson.
            if (!TextUtils.isEmpty(textToLoad))
            {
                ticketListResponse = gson.fromJson(textToLoad, TicketListResponse.class);
            }
            else
            {
                ticketListResponse = new TicketListResponse();
                ticketListResponse.setItems(new ArrayList<TicketListResponse.TicketEntry>());
            }
            // Only the first item of the response is appended, so one purchase adds at most one
            // entry; with no items the list is written back unchanged.
            if (purchaseListResponse != null && purchaseListResponse.getItems() != null && purchaseListResponse.getItems().size() > 0)
            {
                ticketListResponse.getItems().add(purchaseListResponse.getItems().get(0));
            }
            // The whole list is serialised again and written over the same file name, so later
            // reads see the old entries plus the new one.
            String textToSave = gson.toJson(ticketListResponse);
            ImageCache.writeText(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "PM"),
                    "marozzi_ticket_saved-" + cwAccountKey + ".txt", textToSave, false);
        }
    }
}
