/*
 * Takes a postal code, validates it and, on confirmation, runs a SearchByCapTask. A successful
 * response either opens CapResultActivity or shows a no-result message. The response handling
 * mirrors FindCapAddressFragment, but the search is by code instead of address.
 */
package com.sybevel.postemobilestore.gui.activities.post.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.post.CapResultActivity;
import com.sybevel.postemobilestore.gui.utilities.FieldValidator;
import com.sybevel.postemobilestore.gui.utilities.ValidatorList;
import com.sybevel.postemobilestore.service.ticketing.SearchByCapTask;
import com.sybevel.postemobilestore.service.ticketing.request.SearchByCapRequest;
import com.sybevel.postemobilestore.service.response.AddressSearchResponse;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment.ConfirmListener;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

import java.io.Serializable;

public class FindCapNumberFragment extends Fragment implements ConfirmListener
{

    private EditText capField;
    private ValidatorList validator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_findcap_numcap, container, false);

        capField = (EditText) v.findViewById(R.id.cap);

        TextView tv = (TextView) v.findViewById(R.id.title);
        tv.setText(R.string.findcapCap);

        validator = new ValidatorList();
        // A single required-field check on the code, with the error5digits array supplying its
        // messages.
        validator.add(new FieldValidator(getActivity(), capField, true, R.array.error5digits));

        return v;
    }

    @Override
    public boolean onConfirmed(Serializable data, boolean isTimeout)
    {
        // Invalid input sends no request, yet true is still returned below in either case.
        if (validator.validate())
        {
            // Uses the one-argument request form, which carries only the code text.
            SearchByCapRequest request = new SearchByCapRequest(capField.getText().toString());
            new FindCapNumberTask((BaseActivity) getActivity()).execute(request);
        }
        return true;
    }

    private class FindCapNumberTask extends SearchByCapTask
    {

        public FindCapNumberTask(BaseActivity activity)
        {
            super(activity);
        }

        @Override
        public void handleResponse(AddressSearchResponse response)
        {
            super.handleResponse(response);
            // If the transaction went correctly, then start CapResultActivity with the response
            // object
            if (response.isSuccess())
            {
                // A success with no results is reported in a dialog instead of opening an empty
                // results screen.
                if (!response.getResults().isEmpty())
                {
                    Intent i = new Intent(FindCapNumberFragment.this.getActivity(), CapResultActivity.class);
                    i.putExtra("RicercaCapResponse", response);
                    FindCapNumberFragment.this.startActivity(i);
                }
                else
                {
                    new MessageDialog().show(FindCapNumberFragment.this.getChildFragmentManager(),
                            FindCapNumberFragment.this.getString(R.string.resultTitle),
                            FindCapNumberFragment.this.getString(R.string.errorNoResult), false);
                }
            }
        }

        @Override
        public void onPostExecute(Object response)
        {
            // Casts the task result, so a result of any other type would throw ClassCastException
            // here.
            handleResponse((AddressSearchResponse) response);
        }

    }

}
