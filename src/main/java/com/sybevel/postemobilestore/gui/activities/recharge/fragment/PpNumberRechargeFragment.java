/*
 * Collects the number of the card to recharge and the holder's surname, validates both and builds
 * the PaymentRequest for the payment step. Like the phone-number variant, it finds its
 * RechargeCallbacks host and may embed a PlafondEvolutionFragment that onResume refreshes. Saving
 * to contacts first checks the number length and the user's certified profile, then asks
 * MainActivity for contacts permission. onPageChanged and onActivityResult pass card data to or
 * from a picked contact, keyed by the logged-in user's id. Voice input fills either the number or
 * the surname and then advances the session.
 */
package com.sybevel.postemobilestore.gui.activities.recharge.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.dialog.VoiceSession.PaymentController;
import com.sybevel.postemobilestore.dialog.VoiceSession.VoiceActionHandler;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.main.MainActivity;
import com.sybevel.postemobilestore.gui.activities.recharge.RechargeCallbacks;
import com.sybevel.postemobilestore.gui.activities.recharge.PpRechargeFragment.ResultCallback2;
import com.sybevel.postemobilestore.gui.listeners.PaymentProvider;
import com.sybevel.postemobilestore.gui.utilities.FieldValidator;
import com.sybevel.postemobilestore.gui.utilities.ValidatorList;
import com.sybevel.postemobilestore.service.model.RechargeLimitsResponse;
import com.sybevel.postemobilestore.service.request.PaymentRequest;
import com.sybevel.postemobilestore.toolkit.activities.BaseFragment;
import com.sybevel.postemobilestore.toolkit.util.ContactsHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PpNumberRechargeFragment extends BaseFragment implements VoiceActionHandler, ResultCallback2, PaymentProvider
{

    /**
     * Stays null unless the host had a payment method when the view was built; updatePlafond
     * forwards to it only when it is set.
     */
    private PlafondEvolutionFragment miniRechargeFragment;

    private EditText numberField;
    private EditText surnameField;
    /**
     * Holds one validator for the number and one for the surname; isValid delegates to this list.
     */
    private ValidatorList validators;
    private RechargeCallbacks rechargeActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View layout = inflater.inflate(R.layout.fragment_recpp_numpp, container, false);

        // The parent fragment is used when nested, otherwise the activity; whichever it is must
        // implement RechargeCallbacks or the cast throws.
        rechargeActivity = (RechargeCallbacks) getParentFragment();
        if(rechargeActivity == null) rechargeActivity = (RechargeCallbacks) getActivity();

        if(rechargeActivity.hasPaymentMethod())
        {
            miniRechargeFragment = new PlafondEvolutionFragment();
            getChildFragmentManager().beginTransaction().add(R.id.mini_recharge, miniRechargeFragment).commitAllowingStateLoss();
        }

        numberField = (EditText) layout.findViewById(R.id.num_pp);
        surnameField = (EditText) layout.findViewById(R.id.surname);

        validators = new ValidatorList();

        // The third argument is true for both validators, as in the phone-number variant; the
        // error texts come from R.array.errorPP and R.array.errorSurname.
        validators.add(new FieldValidator(getActivity(), numberField,  true,  R.array.errorPP));

        validators.add(new FieldValidator(getActivity(), surnameField, true, R.array.errorSurname));

        layout.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saving requires a complete 16-digit number and a certified user
                if(getNumber().length() == 16)
                {
                    // This getter chain reads the certified flag from the app's auth store; the
                    // permission request is made only when that flag is true.
                    if(((PMApp)getActivity().getApplication()).getAuthStore().getAccount().getUserAccessInfo().isCertProfile())
                    {
                        try { ((MainActivity) getActivity()).requestContactsPermission(PpNumberRechargeFragment.this, 1); } catch(Exception e) { e.printStackTrace(); }
                    }
                    else
                    {
                        Toast.makeText(getActivity(), R.string.needCertified, Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    // A number of any other length, for example 15 digits, shows ppError and
                    // requests nothing; the load button makes no such check.
                    Toast.makeText(getActivity(), R.string.ppError, Toast.LENGTH_LONG).show();
                }
            }
        });
        layout.findViewById(R.id.load).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try { ((MainActivity)getActivity()).requestContactsPermission(PpNumberRechargeFragment.this, 2); } catch(Exception e) { e.printStackTrace(); }
            }
        });

        return layout;
    }

    // 1: pick a contact to save the card into, 2: pick a contact to load the card from
    @Override
    public void onPageChanged(int page) {
        if(page == 1)
        {
            // The same codes 1 and 2 are reused as picker request codes, and onActivityResult
            // branches on them.
            ContactsHelper.pickContact(this, 1);
        }
        else if(page == 2)
        {
            ContactsHelper.pickContact(this, 2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK)
        {
            if(requestCode == 1)
            {
                // Writes the current number into the picked contact together with the user id from
                // the token info, so the stored value is linked to that account.
                ContactsHelper.saveZennovanValue1(getActivity(), data.getData(), ((BaseActivity)getActivity()).getApp().getAuthStore().getAccount().getTokenInfo().getUserId(), getNumber());
            }
            else if(requestCode == 2)
            {
                // The returned array holds the card number at index 0 and the surname at index 1.
                String[] value1s = ContactsHelper.loadZennovanValue1(getActivity(), data.getData(), ((BaseActivity)getActivity()).getApp().getAuthStore().getAccount().getTokenInfo().getUserId());
                setNumber(value1s[0]);
                setSurname(value1s[1]);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // With no embedded fragment, updatePlafond changes nothing here.
        updatePlafond(rechargeActivity.getPaymentData());
    }

    @Override
    public boolean isValid() {
        return validators.validate();
    }

    @Override
    public String getSummary(PaymentFragment paymentFragment) {
        if(rechargeActivity.hasPaymentMethod())
            return String.format(getString(R.string.summaryPPRechargeNumPPMini), getNumber(), getSurname(), paymentFragment.getAmount(), paymentFragment.getPaymentText());
        else
            return String.format(getString(R.string.summaryPPRechargeNumPP), getNumber(), getSurname(), paymentFragment.getAmount(), paymentFragment.getPaymentText());
    }

    @Override
    public PaymentRequest buildRequest(PaymentFragment paymentFragment, String cardType) {

        String recoveryCode = null;
        // The code follows the selected payment option and is null when neither option is
        // selected.
        if(paymentFragment.isPpSelected()) recoveryCode = "D017";
        else if(paymentFragment.isCcSelected()) recoveryCode = "D004";

        // The surname goes in the sixth argument and the card number in the seventh, while the
        // phone-number slot stays null.
        return new PaymentRequest(cardType,
                recoveryCode,
                paymentFragment.getAmount(),
                null,
                null,
                getSurname(),
                getNumber(),
                null,
                null,
                null);
    }

    public String getNumber() {
        return numberField.getText().toString();
    }

    public void setNumber(String value) {
        numberField.setText(value);
    }

    public String getSurname() {
        return surnameField.getText().toString();
    }

    public void setSurname(String value) {
        surnameField.setText(value);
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
            case "pp_number":
                // Only digits are kept, so "4023 6009 1234 5678" becomes the 16-character number
                // that the save check needs.
                Pattern pattern = Pattern.compile("\\d+");
                Matcher matcher = pattern.matcher(text);
                while(matcher.find())
                {
                    b.append(matcher.group());
                }
                numberField.setText(b.toString());
                ((PaymentController)getParentFragment()).getVoiceSession().askNext();
                break;
            case "surname":
                // Runs of word characters and spaces are joined, and any other character is
                // dropped: "De Luca" stays "De Luca", while "D'Angelo" becomes "DAngelo".
                pattern = Pattern.compile("(\\w* *)*");
                matcher = pattern.matcher(text);
                while(matcher.find())
                {
                    b.append(matcher.group());
                }
                surnameField.setText(b.toString());
                ((PaymentController)getParentFragment()).getVoiceSession().askNext();
                break;
        }
    }

    /**
     * Both getters return the live EditText, so callers can read or change the field directly.
     */
    public EditText getNumberField() {
        return numberField;
    }

    public EditText getSurnameField() {
        return surnameField;
    }

    @Override
    public void startRecognition(Intent intent, int requestCode) {
        // do nothing
    }
}
