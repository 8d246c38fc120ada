/*
 * Provides the form for a bank transfer addressed by phone number. It collects the number, the
 * holder's surname and a reason, checks them, and builds the summary and PaymentRequest for the
 * enclosing payment flow. Both contact buttons ask MainActivity for permission with codes 1 and 2.
 * onPageChanged then maps 1 to creating a contact from the typed number and 2 to a phone-contact
 * picker started with request code 0, whose result onActivityResult turns into the number and
 * surname. Voice input fills the same fields through onVoiceAction, and every accessor needs the
 * views found in onCreateView.
 */
package com.sybevel.postemobilestore.gui.activities.bank.giroconto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.dialog.VoiceSession;
import com.sybevel.postemobilestore.dialog.VoiceSession.PaymentController;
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

public class GirocontoNumtelFragment extends BaseFragment  implements VoiceSession.VoiceActionHandler, PaymentProvider {

    //region Fields

    private EditText numTelField;
    private EditText surnameField;
    private EditText causaleField;

    /**
     * Marks all three fields as required, using the phone-specific error messages for the number.
     */
    private ValidatorList validators;
    //endregion

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_giroconto_numtel, container, false);

        numTelField = (EditText) rootView.findViewById(R.id.num_tel);
        surnameField = (EditText) rootView.findViewById(R.id.surname);
        causaleField = (EditText) rootView.findViewById(R.id.causale);

        validators = new ValidatorList();
        validators.add(new FieldValidator(getActivity(), numTelField, true, R.array.errorPhone));
        validators.add(new FieldValidator(getActivity(), surnameField, true, R.array.errorSurname));
        validators.add(new FieldValidator(getActivity(), causaleField, true, R.array.errorCausale));

        rootView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 1 leads to saving the typed number as a contact; if the host is not
                // MainActivity the cast throws and the exception is only printed.
                try {
                    ((MainActivity) getActivity()).requestContactsPermission(GirocontoNumtelFragment.this,1);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        rootView.findViewById(R.id.load).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Code 2 leads to picking a contact that fills the number and surname.
                try {
                    ((MainActivity) getActivity()).requestContactsPermission(GirocontoNumtelFragment.this,2);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onPageChanged(int pageIndex) {
        // Saving sends the current text of the number field, while loading uses request code 0,
        // the only code onActivityResult accepts.
        if (pageIndex == 1)
            ContactsHelper.createContact(getActivity(), this.getNumTel());
        else if(pageIndex == 2)
            ContactsHelper.pickPhoneContact(this, 0);
    }

    @Override
    public void startRecognition(Intent data, int pickerResult) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick with code 0 is handled; a cancellation or any other code leaves
        // the fields unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {

            String[] values = ContactsHelper.readContactNameAndNumber(getActivity(), data.getData());
            String number = values[0];

            // Drops a leading "+39" and then every space, e.g. "+39 333 123 4567" becomes
            // "3331234567"; any other prefix is kept as it is.
            if (number.startsWith("+39"))
                number = number.substring(3);

            this.setNumTel(number.replaceAll(" ", ""));
            // The second value returned for the contact is written into the surname field.
            this.setSurname(values[1]);
        }
    }

    //region Implmentation

    @Override
    public boolean isValid() {

        return validators.validate();
    }

    @Override
    public String getSummary(PaymentFragment paymentFragment) {

        // The raw reason text is shown here, while buildRequest sends the trimmed single-line
        // version.
        return String.format(getString(R.string.summaryGirocontoNumtel),
                getNumTel(), getSurname(), causaleField.getText().toString(), paymentFragment.getAmount(), paymentFragment.getPaymentText()
        );
    }

    @Override
    public PaymentRequest buildRequest(PaymentFragment pf, String accessToken) {

        String productCode = null;

        // The product code follows the selected payment source and stays null if neither is
        // selected.
        if(pf.isCcSelected())
            productCode = "D014";
        else if(pf.isPpSelected())
            productCode = "D140";

        // The phone number fills the fifth argument, and the account-number slot that
        // GirocontoCcFragment uses is null here.
        return new PaymentRequest(accessToken, productCode, pf.getAmount(), getCausale(), getNumTel(), getSurname(), null, null, null, null);

    }
    //endregion

    //region Custom logic


    // Campo numero telefono
    public String getNumTel() {

        return numTelField.getText().toString();
    }

    public void setNumTel(String number){
        numTelField.setText(number);
    }

    // Campo surname

    public String getSurname() {

        return surnameField.getText().toString();
    }

    public  void setSurname(String surname){

        surnameField.setText(surname);
    }

    // Campo causale

    public String getCausale() {

        // Trims the text and turns newlines into spaces, e.g. "a\nb " becomes "a b".
        return causaleField.getText().toString().trim().replace('\n',' ');
    }
    //endregion


    @Override
    public void onVoiceAction(String source, String text) {

        // An unknown source changes nothing and does not advance the voice session.
        switch (source){

            case "number":{
                // Concatenates all digit runs, so spoken "333 12-34" becomes "3331234".
                Pattern pNum = Pattern.compile("\\d+");
                Matcher mNum = pNum.matcher(text);

                StringBuilder filtredText = new StringBuilder();

                while(mNum.find())
                    filtredText.append(mNum.group());

                // The parent must implement PaymentController or the cast throws; once the field
                // is set, it asks for the next value.
                numTelField.setText(filtredText.toString());
                ((PaymentController) getParentFragment()).getVoiceSession().askNext();
                break;
            }
            case "surname":{

                // Only word characters and spaces survive, and other symbols are removed before
                // the text is set.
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
                // Applies the same word-and-space filter to the reason.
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
     * Returns the views themselves under fixed keys in the order number, surname, reason; the keys
     * match GirocontoCcFragment's except for the number field, which is "2" here.
     */
    public LinkedHashMap<String, Object> getFieldMap() {
        LinkedHashMap<String,Object> res = new LinkedHashMap<>();
        res.put("2",numTelField);
        res.put("3",surnameField);
        res.put("4",causaleField);
        return res;
    }
}
