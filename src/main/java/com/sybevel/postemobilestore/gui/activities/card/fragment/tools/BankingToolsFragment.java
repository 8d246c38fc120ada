/*
 * Tools panel that lets the user make a banking card the preferred one. updatePreferredState fills
 * the title, message and checkbox from the card's remote-enabled, isPP and preferred flags, and
 * hides the delete and unbind buttons. Ticking the box opens a ConfirmDialogFragment aimed at this
 * fragment. onConfirmed then builds a request from the signed-in account and the card, and runs
 * one of two service tasks. Each task marks the card preferred and redraws on success, or unticks
 * the box on failure, which keeps the checkbox in step with the card's flag.
 */
package com.sybevel.postemobilestore.gui.activities.card.fragment.tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.core.card.BankingCard;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.AssociateAndBindService;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.AssociatePaymentMethodService;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.association.AssociateAndBindRequest;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.association.AssociatePaymentMethodRequest;
import com.sybevel.postemobilestore.service.payment.request.CardRequest;
import com.sybevel.postemobilestore.service.payment.request.ServiceRequest;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment;

import java.io.Serializable;

public class BankingToolsFragment extends ToolsFragment implements ConfirmDialogFragment.ConfirmListener {


    private TextView preferredTitle;
    private TextView preferredMessage;
    private CheckBox preferredCheckBox;
    private Button unbindButton;
    private Button deleteButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The super call fills card from the arguments. updatePreferredState casts it to
        // BankingCard.
        super.onCreateView(inflater, container, savedInstanceState);

        View toolsView = inflater.inflate(R.layout.tools_banking, container, false);

        preferredCheckBox = (CheckBox) toolsView.findViewById(R.id.prefered);
        preferredTitle = (TextView) toolsView.findViewById(R.id.preferedTitle);
        preferredMessage = (TextView) toolsView.findViewById(R.id.preferedMessage);

        unbindButton = (Button) toolsView.findViewById(R.id.actionUnbind);
        deleteButton = (Button) toolsView.findViewById(R.id.deleteCard);

        // This has to run after all five views are looked up, because it writes to each of them.
        updatePreferredState();

