/*
 * Runs the payment-method step of an association or bind flow hosted by AssociationActivity, which
 * holds the shared state: the allowed card types, the card lists, the chosen catalog and the
 * consents. onCreateView builds the CC and PP lists and preselects one entry through selectMethod.
 * selectMethod stores the choice in the activity and redraws the consents through showConditions,
 * whose checkboxes drive refreshAcceptButton. On accept, a PP choice is validated and checked by
 * SubmitTask before nextStep runs, while a CC choice goes straight to nextStep. ListDialog picks
 * come back through onItemSelected, which tells them apart by their string-resource key.
 */
package com.sybevel.postemobilestore.gui.activities.settings.association;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.card.AbstractCard;
import com.sybevel.postemobilestore.core.card.BankingCard;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.settings.AssociationActivity;
import com.sybevel.postemobilestore.gui.utilities.FieldValidator;
import com.sybevel.postemobilestore.gui.utilities.InputLengthLimiter;
import com.sybevel.postemobilestore.gui.utilities.ValidatorList;
import com.sybevel.postemobilestore.service.consents.Consent;
import com.sybevel.postemobilestore.service.consents.ConsentLink;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.CheckPPService;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.association.CheckPPRequest;
import com.sybevel.postemobilestore.service.payment.request.PaymentCardRequest;
import com.sybevel.postemobilestore.service.payment.response.StatusResponse;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.response.card.AssociationCard;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.response.card.PpCard;
import com.sybevel.postemobilestore.toolkit.dialog.InfoDialog;
import com.sybevel.postemobilestore.toolkit.dialog.ListDialog;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick a credit card (CC) or PP instrument, enter CVV2 and expiry for PP, and accept
 * the consents for the current flow. It also answers every ListDialog it opens through
 * onItemSelected.
 */
public class PaymentMethodFragment extends Fragment implements ListDialog.ListDialogListener {
    /**
     * Holds one inflated row per consent that applies; showConditions clears and refills it on
     * every call.
     */
    private LinearLayout container;

    /**
     * Checks only the cvv2, mese and anno fields, so it matters only when a PP is selected, since
     * only then is ppDataBox visible.
     */
    private ValidatorList validator;

    private TextView paymentField;
    /**
     * Shows the label of the selected type (CC or PP), while paymentField shows the selected
     * entry.
     */
    private TextView check;

    private LinearLayout ppDataBox;

    private EditText cvv2, mese, anno;

    /**
     * Read once from the host activity; they limit which lists the selector and the default pick
     * may use.
     */
    private boolean ccAllowed, ppAllowed;

    /**
     * Parallel to termUrl: index i of the terms dialog opens termUrl.get(i). Both are rebuilt on
     * each selectMethod call, so they stay null until the first selection.
     */
    private ArrayList<String> termName;
    private ArrayList<String> termUrl;

    /**
     * CCname holds card ids, not display names; selectMethod parses them back to int to look up
     * ccCards. PPname holds display names and is index-aligned with PPid.
     */
    private List<String> CCname, PPname;
    private List<Integer> PPid;
    private SparseArray<AssociationCard> ccCards;
    private SparseArray<PpCard> ppCards;

    private ScrollView scroll;
    private Button accept;

    private RadioGroup group;

