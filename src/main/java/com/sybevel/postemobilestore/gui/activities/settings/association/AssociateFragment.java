/*
 * Sends the request that binds the chosen payment method to the account and reacts to its outcome.
 * When the fragment first attaches, sendAssociation gathers the transaction, session, device and
 * catalog values kept by the host AssociationActivity, plus one true/false authorization per
 * consent. It then picks the newer bind request or the legacy association request by the session's
 * compatibility level. Both task subclasses funnel their response into handleBindResult. Success
 * starts LoginActivity for a result, and its return moves the activity to the next step; failure
 * shows the message and an exit button, plus a retry in one case.
 */
package com.sybevel.postemobilestore.gui.activities.settings.association;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.settings.AssociationActivity;
import com.sybevel.postemobilestore.service.consents.Consent;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.AssociatePaymentMethodService;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.association.AssociateAndBindRequest;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.association.AssociatePaymentMethodRequest;
import com.sybevel.postemobilestore.service.payment.request.Authorization;
import com.sybevel.postemobilestore.service.payment.request.CardRequest;
import com.sybevel.postemobilestore.service.payment.request.ServiceRequest;

import java.util.ArrayList;

public class AssociateFragment extends Fragment {
    private TextView statusText;

    private Button retryButton;

    private Button associateButton;