        return toolsView;
    }

    /**
     * Called once on creation and again after a successful change. When the card is not
     * remote-enabled, the checkbox and title are hidden but the message view is left alone.
     */
    private void updatePreferredState() {
        if ((((BankingCard) card).isRemoteEnabled())) {

            if (((BankingCard) card).isPP()) {

                preferredTitle.setText(R.string.pp_preferred);
                preferredMessage.setText(getString(((BankingCard) card).isPrefered() ? R.string.ppPreferred : R.string.ppNotPreferred));
            } else {
                preferredTitle.setText(R.string.cc_preferred);
                preferredMessage.setText(getString(((BankingCard) card).isPrefered() ? R.string.ccPreferred : R.string.ccNotPreferred));
            }

            if (((BankingCard) card).isPrefered()) {
                preferredCheckBox.setChecked(true);
                // Locked checked, so a card that is already preferred cannot be un-preferred from
                // this panel.
                preferredCheckBox.setEnabled(false);
            } else {

                // Only a change to checked opens the dialog. Unticking, whether by onConfirmed or
                // by a failed task, passes through without reopening it.
                preferredCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(final CompoundButton compoundButton, boolean isChecked) {
                        if (isChecked) {


                            // The PP wording is the default, and the CC wording replaces it for
                            // cards that are not PP.
                            Integer message = R.string.changePreferredCard;

                            if (!((BankingCard) card).isPP()) {
                                message = R.string.changePreferredCardCC;
                            }

                            // chiedo conferma
                            Integer title = R.string.preferredChange;

                            ConfirmDialogFragment dialog = new ConfirmDialogFragment();
                            // Setting the target fragment lets the dialog deliver the user's
                            // answer to onConfirmed.
                            dialog.setTargetFragment(BankingToolsFragment.this, 0);
                            dialog.showWithResIds(getFragmentManager(), message, title, message);


                        }

                    }
                });
            }
        } else {
            preferredCheckBox.setVisibility(View.GONE);
            preferredTitle.setVisibility(View.GONE);
        }

        // remove delete/unbind actions

        deleteButton.setVisibility(View.GONE);
        unbindButton.setVisibility(View.GONE);


    }

    @Override
    public boolean onConfirmed(Serializable dataModable, boolean confirmed) {
        if (confirmed) {

            // These values come from the auth store, so they need a signed-in account with access
            // info.
            String fiscalCode = ((BaseActivity) getActivity()).getApp().getAuthStore().getAccount().getUserAccessInfo().getFiscalCode();
            String msisdn = ((BaseActivity) getActivity()).getApp().getAuthStore().getMsisdn();
            String iccid = ((BaseActivity) getActivity()).getApp().getAuthStore().getAccount().getUserAccessInfo().getIccid();

            // isPP decides which fields are filled. A PP card sends its alias (used both as PP
            // alias and postamat alias), its PP type and its PAN, with an empty account number.
            // Any other card sends only the account number.
            String alias = ((BankingCard) card).isPP() ? ((BankingCard) card).getAliasCard() : "";
            String accNumber = ((BankingCard) card).isPP() ? "" : ((BankingCard) card).getAccountNumber();
            String pp = ((BankingCard) card).isPP() ? ((BankingCard) card).getPPTypeAsString() : "";
            String postemat = ((BankingCard) card).isPP() ? ((BankingCard) card).getAliasCard() : "";
            String pan = ((BankingCard) card).isPP() ? ((BankingCard) card).getPan() : "";

            // The SIM picks the service (as AssociateFragment does). Associate-and-bind gets every
            // field, empty ones included; the card request below gets only the non-empty ones.
            if (((BaseActivity) getActivity()).getApp().getSession().isCompatLevelAtLeast(4)) {

                AssociateAndBindRequest req = new AssociateAndBindRequest();
                ServiceRequest serviceBean = new ServiceRequest();
                serviceBean.setTransactionId("");
                serviceBean.setSecureUserInfo("");
                serviceBean.setFiscalCode(fiscalCode);
                serviceBean.setMsisdn(msisdn);
                serviceBean.setIccid(iccid);
                serviceBean.setAction("1");
                serviceBean.setAliasPP(alias);
                serviceBean.setCcNumber(accNumber);
                serviceBean.setTypePP(pp);
                serviceBean.setPostamatAlias(postemat);
                serviceBean.setPan(pan);

                req.setAssociateAndBindRequestBean(serviceBean);

                new PreferredTask().execute(req);
            } else {


                AssociatePaymentMethodRequest req = new AssociatePaymentMethodRequest();

                CardRequest cardBean = new CardRequest();
                cardBean.setTransactionId("");
                cardBean.setSecureUserInfo("");
                cardBean.setFiscalCode(fiscalCode);
                if (!accNumber.isEmpty()) {
                    cardBean.setCcNumber(accNumber);
                }
                if (alias != null && !alias.isEmpty()) {
                    cardBean.setAliasPP(alias);
                }
                if (!pan.isEmpty()) {
                    cardBean.setPan(pan);
                }

                req.setAssociatePaymentMethodRequestBean(cardBean);

                new PreferredCcTask().execute(req);
            }

        } else {

            // The user declined, so the box is unticked. The listener ignores the unchecked state.
            preferredCheckBox.setChecked(false);
        }
        return false;
    }

    /**
     * Inner class, so it can read card and redraw this fragment's views when the
     * associate-and-bind call returns.
     */
    private class PreferredTask extends AssociateAndBindService {

        PreferredTask() {
            super(getActivity());
        }

        @Override
        public void onPostExecute(Object result) {
            // The service result is expected to be a ServiceResponse.
            handleResponse((ServiceResponse) result);
        }

        @Override
        public void handleResponse(ServiceResponse serviceResponse) {
            // The base service handling runs first, and then this fragment's state is updated.
            super.handleResponse(serviceResponse);


            if (serviceResponse.isSuccess()) {
                ((PMApp) getActivity().getApplication()).setSecureMode(false);

                ((BankingCard) card).setPrefered(true);
                // Redrawing now takes the preferred branch: the box becomes checked and disabled,
                // and the message switches to the preferred wording.
                updatePreferredState();
            } else {

                // On failure the box is unticked, so it no longer suggests a change that did not
                // happen.
                preferredCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Same success and failure handling as PreferredTask, but on top of the
     * associate-payment-method service.
     */
    private class PreferredCcTask extends AssociatePaymentMethodService {

        PreferredCcTask() {
            super(getActivity());
        }

        @Override
        public void onPostExecute(Object result) {
            handleResponse((ServiceResponse) result);
        }

        @Override
        public void handleResponse(ServiceResponse serviceResponse) {
            super.handleResponse(serviceResponse);


            if (serviceResponse.isSuccess()) {
                ((PMApp) getActivity().getApplication()).setSecureMode(false);

                ((BankingCard) card).setPrefered(true);
                updatePreferredState();
            } else {

                preferredCheckBox.setChecked(false);
            }


        }
    }
}
