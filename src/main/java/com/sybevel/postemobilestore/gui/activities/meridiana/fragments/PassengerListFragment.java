/*
 * Collects passenger details and promo codes for the ticket-buying wizard. The host must be
 * MdBuyTicketWizardActivity. On the first onCreateView it adds one child form per passenger, based
 * on the host's journeys. passengerFragments and initialized stay on the fragment instance, so
 * recreating the view does not add the forms again. validatePassengers checks the forms and, when
 * all pass, writes their Traveler data into the host's search params. The continue button (after a
 * connectivity check, then LoginActivity) and the promo button both run it first. A successful
 * PromoCheckTask locks the promo field, strikes through the old price and lowers the payment
 * amount. A RESULT_OK from login replaces the container with ConfirmFragment.
 */
package com.sybevel.postemobilestore.gui.activities.meridiana.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.meridiana.MdBuyTicketWizardActivity;
import com.sybevel.postemobilestore.service.trustedServiceManager.tasks.PromoCodeTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Traveler;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.PricedItinerary;
import com.sybevel.postemobilestore.service.trustedServiceManager.request.PromoCodeRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.response.PricingResponse;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.util.NetworkUtils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;

public class PassengerListFragment extends BaseMeridianaFragment {
    /**
     * Forms in display order. validatePassengers copies their data in this same order, so it also
     * sets the traveler order.
     */
    private ArrayList<CollapsibleFragment> passengerFragments;

    private ArrayList<Traveler> passengers;
    /**
     * Stays true for the life of the instance, so the child forms are created and committed only
     * once.
     */
    private boolean initialized;
    private Button checkPromoButton;
    private EditText promoCodeInput;
    private TextView discountPrice;
    private TextView originalPrice;
    /**
     * The price text shown before an accepted promo, kept so the promo state can be shown again
     * when the view is recreated. It is null while no promo has been accepted.
     */
    private String promoOriginalPrice;

    public static PassengerListFragment newInstance() {
        return new PassengerListFragment();
    }

    public static String TAG = "PassengerListFragment";

