/*
 * Collects a province, a locality and, when needed, a street address for a postal code search.
 * Typing a locality whose upper-cased text is in the multicap array reveals the address box.
 * Otherwise the box is hidden and its text is cleared. When onConfirmed fires, the province name
 * is mapped to its code and a SearchByCapRequest runs on FindCapAddressTask. A successful response
 * then either opens CapResultActivity or shows a no-result message.
 */
package com.sybevel.postemobilestore.gui.activities.post.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.post.CapResultActivity;
import com.sybevel.postemobilestore.service.ticketing.SearchCapTask;
import com.sybevel.postemobilestore.service.ticketing.request.SearchByCapRequest;
import com.sybevel.postemobilestore.service.response.AddressSearchResponse;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment.ConfirmListener;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Locale;

public class FindCapAddressFragment extends Fragment implements ConfirmListener
{

    private View addressBox;
    private AutoCompleteTextView provinceField;
    private EditText localityField;
    private EditText addressField;

    /**
     * Loaded on each view creation. Its order must match the provinceTag array, because
     * getProvinceCode pairs the two arrays by index.
     */
    private String[] provinceNames;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_findcap_addr, container, false);

        TextView tv = (TextView) v.findViewById(R.id.title);
        tv.setText(R.string.findcapAddr);

        // Find views
        localityField = (EditText) v.findViewById(R.id.localita);
        addressField = (EditText) v.findViewById(R.id.address);

        // Assign listener: implements TextWatcher interface
        localityField.addTextChangedListener(new MultiCapWatcher());

        provinceField = (AutoCompleteTextView) v.findViewById(R.id.provincia);
        provinceNames = getResources().getStringArray(R.array.provinceName);
        provinceField.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                provinceNames));
        // The box's visibility is changed only by MultiCapWatcher, on each edit of the locality
        // field.
        addressBox = v.findViewById(R.id.addressBox);

        return v;
    }

    @Override
    public boolean onConfirmed(Serializable data, boolean isTimeout)
    {
        // No validation runs before this request. Fields go in as typed, and the address is empty
        // whenever the box was hidden.
        SearchByCapRequest request = new SearchByCapRequest(getProvinceCode(), localityField
                .getText().toString(), addressField.getText().toString());
        new FindCapAddressTask((BaseActivity) getActivity()).execute(request);
        return true;
    }

    private String getProvinceCode()
    {
        // Find the index of the selected province in the list
        String province = provinceField.getText().toString();
        // Matching is exact and case-sensitive against the displayed names, so a name typed in a
        // different case falls back to the raw input. For example, picking the entry at index 2
        // returns provinceTags[2].
        int index = Arrays.asList(provinceNames).indexOf(province);

        // If index is -1, then the province is not registered and the raw input is returned.
        if (index == -1)
            return province;

        // Get array of province codes and return value at found index
        String[] provinceTags = getResources().getStringArray(R.array.provinceTag);
        return provinceTags[index];
    }

    /**
     * This TextWatcher listens for the typing of a multicap input and sets visible a whole set of
     * additional widgets for address specification.
     */
    private final class MultiCapWatcher implements TextWatcher
    {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Verify after every change if the upper-cased input belongs to the multicap array.
            boolean isMulti = Arrays.asList(FindCapAddressFragment.this.getResources()
                    .getStringArray(R.array.multicap)).contains(
                    s.toString().toUpperCase(Locale.getDefault()));

            // Address related fields will be visible only if at present time the input is a string
            // representing a multicap.
            addressBox.setVisibility(isMulti ? View.VISIBLE : View.GONE);
            // Clearing the hidden address keeps a street typed earlier from being sent with a
            // locality that is not multicap.
            if (!isMulti)
                addressField.setText("");
        }
    }

    private class FindCapAddressTask extends SearchCapTask
    {

        public FindCapAddressTask(BaseActivity activity)
        {
            super(activity);
        }

        @Override
        public void handleResponse(AddressSearchResponse response)
        {
            super.handleResponse(response);
            // super.handleResponse runs first. This fragment acts only on successful responses and
            // does nothing more here on failure.
            if (response.isSuccess())
            {
                if (!response.getResults().isEmpty())
                {
                    Intent i = new Intent(FindCapAddressFragment.this.getActivity(), CapResultActivity.class);
                    // FindCapNumberFragment uses the same extra key, and the whole response object
                    // is handed to CapResultActivity.
                    i.putExtra("RicercaCapResponse", response);
                    FindCapAddressFragment.this.startActivity(i);
                }
                else
                {
                    // A success with an empty result list shows this dialog through the child
                    // fragment manager instead of opening a results screen.
                    new MessageDialog().show(FindCapAddressFragment.this.getChildFragmentManager(),
                            FindCapAddressFragment.this.getString(R.string.resultTitle),
                            FindCapAddressFragment.this.getString(R.string.errorNoResult), false);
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
