/*
 * Provides the form for a bank transfer to a current-account number. It collects the account
 * number, the holder's surname and a reason, checks them, and turns them into a summary string and
 * a PaymentRequest for the enclosing payment flow. Values can be typed, taken from the parent
 * fragment's arguments, read from a saved contact, or filled by voice input through onVoiceAction.
 * The contact buttons ask MainActivity for permission with codes 1 and 2, and the same codes drive
 * onPageChanged, the contact picker and onActivityResult. Every accessor uses views found in
 * onCreateView, so that method must have run first.
 */
package com.sybevel.postemobilestore.gui.activities.bank.giroconto;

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
import com.sybevel.postemobilestore.dialog.VoiceSession;
import com.sybevel.postemobilestore.dialog.VoiceSession.PaymentController;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.main.MainActivity;
import com.sybevel.postemobilestore.gui.activities.recharge.fragment.PaymentFragment;
import com.sybevel.postemobilestore.gui.listeners.PaymentProvider;
import com.sybevel.postemobilestore.gui.utilities.FieldValidator;
import com.sybevel.postemobilestore.gui.utilities.ValidatorList;
import com.sybevel.postemobilestore.service.request.PaymentRequest;
import com.sybevel.postemobilestore.toolkit.activities.BaseFragment;
import com.sybevel.postemobilestore.toolkit.util.ContactsHelper;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GirocontoCcFragment extends BaseFragment implements VoiceSession.VoiceActionHandler, PaymentProvider {

    //region Fields

    private EditText numCcField;
    private EditText surnameField;
    private EditText causaleField;

    /**
     * Marks all three fields as required, each with its own error message array; it is built in
     * onCreateView, so isValid cannot run before the view exists.
     */
    private ValidatorList validators;

    /**
     * Fixed keys used by getFieldMap; the account number uses the literal key "7" instead of a
     * field.
     */
    private final String surnameKey="3";
    private final String causaleKey="4";
    //endregion

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_giroconto_cc, container, false);

        numCcField = (EditText) rootView.findViewById(R.id.num_cc);
        surnameField = (EditText) rootView.findViewById(R.id.surname);
        causaleField = (EditText) rootView.findViewById(R.id.causale);

        validators = new ValidatorList();
        validators.add(new FieldValidator(getActivity(), numCcField, true, R.array.errorCC));
        validators.add(new FieldValidator(getActivity(), surnameField, true, R.array.errorSurname));
        validators.add(new FieldValidator(getActivity(), causaleField, true, R.array.errorCausale));

        rootView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Saving to a contact is allowed only when the signed-in account has a certified
                // profile; otherwise a long toast is shown and no permission is requested.
                if(((PMApp) getActivity().getApplication()).getAuthStore().getAccount().getUserAccessInfo().isCertProfile()) {
                    // If the host activity is not MainActivity the cast throws; the exception is
                    // only printed and the click has no effect.
                    try {
                        ((MainActivity) getActivity()).requestContactsPermission(GirocontoCcFragment.this,1);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(getActivity(),R.string.needCertified,Toast.LENGTH_LONG).show();
                }
            }
        });

        rootView.findViewById(R.id.load).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 2 means loading the account number and surname from a contact, with the
                // same cast guard as saving.
                try {
                    ((MainActivity) getActivity()).requestContactsPermission(GirocontoCcFragment.this,2);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        if(getParentFragment().getArguments() != null){
            //compilo i campi con gli eventuali elementi impliciti

            numCcField.setText(getParentFragment().getArguments().getString("NUMCC"));
            causaleField.setText(getParentFragment().getArguments().getString("causale"));
        }
        // This block runs after the unconditional one, so any key it finds overrides it: "nconto"
        // wins over "NUMCC" for the account number, and "causale" is simply set a second time.
        if(getParentFragment().getArguments()!=null) {
            if (getParentFragment().getArguments().containsKey("intestatario")) {
                surnameField.setText(getParentFragment().getArguments().getString("intestatario"));
            }
            if(getParentFragment().getArguments().containsKey("causale")) {
                causaleField.setText(getParentFragment().getArguments().getString("causale"));
            }
            if(getParentFragment().getArguments().containsKey("nconto")) {
                numCcField.setText(getParentFragment().getArguments().getString("nconto"));
            }

        }

        return rootView;
    }

    @Override
    public void onPageChanged(int pageIndex) {
        // Each index is reused as the picker request code, so onActivityResult can tell a save
        // pick (1) from a load pick (2); any other index is ignored.
        if (pageIndex == 1)
            ContactsHelper.pickContact(this, 1);
        else if(pageIndex == 2)
            ContactsHelper.pickContact(this, 2);
    }


    @Override
    public void startRecognition(Intent data, int pickerResult) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick leaves the fields untouched, because the returned data is read only on
        // RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {

            // Code 1 stores the current account number into the picked contact, keyed by the
            // logged-in user's id.
            if (requestCode == 1)
                ContactsHelper.saveZennovanValue2(getActivity(), data.getData(), ((BaseActivity) getActivity()).getApp().getAuthStore().getAccount().getTokenInfo().getUserId(), this.getNumCc());
            else if (requestCode == 2) {
                // Code 2 reads back values for the same user id: index 0 goes to the account
                // number and index 1 to the surname.
                String[] values = ContactsHelper.loadZennovanValue2(getActivity(), data.getData(), ((BaseActivity) getActivity()).getApp().getAuthStore().getAccount().getTokenInfo().getUserId());
                this.setNumCc(values[0]);
                this.setSurname(values[1]);
            }
        }
    }

    //region Implementation

    @Override
    public boolean isValid() {

        return validators.validate();
    }

    @Override
    public String getSummary(PaymentFragment paymentFragment) {

        // The reason is shown raw here, while buildRequest sends the trimmed single-line form from
        // getCausale.
        return String.format(getString(R.string.summaryGirocontoNumCC),
                getNumCc(), getSurname(), causaleField.getText().toString(), paymentFragment.getAmount(), paymentFragment.getPaymentText()
        );
    }

    @Override
    public PaymentRequest buildRequest(PaymentFragment pf, String accessToken) {

        String productCode = null;

        // The product code depends on which payment source the PaymentFragment has selected; if
        // neither is selected it stays null.
        if(pf.isCcSelected())
            productCode = "D012";
        else if (pf.isPpSelected())
            productCode = "D139";

        // The account number goes in the seventh argument, a slot GirocontoNumtelFragment leaves
        // null because it puts the phone number in the fifth.
        return new PaymentRequest(accessToken,productCode, pf.getAmount(), getCausale(), null, getSurname(),getNumCc(),null,null,null);

    }
    //endregion

    //region Custom Logic


    // Campo numero conto corrente

    public String getNumCc() {

        return numCcField.getText().toString();
    }

    public  void setNumCc(String number){

        numCcField.setText(number);
    }

    public String getSurname() {

        return surnameField.getText().toString();
    }

    public void setSurname(String surname){

        surnameField.setText(surname);
    }

    // Campo Causale

    public String getCausale() {
        // Trims the outer whitespace and then flattens newlines, e.g. " pay\nrent " becomes
        // "pay\nrent" and then "pay rent".
        return causaleField.getText().toString().trim().replace('\n',' ');
    }
    //endregion

    @Override
    public void onVoiceAction(String source, String text) {

        // An unknown source changes no field and does not advance the voice session.
        switch (source){

            case "number":{
                // Keeps only digits by appending every digit run, so spoken "12 34-56" becomes
                // "123456".
                Pattern pNum = Pattern.compile("\\d+");
                Matcher mNum = pNum.matcher(text);

                StringBuilder filtredText = new StringBuilder();

                while(mNum.find())
                    filtredText.append(mNum.group());

                // The parent fragment must implement PaymentController or the cast throws; after
                // the field is set, it asks for the next value.
                numCcField.setText(filtredText.toString());
                ((PaymentController) getParentFragment()).getVoiceSession().askNext();
                break;
            }
            case "surname":{
                // Each match is a run of word characters and spaces, and everything between
                // matches is dropped, so "Rossi, Mario." gives "Rossi Mario".
                Pattern pSurname = Pattern.compile("(\\w* *)*");
                Matcher mSurname = pSurname.matcher(text);

                StringBuilder filtredText = new StringBuilder();

                while(mSurname.find())
                    filtredText.append(mSurname.group());

                surnameField.setText(filtredText.toString());
                ((PaymentController) getParentFragment()).getVoiceSession().askNext();
                break;
            }
            case "causal":{
                // Applies the same word-and-space filter as the surname case, this time to the
                // payment reason.
                Pattern pNum = Pattern.compile("(\\w* *)*");
                Matcher mNum = pNum.matcher(text);

                StringBuilder filteredText = new StringBuilder();

                while(mNum.find())
                    filteredText.append(mNum.group());

                causaleField.setText(filteredText.toString());
                ((PaymentController) getParentFragment()).getVoiceSession().askNext();
                break;
            }
        }
    }

    /**
     * Maps fixed keys to the live EditText views rather than to their text; LinkedHashMap keeps
     * the order account number, surname, reason.
     */
    public LinkedHashMap<String, Object> getFieldMap() {
        LinkedHashMap<String,Object> res = new LinkedHashMap<>();
        res.put("7",numCcField);
        res.put(surnameKey, surnameField);
        res.put(causaleKey, causaleField);
        return res;
    }
}
