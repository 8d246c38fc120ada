/*
 * Lets the user send a support request for the session's phone number. It uses two linked
 * spinners, where the selected request type decides which detail options the second spinner lists.
 * The type position indexes a typed array of string-array resources for the labels, and a parallel
 * typed array for the values sent to the service. confirm checks the detail value and the message,
 * builds the request with the customer data id, and runs the service task. A successful response
 * shows its description in a dialog.
 */
package com.sybevel.postemobilestore.gui.activities.mobile;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.service.model2.ServiceResponse;
import com.sybevel.postemobilestore.service.customer.RetrieveCustomerDataTask;
import com.sybevel.postemobilestore.service.network.customercare.CustomerCareSupportService;
import com.sybevel.postemobilestore.service.network.customercare.request.CustomerCareSupportRequest;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

public class CustomerCareSupportEvolutionActivity extends BaseActivity {
    protected Spinner requestTypeSpinner;
    protected Spinner requestDetailSpinner;
    protected EditText messageField;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mobile_customercaresupportevolution);

        messageField = (EditText) findViewById(R.id.message);
        requestTypeSpinner = (Spinner) findViewById(R.id.requestType);
        requestDetailSpinner = (Spinner) findViewById(R.id.requestDetail);

        TextView phone = (TextView) findViewById(R.id.phone);
        phone.setText(getApp().getAccountSession().getMsisdn());

        // Rebuilds the detail spinner on every type change, so the detail options always belong to
        // the current type.
        requestTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(
                    final AdapterView<?> parent,
                    final View view,
                    final int position,
                    final long id) {

                // Each entry of this typed array is a string-array resource id; the selected
                // position picks which one supplies the detail labels.
                TypedArray array = getResources().obtainTypedArray(R.array.detailLabel);

                ArrayAdapter<String> requestDetailAdapter =
                        new ArrayAdapter<>(
                                CustomerCareSupportEvolutionActivity.this,
                                android.R.layout.simple_spinner_item,
                                getResources().getStringArray(array.getResourceId(position, 0)));

                requestDetailAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                requestDetailSpinner.setAdapter(requestDetailAdapter);
                // Recycled once the resource id has been read, since typed arrays must be released
                // after use.
                array.recycle();
            }

            @Override
            public void onNothingSelected(
                    final AdapterView<?> parent) {
                /* nothing to do */
            }
        });

        // Started once at creation, independently of the spinner setup.
        new RetrieveCustomerDataTask(this).execute();
    }

    /**
     * Bound to a view click. It looks up the detail value by the type position and then the detail
     * position, in the typed array that parallels the labels.
     */
    public void confirm(final View view) {

        TypedArray array = getResources().obtainTypedArray(R.array.detailValue);
        // The value array has to match the label array's shape; for example, type 1 and detail 2
        // read element 2 of the value array referenced at index 1.
        String requestDetail = getResources().getStringArray(array.getResourceId(requestTypeSpinner.getSelectedItemPosition(), 0))[requestDetailSpinner.getSelectedItemPosition()];
        String msg = messageField.getText().toString();
        CustomerCareSupportRequest request;

        Long codCrm;
        String numeroCliente;

        // An empty detail value counts as no choice made, and this check comes before the message
        // check.
        if (requestDetail.isEmpty()) {
            new MessageDialog().show(getSupportFragmentManager(), getString(R.string.resultTitle), getString(R.string.supportSpinnerErrorMsg), false);
        } else if (msg.isEmpty()) {
            new MessageDialog().show(getSupportFragmentManager(), getString(R.string.resultTitle), getString(R.string.supportMsgErrorMsg), false);
        } else {
            // The customer data id is turned into text and parsed back as a long for the request.
            codCrm = Long.parseLong(getApp().getAccountSession().getConfig(getApp().getAccountSession().getMsisdn()).getSearchInfo().getCustomerDataId().toString());
            numeroCliente = getApp().getAccountSession().getMsisdn();
            request = new CustomerCareSupportRequest(requestDetail, msg, numeroCliente, codCrm);
            new SupportRequestTask().execute(request);
        }
        // Recycled on every path, including both error dialogs.
        array.recycle();
    }

    private class SupportRequestTask extends CustomerCareSupportService {
        SupportRequestTask() {
            super(CustomerCareSupportEvolutionActivity.this);
        }

        /**
         * Only successful responses show the service's description; the base handling runs first
         * in every case.
         */
        @Override
        public void handleResponse(ServiceResponse response) {
            super.handleResponse(response);
            if (response.isSuccessful()) {
                new MessageDialog().show(getSupportFragmentManager(), getString(R.string.resultTitle), response.getDescription(), true);
            }
        }
    }
}