    /**
     * Every getActivity() cast here requires the host to be an AssociationActivity, which is also
     * a BaseActivity; otherwise a ClassCastException is thrown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.method_selection, container, false);

        ccAllowed = ((AssociationActivity) getActivity()).isCcPayment();
        ppAllowed = ((AssociationActivity) getActivity()).isPpPayment();

        this.container = (LinearLayout) view.findViewById(R.id.termCondition);

        ppDataBox = (LinearLayout) view.findViewById(R.id.checkPPdata);
        LinearLayout nfc = (LinearLayout) view.findViewById(R.id.nfcBox);

        paymentField = (TextView) view.findViewById(R.id.paymentSpinner);
        check = (TextView) view.findViewById(R.id.paymentTool);

        TextView doc = (TextView) view.findViewById(R.id.documents);

        accept = (Button) view.findViewById(R.id.term);

        cvv2 = (EditText) view.findViewById(R.id.cvv2);
        mese = (EditText) view.findViewById(R.id.month);
        anno = (EditText) view.findViewById(R.id.year);
        group = (RadioGroup) view.findViewById(R.id.radioGroupNFC);
        scroll = (ScrollView) view.findViewById(R.id.termScroll);

        view.findViewById(R.id.info).setVisibility(View.VISIBLE);

        view.findViewById(R.id.infoCvv2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new InfoDialog().show(getChildFragmentManager(), R.string.whatCvv2, R.string.cvv2Message,
                        R.drawable.cvv2_card);
            }

        });

        validator = new ValidatorList();
        validator.add(new FieldValidator(getActivity(), cvv2, true, R.array.error3To5digits));
        validator.add(new FieldValidator(getActivity(), mese, true, R.array.error2digits));
        validator.add(new FieldValidator(getActivity(), anno, true, R.array.error2digits));
        new InputLengthLimiter(mese, 2);

        // The NFC radio box appears only when the session compat level is at least 4 and the type
        // flag is set; accept repeats this same test before it demands an answer.
        if (((BaseActivity) getActivity()).getApp().getSession().isCompatLevelAtLeast(4) && ((AssociationActivity) getActivity()).isTypeFlag()) {
            nfc.setVisibility(View.VISIBLE);
        }

        paymentField.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The type list is ordered CC then PP, so onItemSelected maps index 0 to the CC
                // list and index 1 to the PP list.
                if (ccAllowed && ppAllowed && ((!CCname.isEmpty()) && (!PPname.isEmpty()))) {
                    // This dialog's key is R.string.paymentTools, which matches none of the named
                    // keys in onItemSelected, so its pick falls through to the index branches
                    // there. When neither list is usable, the click does nothing.
                    new ListDialog<>().show(getChildFragmentManager(), R.string.paymentTools, R.string.paymentTools,
                            new String[]{getString(R.string.cc), getString(R.string.pp)});
                } else {

                    if (ccAllowed && !CCname.isEmpty()) {
                        new ListDialog<>().show(getChildFragmentManager(), R.string.cc, R.string.cc,
                                CCname.toArray(new String[CCname.size()]));
                    } else if (ppAllowed && !PPname.isEmpty()) {
                        new ListDialog<>().show(getChildFragmentManager(), R.string.pp, R.string.pp,
                                PPname.toArray(new String[PPname.size()]));
                    }
                }

            }

        });

        // Choosing yes also shows the bind-scoped consents; any other change redraws them without
        // those.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioNfcYes) {
                    showConditions(true);
                } else {
                    showConditions(false);
                }
            }
        });

        doc.setVisibility(View.VISIBLE);

        doc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // termName is built in selectMethod, so this dialog depends on a selection having
                // been made first.
                new ListDialog<>().show(getChildFragmentManager(), R.string.termsConditions, R.string.termsConditions,
                        termName.toArray(new String[termName.size()]));
            }
        });

        accept.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // Blocks the flow until an NFC answer is given, but only where the NFC box is
                    // shown. For example, at compat level 3 the group is hidden and an unchecked
                    // group is allowed.
                    if (group.getCheckedRadioButtonId() == -1 && ((BaseActivity) getActivity()).getApp().getSession().isCompatLevelAtLeast(4) && ((AssociationActivity) getActivity()).isTypeFlag()) {
                        new MessageDialog().show(getChildFragmentManager(), getString(R.string.resultTitle),
                                getString(R.string.noBindFlag), false);
                        group.setFocusableInTouchMode(true);
                        group.requestFocus();
                    } else {

                        // A secondary catalog means a PP is selected, since selectMethod keeps
                        // exactly one catalog set. A CC selection skips validation and the server
                        // check and moves on directly.
                        if (((AssociationActivity) getActivity()).getSecondaryCatalog() != null) {

                            if (validator.validate()) {

                                // Collects the identity, transaction id and PP alias from the
                                // activity and session, and the cvv2 and expiry text as typed,
                                // into one CheckPPRequest.
                                String fiscalCode = ((AssociationActivity) getActivity()).getPendingValue();

                                String secureUserInfo = ((BaseActivity) getActivity()).getApp().getAuthStore().getCachedSession()
                                        .getSignedUserInfo();

                                String idPPTransaction = ((AssociationActivity) getActivity()).getTransactionId();

                                String aliasPP = ((AssociationActivity) getActivity()).getSecondaryCatalog().getAlias();

                                CheckPPRequest request = new CheckPPRequest();
                                PaymentCardRequest paymentRequest = new PaymentCardRequest();

                                paymentRequest.setSecureUserInfo(secureUserInfo);
                                paymentRequest.setFiscalCode(fiscalCode);
                                paymentRequest.setTransactionId(idPPTransaction);
                                paymentRequest.setAliasPP(aliasPP);
                                paymentRequest.setCvv2(cvv2.getText().toString());
                                paymentRequest.setExpirationYear(anno.getText().toString());
                                paymentRequest.setExpirationMonth(mese.getText().toString());
                                request.setCheckPPRequestBean(paymentRequest);

                                // nextStep runs only after a successful response, in
                                // SubmitTask.handleResponse, not here.
                                new SubmitTask().execute(request);

                            } else {
                                // Scrolls to the top so the invalid PP fields can be seen.
                                scroll.fullScroll(ScrollView.FOCUS_UP);
                            }
                        } else
                            nextStep();
                    }
                } catch (Exception e) {
                    // Any failure in the accept path, including a null activity or session value,
                    // ends the activity with a generic error, unless the fragment is already
                    // detached.
                    e.printStackTrace();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.genericError, Toast.LENGTH_LONG).show();
                        getActivity().finish();
                    }
                }
            }
        });

        // Unchecked cast of cache entry 1; its keys are the card ids already in the app, used
        // below to leave those cards out.
        SparseArray<AbstractCard> cardsnowrap = (SparseArray<AbstractCard>) ((BaseActivity) getActivity()).getApp().getCardCache().get(1);
        ccCards = ((AssociationActivity) getActivity()).getAssociationState().getCcSparseArray();
        ppCards = ((AssociationActivity) getActivity()).getAssociationState().getPpSparseArray();

        CCname = new ArrayList<String>();
        PPname = new ArrayList<String>();
        PPid = new ArrayList<Integer>();

        // flag per association
        if (((AssociationActivity) getActivity()).isTypeFlag()) {

            TextView titoloLayout = (TextView) view.findViewById(R.id.title);
            titoloLayout.setText(R.string.methodSelectionAssTitle);

            // only cards not already present in the app are offered
            for (int i = 0; (ccCards != null && i < ccCards.size()); i++) {
                // CC ids are parsed as ints here and again in selectMethod, so they must be
                // numeric strings.
                if (cardsnowrap.get(Integer.parseInt(ccCards.valueAt(i).getId())) == null) {
                    CCname.add(ccCards.valueAt(i).getId());
                }
            }
            for (int i = 0; (ppCards != null && i < ppCards.size()); i++) {
                // The PP id is narrowed to int with intValue; the same int is stored in PPid and
                // used for the later ppCards lookup.
                int id = Long.valueOf(ppCards.valueAt(i).getId()).intValue();

                if (cardsnowrap.get(id) == null) {
                    PPname.add(ppCards.valueAt(i).getName());
                    PPid.add(id);
                }
            }

            // The default pick prefers CC over PP. When both are empty or not allowed, a message
            // dialog is shown and nothing is selected.
            if (ccAllowed && !CCname.isEmpty()) {
                selectMethod(false, 0);
            } else if (ppAllowed && !PPname.isEmpty()) {
                selectMethod(true, 0);
            } else {
                new MessageDialog().show(getChildFragmentManager(), getString(R.string.resultTitle),
                        getString(R.string.ccppListEmty), true);
            }

        } else {
            // flag per bind
            BankingCard bankingCard = ((AssociationActivity) getActivity()).getBankingCard();

            ((TextView) view.findViewById(R.id.title)).setText(bankingCard.isPP() ? R.string.methodSelectionBindTitlePP
                    : R.string.methodSelectionBindTitleBP);

            // Only the banking card's own entry is offered. If it is absent from both maps, the
            // lists stay empty, selectMethod's get(0) throws, and its catch finishes the activity.
            if (bankingCard.isPP() && ppCards != null && ppCards.get(bankingCard.getId()) != null) {

                PPname.add(ppCards.get(bankingCard.getId()).getName());
                PPid.add(Long.valueOf(ppCards.get(bankingCard.getId()).getId()).intValue());

            } else if (!bankingCard.isPP() && ccCards != null && ccCards.get(bankingCard.getId()) != null) {
                CCname.add(ccCards.get(bankingCard.getId()).getId());

            }
            selectMethod(bankingCard.isPP(), 0);
            // Disabled because the bind flow never offers more than one entry.
            paymentField.setEnabled(false);

        }

        ((BaseActivity) getActivity()).getApp().trackScreen("TermFragment");

        return view;
    }

    /**
     * Relies on the CheckPPService base for the request and its default response handling, which
     * runs first; this subclass only continues the flow on success.
     */
    private class SubmitTask extends CheckPPService {