    private Button exitButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.association_associate, container, false);

        statusText = (TextView)rootView.findViewById(R.id.text);
        retryButton = (Button)rootView.findViewById(R.id.tryAgain);
        associateButton = (Button)rootView.findViewById(R.id.associate);
        exitButton = (Button)rootView.findViewById(R.id.exit);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry always resends with action "1", whatever the activity's last code was.
                sendAssociation("1");
            }
        });
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Sends the first request using the activity's last code as the action. A fragment
        // restored after a configuration change sends nothing: it was sent already, and the
        // recreated activity starts the flow again.
        super.onActivityCreated(savedInstanceState);
        AssociationActivity activity = ((AssociationActivity)getActivity());
        if (savedInstanceState == null)
            sendAssociation(activity.getLastCode());

        activity.getApp().trackScreen("AssociateFragment");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request code is checked, so returning from LoginActivity advances the flow
        // whatever result code it set.
        if(requestCode == LoginActivity.getRequestCode()) {
            ((AssociationActivity) getActivity()).nextStep(associateButton);
        }
    }

    /**
     * The action string reaches the newer request only; the legacy request carries no action.
     */
    private void sendAssociation(String action) {

        AssociationActivity activity = ((AssociationActivity)getActivity());
        String transactionId = activity.getTransactionId();
        String secureUserInfo = ((BaseActivity)getActivity()).getApp().getAuthStore().getCachedSession().getSignedUserInfo();
        String fiscalCode = ((AssociationActivity)getActivity()).getPendingValue();
        String msisdn = ((BaseActivity)getActivity()).getApp().getAuthStore().getMsisdn();
        String iccid = ((BaseActivity)getActivity()).getApp().getAuthStore().getAccount().getUserAccessInfo().getIccid();

        // Catalog fields default to empty strings when the matching catalog is absent; the legacy
        // branch then leaves those empty values unset.
        String alias = "";
        if(activity.getSecondaryCatalog() != null) {
            alias = activity.getSecondaryCatalog().getAlias();
        }

        String tin = "";
        if(activity.getPrimaryCatalog() != null) {
            tin = activity.getPrimaryCatalog().getCcNumber();
        }

        // type code "53" is sent as EPP, any other as SPP
        String typePP = "";
        if(activity.getSecondaryCatalog() != null) {
            if(activity.getSecondaryCatalog().getTypeCode().equals("53")){
                typePP = "EPP";
            } else {
                typePP = "SPP";
            }
        }

        String postamatAlias = "";
        if(activity.getPrimaryCatalog() != null) {
            postamatAlias = activity.getPrimaryCatalog().getPostamatAlias();
        }

        String pan = "";
        if(activity.getSecondaryCatalog() != null) {
            pan = activity.getSecondaryCatalog().getPan();
        }


        ArrayList<Authorization> list = new ArrayList<>();
        // Consents with a checkbox report whether it is ticked; consents never shown as a row
        // report "True" exactly when required. For example a required consent with no row becomes
        // True, and an optional one with an unticked box becomes False.
        for (Consent consent : activity.getAuthorizationList()){
            if (consent.getCheckBox() != null){
                Authorization a = new Authorization();
                a.setKey(consent.getId());
                a.setValue(consent.getCheckBox().isChecked()?"True":"False");
                list.add(a);
            } else {
                Authorization a = new Authorization();
                a.setKey(consent.getId());
                a.setValue(consent.isRequired()?"True":"False");
                list.add(a);
            }
        }

        // Sessions at compatibility level 4 or above get the combined associate-and-bind request,
        // which also carries msisdn, iccid, action, PP type and Postamat alias.
        if(((BaseActivity)getActivity()).getApp().getSession().isCompatLevelAtLeast(4)) {
            AssociateAndBindRequest request = new AssociateAndBindRequest();
            ServiceRequest ur = new ServiceRequest();
            ur.setTransactionId(transactionId);
            ur.setSecureUserInfo(secureUserInfo);
            ur.setFiscalCode(fiscalCode);
            ur.setMsisdn(msisdn);
            ur.setIccid(iccid);
            ur.setAction(action);

            ur.setAliasPP(alias);
            ur.setCcNumber(tin);
            ur.setTypePP(typePP);
            ur.setPostamatAlias(postamatAlias);
            ur.setPan(pan);

            // An empty authorization list is left unset rather than sent as an empty list.
            if (list.size() != 0) {
                ur.setAuthorizations(list);
            }

            ur.setAnagraphicInfo(((AssociationActivity)getActivity()).getAssociationState().getAnagraphicInfo());

            request.setAssociateAndBindRequestBean(ur);
            new AssociateFragment.AssociateTask().execute(new AssociateAndBindRequest[]{request});
        } else {

            AssociatePaymentMethodRequest request = new AssociatePaymentMethodRequest();
            CardRequest ur = new CardRequest();
            ur.setTransactionId(transactionId);
            ur.setSecureUserInfo(secureUserInfo);
            ur.setFiscalCode(fiscalCode);

            ur.setAnagraphicInfo(((AssociationActivity)getActivity()).getAssociationState().getAnagraphicInfo());

            // Here an empty card number, alias or PAN is simply not set, unlike the newer branch,
            // which sets them even when empty.
            if(!tin.isEmpty()) {
                ur.setCcNumber(tin);
            }
            if(!alias.isEmpty()) {
                ur.setAliasPP(alias);
            }
            if(!pan.isEmpty()) {
                ur.setPan(pan);
            }
            if (list.size() != 0) {
                ur.setAuthorizations(list);
            }

            request.setAssociatePaymentMethodRequestBean(ur);
            new AssociateFragment.AssociateLegacyTask().execute(new AssociatePaymentMethodRequest[]{request});
        }
    }

    private class AssociateTask extends com.sybevel.postemobilestore.service.gateway.paymentmethod.AssociateAndBindService {

        AssociateTask(){
            super(AssociateFragment.this.getActivity());
        }

        @Override
        public void onPostExecute(Object result) {
            handleResponse((ServiceResponse)result);
        }

        @Override
        public void handleResponse(ServiceResponse result){
            super.handleResponse(result);
            AssociateFragment.this.handleBindResult(result);
        }
    }

    private void handleBindResult(ServiceResponse response){
        // A fragment detached while the request ran (the screen was recreated) has nothing to show.
        if (!isAdded())
            return;
        if(response.isSuccess()) {
            ((PMApp)getActivity().getApplication()).setSecureMode(false);
            Intent i = new Intent(getActivity(), LoginActivity.class);
            i.putExtra("forceVersionCheck", true);
            startActivityForResult(i, LoginActivity.getRequestCode());
        } else {
            // The server's description is shown by default and stays unless the retry case below
            // replaces it.
            statusText.setText(response.getResponseDescription());
            statusText.setVisibility(View.VISIBLE);
            exitButton.setVisibility(View.VISIBLE);

            String[] errorCodes = getResources().getStringArray(R.array.bindErrorCode);

            // Retry is offered only when the error code is listed in bindErrorCode and the last
            // code was "3"; for example a listed code with last code "2" shows only the server
            // text and the exit button.
            for (String errorCode : errorCodes){
                if(errorCode.equals(response.getErrorCode())){
                    if("3".equalsIgnoreCase(((AssociationActivity)getActivity()).getLastCode())) {
                        statusText.setText(R.string.bindNotPossible);
                        retryButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private class AssociateLegacyTask extends AssociatePaymentMethodService {

        /**
         * The legacy task shares handleBindResult, so both request kinds end the same way.
         */
        AssociateLegacyTask(){
            super(AssociateFragment.this.getActivity());
        }

        @Override
        public void onPostExecute(Object result) {
            handleResponse((ServiceResponse)result);
        }

        @Override
        public void handleResponse(ServiceResponse result){
            super.handleResponse(result);
            AssociateFragment.this.handleBindResult(result);
        }
    }
}
