/*
 * Collects a customer's details for a SIM sale, checks them and sends them once the user confirms.
 * confirm checks the fields in a fixed order and stops at the first failure, focusing that field
 * and showing a toast. It opens the confirm dialog only when every check passes. onConfirmed then
 * builds a SendSellingSimRequest from the current field values and runs SellSimTask, whose
 * successful result is shown in a message dialog.
 */
package com.sybevel.postemobilestore.gui.activities.mobile;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.service.model2.ServiceResponse;
import com.sybevel.postemobilestore.service.rpc.sellsim.SendSellingSimTask;
import com.sybevel.postemobilestore.service.rpc.sellsim.request.SendSellingSimRequest;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment.ConfirmListener;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

import java.io.Serializable;

public class SellingSIMActivity extends BaseActivity implements ConfirmListener {
    private EditText nameInput, surnameInput, fiscalCodeInput, phoneInput, emailInput;
    private Spinner contactTimeSpinner;
    private CheckBox privacyCheck, advertisingCheck, mnpCheck;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_sellingsim);

        nameInput = (EditText) findViewById(R.id.name);
        surnameInput = (EditText) findViewById(R.id.surname);
        fiscalCodeInput = (EditText) findViewById(R.id.fiscalCode);
        phoneInput = (EditText) findViewById(R.id.otherPhoneNumber);
        emailInput = (EditText) findViewById(R.id.email);
        privacyCheck = (CheckBox) findViewById(R.id.privacy);
        advertisingCheck = (CheckBox) findViewById(R.id.advertising);
        mnpCheck = (CheckBox) findViewById(R.id.mnp);
        contactTimeSpinner = (Spinner) findViewById(R.id.contactTime);
    }

    /**
     * Checks run top to bottom and only the first failing field is reported, so each tap shows at
     * most one error.
     */
    public void confirm(View view) {
        if (nameInput.getText().toString().isEmpty()) {
            nameInput.requestFocus();
            Toast.makeText(this, R.string.nameError, Toast.LENGTH_LONG).show();
        } else if (surnameInput.getText().toString().isEmpty()) {
            surnameInput.requestFocus();
            Toast.makeText(this, R.string.surnameError, Toast.LENGTH_LONG).show();
        } else if (fiscalCodeInput.getText().toString().length() != 16) {
            fiscalCodeInput.requestFocus();
            Toast.makeText(this, R.string.fiscalCodeError, Toast.LENGTH_LONG).show();
        } else if (!Patterns.PHONE.matcher(phoneInput.getText().toString()).matches()) {
            phoneInput.requestFocus();
            Toast.makeText(this, R.string.phoneError, Toast.LENGTH_LONG).show();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString()).matches()) {
            emailInput.requestFocus();
            Toast.makeText(this, R.string.emailError, Toast.LENGTH_LONG).show();
        } else {
            // Nothing is sent here; the request is built in onConfirmed only after the user
            // accepts.
            new ConfirmDialogFragment()
                    .showWithResIds(getSupportFragmentManager(), null, R.string.confirm, R.string.sellingSIMConf);
        }
    }


    @Override
    public boolean onConfirmed(Serializable tag, boolean result) {
        // Fields are read again at confirmation time rather than kept from confirm, so the values
        // sent are whatever the fields hold when the user accepts.
        if (result) {
            // Contact time is the spinner position plus one: the first entry (position 0) is sent
            // as 1L, and no selection (INVALID_POSITION, -1) would give 0L. The three check boxes
            // are sent as their checked states.
            SendSellingSimRequest request = new SendSellingSimRequest(
                    nameInput.getText().toString(),
                    surnameInput.getText().toString(),
                    fiscalCodeInput.getText().toString(),
                    phoneInput.getText().toString(),
                    (long) (contactTimeSpinner.getSelectedItemPosition() + 1),
                    privacyCheck.isChecked(),
                    advertisingCheck.isChecked(),
                    mnpCheck.isChecked(),
                    emailInput.getText().toString()
            );

            new SellSimTask().execute(request);
        }

        return true;
    }

    private class SellSimTask extends SendSellingSimTask {
        SellSimTask() {
            super(SellingSIMActivity.this);
        }

        @Override
        public void onPostExecute(Object response) {
            handleResponse((ServiceResponse) response);
        }

        @Override
        public void handleResponse(ServiceResponse response) {
            super.handleResponse(response);
            // A failed response gets no dialog here beyond what super.handleResponse does; on
            // success the response description is shown.
            if (response.isSuccessful()) {
                new MessageDialog().show(SellingSIMActivity.this.getSupportFragmentManager(), 
                        getString(R.string.resultTitle), 
                        response.getDescription(), 
                        true);
            }
        }
    }
}