        SubmitTask() {
            super(PaymentMethodFragment.this.getActivity());
        }

        @Override
        public void handleResponse(StatusResponse s) {
            super.handleResponse(s);
            if (s.isSuccess())
                nextStep();
        }
    }

    /**
     * Stores the NFC answer and derives the last code from it. Without the type flag the code is
     * 2. With the flag, it is 3 if NFC yes was checked and 1 otherwise. Then it hands control to
     * the activity. Failures are only printed, so the screen stays where it is.
     */
    private void nextStep() {
        try {
            ((AssociationActivity) getActivity()).setSynchronizeFlag(group.getCheckedRadioButtonId() == R.id.radioNfcYes);

            ((AssociationActivity) getActivity()).setLastCode(!((AssociationActivity) getActivity()).isTypeFlag() ? "2"
                    : (((AssociationActivity) getActivity()).isSynchronizeFlag() ? "3"
                    : "1"));

            ((AssociationActivity) getActivity()).nextStep(accept);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Enabled only when every required consent that has a visible checkbox is checked. Hidden
     * consents have a null checkbox and are ignored, so an empty or all-hidden list leaves the
     * button enabled.
     */
    private void refreshAcceptButton() {

        boolean all = true;
        for (Consent c : ((AssociationActivity) getActivity()).getAuthorizationList()) {
            if (c.isRequired() && c.getCheckBox() != null)
                if (!all || !c.getCheckBox().isChecked())
                    all = false;
        }

        accept.setEnabled(all);
    }

    /**
     * isPp true selects PP entry position (PPname/PPid), otherwise CC entry position (CCname). Exactly one
     * catalog stays set, and accept relies on this.
     */
    private void selectMethod(boolean isPp, int position) {
        try {

            if (isPp) {
                ((AssociationActivity) getActivity()).setSecondaryCatalog(ppCards.get(PPid.get(position)));
                ((AssociationActivity) getActivity()).setPrimaryCatalog(null);

                check.setText(R.string.pp);
                paymentField.setText(PPname.get(position));

                ppDataBox.setVisibility(View.VISIBLE);

            } else {
                ((AssociationActivity) getActivity()).setPrimaryCatalog(ccCards.get(Integer.parseInt(CCname.get(position))));
                ((AssociationActivity) getActivity()).setSecondaryCatalog(null);
                check.setText(R.string.cc);
                paymentField.setText(CCname.get(position));

                ppDataBox.setVisibility(View.GONE);

            }

            // The summary list is read again on every selection, so the terms dialog always
            // matches the latest state in the activity.
            List<ConsentLink> summaryList = ((AssociationActivity) getActivity()).getSummaryList();
            termName = new ArrayList<String>(summaryList.size());
            termUrl = new ArrayList<String>(summaryList.size());

            for (ConsentLink l : summaryList) {
                termName.add(l.getLabel());
                termUrl.add(l.getLink());
            }

            boolean isBind = ((AssociationActivity) getActivity()).isTypeFlag();

            // With the type flag set, the NFC-dependent consents start hidden until yes is chosen;
            // without it, showConditions always receives true.
            showConditions(!isBind);

        } catch (Exception e) {
            e.printStackTrace();

            if (getActivity() == null)
                return;

            Toast.makeText(getActivity(), R.string.genericError, Toast.LENGTH_LONG).show();
            getActivity().finish();

        }

    }

    /**
     * isCcv adds a third way for a consent to show. A consent shows when its scope is all, or
     * matches the flow (association with the type flag, bind without it), or passes the third
     * test. For example, with the type flag and NFC yes, a bind-scoped consent fails the second
     * test but passes the third, so it is shown.
     */
    private void showConditions(boolean isCcv) {
        container.removeAllViews();
        boolean isBind = ((AssociationActivity) getActivity()).isTypeFlag();
        for (Consent consent : ((AssociationActivity) getActivity()).getAuthorizationList()) {
            // check if this authorization applies to current payment method

            if (!consent.getScope().equals("all") && (isBind ? !consent.getScope().equals("association") : !consent.getScope().equals("bind")) && (isCcv ? !consent.getScope().equals("bind") : isBind ? !consent.getScope().equals("association") : !consent.getScope().equals(""))) {
                // Clearing the checkbox reference keeps refreshAcceptButton from counting a
                // consent that is not on screen.
                consent.setCheckBox(null);
                continue;
            }

            View view = View.inflate(getActivity(), R.layout.item_slave_pt_condition, null);

            CheckBox checkBox = (CheckBox) view.findViewById(R.id.accept);
            consent.setCheckBox(checkBox);
            // Starts each checkbox from the consent's default, so a redraw after a new selection
            // or NFC answer discards earlier ticks.
            checkBox.setChecked(consent.isByDefault());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    refreshAcceptButton();
                }
            });

            TextView summary = (TextView) view.findViewById(R.id.summary);
            summary.setText(consent.getSummary());
            summary.setSingleLine(true);
            // The tag records whether the summary is collapsed; each tap swaps between one line
            // and full text.
            summary.setTag(true);
            summary.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TextView txt = (TextView) v;
                    boolean b = (boolean) v.getTag();
                    txt.setSingleLine(!b);
                    v.setTag(!b);
                }
            });

            refreshAcceptButton();

            container.addView(view);
        }
        // Also runs when no consent matched, so the button state is refreshed after an empty
        // redraw.
        refreshAcceptButton();
    }

    @Override
    public void onItemSelected(Serializable key, int i) {
        if (key.equals(R.string.cc))
            selectMethod(false, i);
        else if (key.equals(R.string.pp))
            selectMethod(true, i);
        else if (key.equals(R.string.termsConditions)) {
            // Opens the chosen term's link through an external viewer URL; the link is appended to
            // the query string exactly as stored.
            startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://docs.google.com/gview" + "?embedded=true&hl=it&url=" + termUrl.get(i))));
        } else if (i == 0) {
            new ListDialog<>().show(getChildFragmentManager(), R.string.cc, R.string.cc, CCname.toArray(new String[CCname.size()]));
        } else if (i == 1) {
            new ListDialog<>().show(getChildFragmentManager(), R.string.pp, R.string.pp, PPname.toArray(new String[PPname.size()]));
        }

        // Every pick clears the NFC answer, so a new selection needs a new answer before accept
        // will continue.
        group.clearCheck();

    }

}
