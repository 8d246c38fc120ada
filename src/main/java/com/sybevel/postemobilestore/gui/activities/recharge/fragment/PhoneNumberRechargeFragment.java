/*
 * Lets the user enter the phone number to recharge, validates it and turns it into a
 * PaymentRequest for the payment step. When the view is built it finds its RechargeCallbacks host.
 * If the host already has a payment method, it embeds a PlafondEvolutionFragment, and onResume
 * then feeds it the host's limits data. The save and load buttons ask MainActivity for contacts
 * permission with codes 1 and 2. onPageChanged handles those same codes by creating a contact or
 * opening a phone picker, and the picked number fills the field. Voice input tagged "phone_number"
 * keeps only its digits and moves the voice session on.
 */
package com.sybevel.postemobilestore.gui.activities.recharge.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.dialog.VoiceSession.PaymentController;
import com.sybevel.postemobilestore.dialog.VoiceSession.VoiceActionHandler;
import com.sybevel.postemobilestore.gui.activities.main.MainActivity;
import com.sybevel.postemobilestore.gui.activities.recharge.RechargeCallbacks;
import com.sybevel.postemobilestore.gui.activities.recharge.PpRechargeFragment.ResultCallback2;
import com.sybevel.postemobilestore.gui.listeners.PaymentProvider;
import com.sybevel.postemobilestore.gui.utilities.FieldValidator;
import com.sybevel.postemobilestore.service.model.RechargeLimitsResponse;
import com.sybevel.postemobilestore.service.request.PaymentRequest;
import com.sybevel.postemobilestore.toolkit.activities.BaseFragment;
import com.sybevel.postemobilestore.toolkit.util.ContactsHelper;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneNumberRechargeFragment extends BaseFragment implements VoiceActionHandler, ResultCallback2, PaymentProvider
{
    /**
     * Created only when the host reports a payment method at view creation; otherwise it stays
     * null and updatePlafond does nothing.
     */
    private PlafondEvolutionFragment miniRechargeFragment;

    private EditText numTelField;
    private FieldValidator validator;
    private RechargeCallbacks rechargeActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View layout = inflater.inflate(R.layout.fragment_pprec_numtel, container, false);

        // When this fragment is nested, the host is its parent fragment; otherwise it is the
        // activity. Either one must implement RechargeCallbacks, or the cast throws.
        rechargeActivity = (RechargeCallbacks) getParentFragment();
        if(rechargeActivity == null) rechargeActivity = (RechargeCallbacks) getActivity();

        if(rechargeActivity.hasPaymentMethod())
        {
            miniRechargeFragment = new PlafondEvolutionFragment();
            // commitAllowingStateLoss lets the embed go through even when the host's state has
            // already been saved, where a plain commit would throw.
            getChildFragmentManager().beginTransaction().add(R.id.mini_recharge, miniRechargeFragment).commitAllowingStateLoss();
        }

        numTelField = (EditText) layout.findViewById(R.id.num_tel);

        // isValid delegates to this validator, which checks the number field and draws its error
        // texts from R.array.errorPhone.
        validator = new FieldValidator(getActivity(), numTelField, true, R.array.errorPhone);

        layout.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception, including a ClassCastException when the activity is not a
                // MainActivity, is only printed, so the tap then has no effect.
                try { ((MainActivity)getActivity()).requestContactsPermission(PhoneNumberRechargeFragment.this, 1); } catch(Exception e) { e.printStackTrace(); }
            }
        });
        layout.findViewById(R.id.load).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try { ((MainActivity)getActivity()).requestContactsPermission(PhoneNumberRechargeFragment.this, 2); } catch(Exception e) { e.printStackTrace(); }
            }
        });

        return layout;
    }

    // 1: save the number as a contact, 2: pick a number from the contacts
    @Override
    public void onPageChanged(int page) {
        // Branches on the same codes that the save and load buttons pass to
        // requestContactsPermission; any other value does nothing.
        if(page == 1)
        {
            ContactsHelper.createContact(getActivity(), getNumber());
        }
        else if(page == 2)
        {
            // Request code 0 is the only one that onActivityResult reads back.
            ContactsHelper.pickPhoneContact(this, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK)
        {
            // A cancelled pick or any other request code leaves the field unchanged.
            if(requestCode == 0)
            {
                String[] contact = ContactsHelper.readContactNameAndNumber(getActivity(), data.getData());
                String value = contact[0];
                // The prefix is removed before the spaces, so "+39 333 123 4567" becomes "333 123
                // 4567" and then "3331234567"; a number written as "0039..." keeps its prefix.
                if(value.startsWith("+39")) value = value.substring(3);
                value = value.replaceAll(" ", "");
                setNumber(value);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the embedded limits bar with the host's current data each time the fragment
        // resumes; without an embedded fragment the call changes nothing.
        updatePlafond(rechargeActivity.getPaymentData());
    }

    @Override
    public boolean isValid() {
        return validator.validate();
    }

    @Override
    public String getSummary(PaymentFragment paymentFragment) {
        if(rechargeActivity.hasPaymentMethod())
            return String.format(getString(R.string.summaryPPRechargeNumtelMini), getNumber(), paymentFragment.getAmount(), paymentFragment.getPaymentText());
        else
            return String.format(getString(R.string.summaryPPRechargeNumtel), getNumber(), paymentFragment.getAmount(), paymentFragment.getPaymentText());
    }

    @Override
    public PaymentRequest buildRequest(PaymentFragment paymentFragment, String cardType) {

        String recoveryCode = null;
        // The code follows the selected payment option; when neither option is selected, the
        // request carries null.
        if(paymentFragment.isPpSelected()) recoveryCode = "D016";
        else if(paymentFragment.isCcSelected()) recoveryCode = "D003";

        // The phone number goes in the fifth argument, and the other optional slots stay null.
        return new PaymentRequest(cardType,
                recoveryCode,
                paymentFragment.getAmount(),
                null,
                getNumber(),
                null,
                null,
                null,
                null,
                null);
    }

    public String getNumber() {
        return numTelField.getText().toString();
    }

    public void setNumber(String value) {
        numTelField.setText(value);
    }

    @Override
    public void updatePlafond(RechargeLimitsResponse limits) {
        if(miniRechargeFragment != null)
        {
            miniRechargeFragment.updatePlafond(limits);
        }
    }

    @Override
    public void onVoiceAction(String voiceTag, String text) {
        StringBuilder b = new StringBuilder();

        switch(voiceTag)
        {
            case "phone_number":
                // Every run of digits is joined, so spoken text "333 12 34 567" fills the field
                // with "3331234567"; text with no digits empties the field.
                Pattern pattern = Pattern.compile("\\d+");
                Matcher matcher = pattern.matcher(text);
                while(matcher.find())
                {
                    b.append(matcher.group());
                }
                numTelField.setText(b.toString());
                ((PaymentController)getParentFragment()).getVoiceSession().askNext();
                break;
        }
    }

    /**
     * Returns a single entry, keyed by the string "2", that maps to the number EditText.
     */
    public LinkedHashMap<String, Object> getFieldMap() {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("2", numTelField);
        return map;
    }

    @Override
    public void startRecognition(Intent intent, int requestCode) {
        // do nothing
    }
}