    public PassengerListFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.passenger_fragment_layout, container, false);
        ((ImageView) view.findViewById(R.id.iv_bkg)).setImageResource(R.drawable.meridiana_bkg_shade);
        // Recreated with each view and filled only by a successful validatePassengers.
        passengers = new ArrayList<>();

        if (passengerFragments == null) passengerFragments = new ArrayList<>();

        final Button continueButton = (Button) view.findViewById(R.id.btn_continue);

        checkPromoButton = (Button) view.findViewById(R.id.checkPromo);
        promoCodeInput = (EditText) view.findViewById(R.id.promoCode);
        originalPrice = (TextView) view.findViewById(R.id.tv_original_price);
        discountPrice = (TextView) view.findViewById(R.id.tv_discount_price);

        // The strike-through flag is OR-ed in so the view's existing paint flags are kept.
        originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        getActivity().setTitle(getString(R.string.passengerlist_title));

        // Type code "ADT" gives an adult form and "CHD" a child form, matched ignoring case. Any
        // other code gives an infant form. Numbering restarts at 1 for each journey entry, while
        // the rph counts every form from 1. For example, ADT×2 followed by CHD×1 gives forms Adult 1, Adult
        // 2, Child 1, and the passenger list follows this same order.
        if (!initialized) {
            // All forms go into one child transaction, which is committed once after the loop.
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            for (int t = 0; t < ((MdBuyTicketWizardActivity)getActivity()).getJourneys().size(); t++) {
                if (((MdBuyTicketWizardActivity)getActivity()).getJourneys().get(t).getPassengerType().equalsIgnoreCase("ADT")) {
                    for (int i = 0; i < ((MdBuyTicketWizardActivity)getActivity()).getJourneys().get(t).getQuantity(); i++) {
                        // The rph is read from the list size before the add, so it is the form's
                        // 1-based position across all journeys.
                        PassengerInfoFragment fragment = PassengerInfoFragment.newInstance(i+1, passengerFragments.size() + 1, ((MdBuyTicketWizardActivity)getActivity()).getJourneys().get(t));
                        passengerFragments.add(fragment);
                        transaction.add(R.id.ll_container, fragment);
                    }
                } else if (((MdBuyTicketWizardActivity)getActivity()).getJourneys().get(t).getPassengerType().equalsIgnoreCase("CHD")) {
                    for (int i = 0; i < ((MdBuyTicketWizardActivity)getActivity()).getJourneys().get(t).getQuantity(); i++) {
                        ChildPassengerFragment fragment = ChildPassengerFragment.newInstance(i+1, passengerFragments.size() + 1, ((MdBuyTicketWizardActivity)getActivity()).getJourneys().get(t));
                        passengerFragments.add(fragment);
                        transaction.add(R.id.ll_container, fragment);
                    }
                } else {
                    for (int i = 0; i < ((MdBuyTicketWizardActivity)getActivity()).getJourneys().get(t).getQuantity(); i++) {
                        InfantPassengerFragment fragment = InfantPassengerFragment.newInstance(i+1, passengerFragments.size() + 1, ((MdBuyTicketWizardActivity)getActivity()).getJourneys().get(t));
                        passengerFragments.add(fragment);
                        transaction.add(R.id.ll_container, fragment);
                    }
                }
            }
            transaction.commit();
            // Set only after the commit. A later onCreateView skips the loop, and the child forms
            // already added to the child manager stay in place.
            initialized = true;
        }

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.checkConnectionWithDialog(v.getContext(), false)) {
                    // Login opens only when there is a connection and every form is valid. Its
                    // result comes back in onActivityResult.
                    if (validatePassengers()) {
                        startActivityForResult(new Intent(getActivity(), LoginActivity.class), LoginActivity.getRequestCode());
                    }
                }
            }
        });

        promoCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button needs non-empty text and an enabled field. After a promo is accepted
                // the field is disabled, so editing the text cannot re-enable the button.
                checkPromoButton.setEnabled(s.length() > 0 && promoCodeInput.isEnabled());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // do nothing
            }
        });

        checkPromoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs first because it stores the travelers in the same search params
                // object that PromoCodeRequest receives.
                if (validatePassengers()) {
                    new AlertDialog.Builder(getActivity(), R.style.PosteDialogCompat)
                            .setTitle(getString(R.string.fp_warning))
                            .setMessage(getString(R.string.promo_warning))
                            .setCancelable(false)
                            .setNegativeButton(getString(R.string.fp_annulla), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(getString(R.string.fp_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    new PromoCheckTask().execute(new PromoCodeRequest(
                                            promoCodeInput.getText().toString(),
                                            ((MdBuyTicketWizardActivity)getActivity()).getSearchParams()
                                    ));
                                }
                            })
                            .create().show();
                }
            }
        });

        // Shows the current payment amount. After an accepted promo that amount is already
        // discounted, so a recreated view shows the discounted price.
        discountPrice.setText(NumberFormat.getCurrencyInstance().format(((MdBuyTicketWizardActivity)getActivity()).getSearchParams().getPaymentDetails().getAmount()));

        // A non-null promoOriginalPrice means a promo was accepted earlier. The locked field,
        // green button and struck-through old price are restored for the new view.
        if (promoOriginalPrice != null) {
            promoCodeInput.setEnabled(false);
            checkPromoButton.setEnabled(false);
            checkPromoButton.setBackgroundResource(R.drawable.btn_green_shape);
            checkPromoButton.setText(getString(R.string.verified_promo));
            originalPrice.setVisibility(View.VISIBLE);
            originalPrice.setText(promoOriginalPrice);
        }

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Any request code counts; only the result code is checked. The replace goes through
            // the parent's fragment manager and is added to the back stack, so Back returns to the
            // passenger list.
            getFragmentManager().beginTransaction().replace(R.id.rl_container, ConfirmFragment.newInstance()).addToBackStack("MdConfirmFragment").commit();
        }
    }

    public void refreshAll() {
        for (CollapsibleFragment fragment : passengerFragments) {
            // Called after a promo is accepted so each form redraws.
            fragment.updateDisplay();
        }
    }

    public boolean validatePassengers() {
        boolean valid = true;

        // stops validating once a fragment is invalid
        for (CollapsibleFragment fragment : passengerFragments) {
            if (!valid || !fragment.isValid()) {
                valid = false;
            }
        }

        if (valid) {
            // Clearing first keeps repeated validations from adding duplicate travelers. The same
            // list object is passed to the search params each time. For example, with three forms
            // where the second is invalid, the third is not checked, false is returned and the
            // stored travelers stay unchanged.
            passengers.clear();
            for (CollapsibleFragment fragment : passengerFragments) {
                passengers.add(fragment.getPassengerData());
            }
            ((MdBuyTicketWizardActivity)getActivity()).getSearchParams().setAirTravelers(passengers);
        }

        return valid;
    }

    public class PromoCheckTask extends PromoCodeTask {

        protected PromoCheckTask() {
            // Shows a progress dialog that the user cannot cancel.
            super(PassengerListFragment.this.getActivity(), true, false);
        }

        @Override
        public void onPostExecute(Object o) {
            // The result is cast to PricingResponse; any other type throws ClassCastException.
            showResult((PricingResponse) o);
        }

        @Override
        public void showResult(PricingResponse response) {
            super.showResult(response);
            // On an error response nothing here changes, and the promo field stays usable.
            if (!response.getError()) {
                if (response.getFirstResponse().isValid()) {
                    refreshAll();
                    promoCodeInput.setEnabled(false);
                    checkPromoButton.setEnabled(false);
                    checkPromoButton.setBackgroundResource(R.drawable.btn_green_shape);
                    checkPromoButton.setText(PassengerListFragment.this.getString(R.string.verified_promo));
                    ((MdBuyTicketWizardActivity)PassengerListFragment.this.getActivity()).setPromoMode(true);

                    originalPrice.setVisibility(View.VISIBLE);
                    // The price shown so far becomes the struck-through original and is saved so
                    // the promo state can be shown again when the view is recreated.
                    originalPrice.setText(discountPrice.getText().toString());
                    promoOriginalPrice = originalPrice.getText().toString();

                    try {
                        // The displayed text is parsed back with the same default-locale currency
                        // format. Then the discount from the first pricing info of each priced
                        // itinerary is subtracted. For example, 100.00 with discounts 10 and 5
                        // gives 85.00, which is both displayed and stored as the payment amount.
                        double price = NumberFormat.getCurrencyInstance().parse(originalPrice.getText().toString()).doubleValue();
                        for (PricedItinerary flight : response.getFirstResponse().getPricedItineraries()) {
                            price -= flight.getPricingInfos().get(0).getItinTotalFare().getDiscount().getAmount();
                        }

                        discountPrice.setText(NumberFormat.getCurrencyInstance().format(price));
                        ((MdBuyTicketWizardActivity)PassengerListFragment.this.getActivity()).getSearchParams().getPaymentDetails().setAmount(price);
                    } catch (ParseException e) {
                        // If parsing fails, the field stays locked and promo mode stays on, but
                        // the price shown and the payment amount are left unchanged.
                        e.printStackTrace();
                    }
                } else {
                    // A rejected code shows a warning and leaves the field and button enabled so
                    // another code can be tried.
                    new MessageDialog().show(PassengerListFragment.this.getFragmentManager(), PassengerListFragment.this.getString(R.string.fp_warning), PassengerListFragment.this.getString(R.string.wrong_promo_code), false);
                }
            }
        }
    }
}
