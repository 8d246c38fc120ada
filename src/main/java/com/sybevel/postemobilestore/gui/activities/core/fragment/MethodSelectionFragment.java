/*
 * Lets the user pick a card (CC) or PP payment method, then either moves on to PcrFragment or, for
 * PP, checks CVV2 and expiry with a check request before moving on to OtpFragment. setPageArgs
 * filters the offered methods against the cached banking cards and picks a default. The selection
 * view and the ListDialog callbacks change selectedIndex and isCcSelected, and getPageArgs hands
 * the chosen card to the next page. selectedIndex always indexes whichever name list and
 * SparseArray pair isCcSelected names, so each pair must stay aligned.
 */
package com.sybevel.postemobilestore.gui.activities.core.fragment;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.card.AbstractCard;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.fragment.ViewPagerFragment;
import com.sybevel.postemobilestore.gui.utilities.FieldValidator;
import com.sybevel.postemobilestore.gui.utilities.InputLengthLimiter;
import com.sybevel.postemobilestore.gui.utilities.ValidatorList;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.CheckPPService;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.association.CheckPPRequest;
import com.sybevel.postemobilestore.service.payment.request.PaymentCardRequest;
import com.sybevel.postemobilestore.service.payment.response.PaymentResponse;
import com.sybevel.postemobilestore.service.payment.response.StatusResponse;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.response.card.AssociationCard;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.response.card.PpCard;
import com.sybevel.postemobilestore.toolkit.dialog.InfoDialog;
import com.sybevel.postemobilestore.toolkit.dialog.ListDialog;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.listener.NavigationCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MethodSelectionFragment extends ViewPagerFragment implements ListDialog.ListDialogListener {

    /**
     * Flags from the page arguments saying whether CC and PP payment are allowed at all; a type is
     * offered only when its flag is set and its filtered list is non-empty.
     */
    private boolean                     hasCc, hasPp;
    /**
     * Position in the filtered list of the selected type, not a card id; valueAt on the matching
     * SparseArray turns it into a card.
     */
    private int                         selectedIndex;
    private PaymentResponse             paymentData;
    private EditText                    cvv2Field, yearField, monthField;
    /**
     * Methods kept after filtering, keyed by the numeric card id; SparseArray iterates in
     * ascending key order, which fixes the order of the name lists built from them.
     */
    private SparseArray<AssociationCard> ccMethods;
    private SparseArray<PpCard>          ppMethods;
    /**
     * Labels shown in the dialogs, built in the same order as ccMethods and ppMethods so a dialog
     * index maps straight to valueAt; CC entries are labelled with their id, PP entries with their
     * name.
     */
    private List<String>                ccNames, ppNames;
    private TextView                    selectedValueView, typeLabel;
    private boolean                     isCcSelected;
    private LinearLayout                ppDataLayout;
    private ValidatorList               validators;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.method_selection, container, false);

        ppDataLayout = (LinearLayout) view.findViewById(R.id.checkPPdata);
        selectedValueView = (TextView) view.findViewById(R.id.paymentSpinner);
        typeLabel = (TextView) view.findViewById(R.id.paymentTool);
        Button term = (Button) view.findViewById(R.id.term);
        cvv2Field = (EditText) view.findViewById(R.id.cvv2);
        monthField = (EditText) view.findViewById(R.id.month);
        yearField = (EditText) view.findViewById(R.id.year);

        ((TextView) view.findViewById(R.id.title)).setText(R.string.methodSelectionMngTitle);

        validators = new ValidatorList();
        // Each field is marked required, but validate() is consulted only in the PP branch of the
        // term button, since these inputs sit in ppDataLayout, which is hidden for CC.
        validators.add(new FieldValidator(getActivity(), cvv2Field, true, R.array.error3To5digits));
        validators.add(new FieldValidator(getActivity(), monthField, true, R.array.error2digits));
        validators.add(new FieldValidator(getActivity(), yearField, true, R.array.error2digits));

        new InputLengthLimiter(monthField, 2);

        view.findViewById(R.id.infoCvv2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new InfoDialog().show(getChildFragmentManager(), R.string.whatCvv2, R.string.cvv2Message, R.drawable.cvv2_card);
            }
        });

        selectedValueView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With both types available the user first picks a type from a two-item list
                // tagged paymentTools, and onItemSelected then opens the CC list for index 0 or
                // the PP list for index 1. Otherwise the one available list opens directly, and
                // nothing opens if neither has entries.
                if (hasCc && hasPp && !ccNames.isEmpty() && !ppNames.isEmpty()) {
                    new ListDialog<Integer>().show(getChildFragmentManager(), Integer.valueOf(R.string.paymentTools), R.string.paymentTools, new String[] {
                            getString(R.string.cc),
                            getString(R.string.pp) });
                } else if (hasCc && !ccNames.isEmpty()) {
                    new ListDialog<Integer>().show(getChildFragmentManager(), Integer.valueOf(R.string.cc), R.string.cc, ccNames.toArray(new String[ccNames.size()]));
                } else if (hasPp && !ppNames.isEmpty()) {
                    new ListDialog<Integer>().show(getChildFragmentManager(), Integer.valueOf(R.string.pp), R.string.pp, ppNames.toArray(new String[ppNames.size()]));
                }
            }

        });

        term.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // CC needs no extra data here, so it navigates at once; PP navigates only after
                // the fields validate and the asynchronous check reports success.
                if (isCcSelected) {
                    ((NavigationCallback) getActivity()).onNavigate(PcrFragment.class);
                } else {
                    if (validators.validate()) {
                        String secureUserInfo = paymentData.getCurrentId();
                        String transactionId = paymentData.getTransactionId();
                        // selectedIndex is a position in the filtered PP list, so valueAt resolves
                        // it to the chosen PpCard, whose id is sent as the alias.
                        String paymentToolId = ppMethods.valueAt(selectedIndex).getId();

                        CheckPPRequest checkPPrequest = new CheckPPRequest();
                        PaymentCardRequest request = new PaymentCardRequest();
                        request.setSecureUserInfo(secureUserInfo);
                        request.setFiscalCode(paymentData.getAnagraphicInfo().getPersonalID());
                        request.setTransactionId(transactionId);
                        request.setAliasPP(paymentToolId);
                        request.setCvv2(cvv2Field.getText().toString());
                        request.setExpirationYear(yearField.getText().toString());
                        request.setExpirationMonth(monthField.getText().toString());
                        checkPPrequest.setCheckPPRequestBean(request);
                        new PaymentTask().execute(checkPPrequest);
                    }
                }
            }
        });

        ((BaseActivity) getActivity()).getApp().trackScreen(MethodSelectionFragment.class.getSimpleName());

        return view;
    }

    @Override
    public void setPageArgs(Bundle args) {
        super.setPageArgs(args);
        hasCc = args.getBoolean("KEY_PAYMENT_CC");
        hasPp = args.getBoolean("KEY_PAYMENT_PP");

        paymentData = (PaymentResponse) args.getSerializable(PaymentResponse.class.getSimpleName());
        // Group 1 of the card cache holds the user's banking cards; a method survives the filter
        // only if that map has an entry under its id.
        @SuppressWarnings("unchecked")
        SparseArray<AbstractCard> cards = (SparseArray<AbstractCard>) ((BaseActivity) getActivity()).getApp()
                .getCardCache()
                .get(1);
        ccMethods = new SparseArray<AssociationCard>();
        ppMethods = new SparseArray<PpCard>();
        AssociationCard association = null;
        PpCard ppCard = null;

        // Keep only the methods whose card is among the user's banking cards
        if (paymentData.getCcSparseArray().size() >= 1) {
            for (int i = 0; i < paymentData.getCcSparseArray().size(); i++) {
                association = paymentData.getCcSparseArray().valueAt(i);
                // The string id is parsed as a decimal int, so a non-numeric id throws
                // NumberFormatException, and a duplicate id overwrites the earlier entry.
                if (cards.get(Integer.valueOf(association.getId()).intValue()) != null) {
                    ccMethods.put(Integer.valueOf(association.getId()),
                            paymentData.getCcSparseArray().valueAt(i));
                }
            }
        }

        if (paymentData.getPpSparseArray().size() >= 1) {
            for (int i = 0; i < paymentData.getPpSparseArray().size(); i++) {
                ppCard = paymentData.getPpSparseArray().valueAt(i);
                if (cards.get(Integer.valueOf(ppCard.getId()).intValue()) != null) {
                    ppMethods.put(Integer.valueOf(ppCard.getId()),
                            paymentData.getPpSparseArray().valueAt(i));
                }
            }
        }

        ccNames = new ArrayList<String>(ccMethods.size());
        ppNames = new ArrayList<String>(ppMethods.size());

        for (int i = 0; i < ccMethods.size(); i++) {
            ccNames.add(ccMethods.valueAt(i).getId());
        }

        for (int i = 0; i < ppMethods.size(); i++) {
            ppNames.add(ppMethods.valueAt(i).getName());
        }

        // CC wins as the default: if both types have entries, index 0 of ccNames is selected.
        // selectMethod writes to views bound in onCreateView, so this must run after the view
        // exists.
        if (hasCc && !ccNames.isEmpty()) {
            selectMethod(true, 0);
        } else if (hasPp && !ppNames.isEmpty()) {
            selectMethod(false, 0);
        } else {
            // With no usable method of an allowed type, the user is shown a message and no default
            // selection is made.
            new MessageDialog().show(getChildFragmentManager(),
                    getString(R.string.resultTitle),
                    getString(R.string.ccppListEmty),
                    true);
        }
    }

    @Override
    public Bundle getPageArgs() {
        Bundle args = super.getPageArgs();
        // Both keys are always written, with the unselected type set to null, so the next page can
        // tell which type was chosen by which key is non-null.
        if (isCcSelected) {
            args.putSerializable(AssociationCard.class.getSimpleName(), ccMethods.valueAt(selectedIndex));
            args.putSerializable(PpCard.class.getSimpleName(), null);
        } else {
            args.putSerializable(AssociationCard.class.getSimpleName(), null);
            args.putSerializable(PpCard.class.getSimpleName(), ppMethods.valueAt(selectedIndex));
        }
        return args;
    }

    private void selectMethod(boolean cc, int index) {
        selectedIndex = index;
        isCcSelected = cc;
        // The CVV2 and expiry inputs are shown only for PP, matching the term button, which
        // validates them only in its PP branch.
        if (cc) {
            typeLabel.setText(R.string.cc);
            selectedValueView.setText(ccNames.get(index));
            ppDataLayout.setVisibility(View.GONE);
        } else {
            typeLabel.setText(R.string.pp);
            selectedValueView.setText(ppNames.get(index));
            ppDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemSelected(Serializable id, int index) {
        // Each dialog is tagged with the string resource id of its title, boxed as Integer. The
        // tag tells which list the index belongs to: the cc and pp lists select a method, and any
        // other tag is the type chooser.
        if (id.equals(R.string.cc)) {
            selectMethod(true, index);
        } else if (id.equals(R.string.pp)) {
            selectMethod(false, index);
        } else {
            // Selection from the tool type list: open the matching method list
            if (index == 0) {
                new ListDialog<Integer>().show(getChildFragmentManager(), Integer.valueOf(R.string.cc), R.string.cc, ccNames.toArray(new String[ccNames.size()]));
            } else if (index == 1) {
                new ListDialog<Integer>().show(getChildFragmentManager(), Integer.valueOf(R.string.pp), R.string.pp, ppNames.toArray(new String[ppNames.size()]));
            }
        }
    }

    /**
     * Runs the PP check through CheckPPService with the host activity as context, and navigates on
     * a successful StatusResponse.
     */
    private class PaymentTask extends CheckPPService {

        PaymentTask() {
            super(MethodSelectionFragment.this.getActivity());
        }

        @Override
        public void onPostExecute(Object response) {
            handleResponse((StatusResponse) response);
        }

        @Override
        public void handleResponse(StatusResponse dto) {
            // The superclass handling runs first, and navigation follows only on success. This
            // task is started only from the PP branch, so isCcSelected is false here and the
            // target is OtpFragment.
            super.handleResponse(dto);
            if (dto.isSuccess()) {
                ((NavigationCallback) MethodSelectionFragment.this.getActivity()).onNavigate(isCcSelected ? PcrFragment.class : OtpFragment.class);
            }
        }
    }
}
