package com.sybevel.postemobilestore.gui.activities.recharge.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.LandingpageActivity;
import com.sybevel.postemobilestore.gui.activities.core.PaymentToolsActivity;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;
import com.sybevel.postemobilestore.landing.image.LandingPage;
import com.sybevel.postemobilestore.service.gateway.tasks.response.GatewayResponse;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

import java.util.List;

public class PaymentFragment extends Fragment {

    private EditText amountField;
    private EditText decimalField;
    private TextView paymentView;
    private EditText cvv2Field;
    private LinearLayout decimalLayout;
    private Spinner amountSpinner;
    private View amountBox;
    private boolean spinnerMode;

    private boolean vpos;
    private boolean vposSelected;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_payment, container, false);

        amountField = (EditText) root.findViewById(R.id.amount);
        decimalField = (EditText) root.findViewById(R.id.decimal);
        cvv2Field = (EditText) root.findViewById(R.id.cvv2);
        paymentView = (TextView) root.findViewById(R.id.payment);
        decimalLayout = (LinearLayout) root.findViewById(R.id.layoutDecimalAmount);
        amountSpinner = (Spinner) root.findViewById(R.id.spinnerAmount);
        amountBox = root.findViewById(R.id.amountBox);

        // Starts in text-field mode. This must run after the views are looked up, since
        // setSpinnerItems touches them.
        setSpinnerItems(null);

        // click on paymentMethod, open PaymentToolsActivity
        paymentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The current vpos flag is forwarded so the tools screen gets the same VPOS
                // setting this fragment was given.
                startActivityForResult(
                        new Intent(getActivity(), PaymentToolsActivity.class).putExtra("VPOS", vpos),
                        PaymentToolsActivity.getRequestCode()
                );
            }
        });

        return root;
    }

    // Result -> PaymentToolsActivity
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK && requestCode == PaymentToolsActivity.getRequestCode()) {
            // The extra is a string resource id, not text, and defaults to cc when absent; it is
            // passed straight to setText(int).
            int toolsActivity = intent.getIntExtra("paymentMethod", R.string.cc);
            paymentView.setText(toolsActivity);
            vposSelected = intent.getBooleanExtra("VPOS", false);
        }
    }

    public void updatePaymentMethod(final boolean cc, final boolean pp, final boolean vpos) {
        this.vpos = vpos;

        if (cc && ((BaseActivity) getActivity()).getApp().getAuthStore().getAccount().getUserAccessInfo().isCcEnabled()) {
            paymentView.setText(R.string.cc);
        } else if (pp && ((BaseActivity) getActivity()).getApp().getAuthStore().getAccount().getUserAccessInfo().isPpEnabled()) {
            paymentView.setText(R.string.pp);
        } else {
            paymentView.setText(R.string.cc);
            vposSelected = vpos;
        }
        // The selector is tappable only when there is a real choice: cc with pp or vpos, or pp
        // with vpos when cc is off. For example, cc=true, pp=false, vpos=false gives false, so the
        // view shows cc with no arrow.
        final boolean enable = (cc && (pp || vpos)) || (!cc && (pp && vpos));
        paymentView.setEnabled(enable);
        paymentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, enable ? R.drawable.group_indicator : 0, 0);
    }

    public void updatePaymentMethodAlt(final boolean cc, final boolean pp, final boolean vpos) {
        this.vpos = vpos;

        if (cc && ((BaseActivity) getActivity()).getApp().getAuthStore().getAccount().getUserAccessInfo().isCcEnabled()) {
            paymentView.setText(R.string.cc);
        } else if (pp && ((BaseActivity) getActivity()).getApp().getAuthStore().getAccount().getUserAccessInfo().isPpEnabled()) {
            paymentView.setText(R.string.pp);
        } else if (vpos){
            paymentView.setText(R.string.cdc);
            vposSelected = vpos;
        }
        final boolean enable = (cc && (pp || vpos)) || (!cc && (pp && vpos));
        paymentView.setEnabled(enable);
        paymentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, enable ? R.drawable.group_indicator : 0, 0);
    }

    /**
     * Sets the maximum amount of digits of the amount field.
     *
     * @param digits Maximum amount of digits the amount field can accept.
     */
    public void setAmountMaxLength (final int digits) {
        // This replaces every existing filter on the field, not just a previous length limit.
        amountField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(digits)});
    }

    /**
     * Sets the amount and decimal amount fields enabled or disabled.
     *
     * @param enabled2 {@code true} if the amount field should be enabled; {@code false} if disabled.
     * @param enabled3 {@code true} if the decimal field should be enabled;
     *                 {@code false} if should be disabled.
     */
    public void setAmountEnabled(final boolean enabled2, final boolean enabled3) {
        amountField.setEnabled(enabled2);
        decimalField.setEnabled(enabled3);
    }

    /**
     * Validate amount:
     * if the amount is 0 show the error in amount field.
     */
    public boolean validateAmount() {
        //get text from amount e decimal and test the format
        final String intString = amountField.getText().toString();
        final String decString = decimalField.getText().toString();
        //convert amount valued in order to test if its increment is zero
        int amountTest = 0;

        if (!spinnerMode) {
            // Amount in cents: "12" and "50" give 1250. The decimal text is added as is, so "5"
            // counts as 5 cents. Non-digit text makes parseInt throw.
            amountTest = intString.isEmpty() ? 0 : Integer.parseInt(intString);
            amountTest *= 100;
            amountTest += decString.isEmpty() ? 0 : Integer.parseInt(decString);
        }

        // In spinner mode no check is made and the amount is always accepted.
        if (amountTest == 0 && !spinnerMode) {
            amountField.setError(
                    Html.fromHtml("<font color='#c3c3c3'>" + getString(R.string.errorNotZero) + "</font>"));
            return false;
        } else {
            amountField.setError(null);
            return true;
        }
    }

    /**
     * Get the amount value, joining the integer value and the decimal value
     * with a comma in the middle.
     *
     * @return The amount value as a string.
     */
    public String getAmount() {
        if (spinnerMode) {
            return amountSpinner.getSelectedItem().toString();
        } else {
            // Example: "12" and "50" give "12" + comma + "50". An empty decimal field leaves a
            // trailing comma.
            return amountField.getText().toString() +
                    getString(R.string.comma) + decimalField.getText().toString();
        }
    }

    /**
     * Set the amount (and decimal amount if it exists) according to the passed value.
     * If it's in spinner mode, the amount will be set by selecting the value that
     * matches the passed value. If an value is not contained inside the spinner
     * (or if it's {@code null} or a empty string), the first item of the spinner
     * will be selected.
     *
     * @param amount A {@link String} that is formatted like the value shown
     *               within the spinner; or formatted like the non-spinner's value.
     */
    public void setAmount(final String amount) {
        if (!spinnerMode) {
            // The comma string is used as a regex. With no separator, the whole value goes to the
            // amount field and the decimal field is emptied. A null amount throws here.
            String[] amountSplit = amount.split(getString(R.string.comma));
            amountField.setText(amountSplit[0]);
            if (amountSplit.length > 1) {
                decimalField.setText(amountSplit[1]);
            } else {
                decimalField.setText("");
            }
        } else {
            final int position = findSpinnerPosition(amount);
            amountSpinner.setSelection(position, false);
        }
    }

    public String getAmountInCents() {
        // The amount field must hold digits; an empty decimal field counts as 0, as in
        // validateAmount. Example: "12" and "50" give "1250".
        final String decString = decimalField.getText().toString();
        return Integer.toString(Integer.parseInt(amountField.getText().toString()) * 100 +
                (decString.isEmpty() ? 0 : Integer.parseInt(decString)));
    }

    public void setAmountBoxVisible(final boolean visible) {
        // GONE also frees the layout space, unlike INVISIBLE.
        amountBox.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setAmountValue(final String value) {
        if (!spinnerMode) {
            amountField.setText(value);
        } else {
            final int position = findSpinnerPosition(value);
            amountSpinner.setSelection(position, false);
        }
    }

    /**
     * Find the position of a value within a spinner's items.
     *
     * @param value Item value is looking for.
     * @return The position of the item which has the passed value,
     * or {@code 0} if unmatched is found, or the parameter is {@code null}.
     */
    private int findSpinnerPosition(final String value) {
        // look for the value inside the spinner's values
        // and change selection accordingly
        if (value != null && !value.trim().isEmpty()) {
            // The cast holds because setSpinnerItems only ever installs an ArrayAdapter<String> or
            // null.
            @SuppressWarnings("unchecked")
            final ArrayAdapter<String> adapter =
                    (ArrayAdapter<String>) amountSpinner.getAdapter();
            if (adapter != null) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    // The match is exact and case-sensitive on the untrimmed value, even though
                    // the blank check trims.
                    if (value.equals(adapter.getItem(i))) {
                        return i;
                    }
                }
            }
        }
        // unmatched...selecting first item
        return 0;
    }

    //Getters and setters

    public boolean isRemoteConfigPpLocked() {
        if (getActivity() != null) {
            return RemoteConfigReader.isPpLocked(((PMApp) getActivity().getApplication()).getRemoteConfig());
        } else {
            return false;
        }
    }

    public boolean isPpPayment() {
        return isPpSelected();
    }

    public void setDecimal(final String dec) {
        if (!spinnerMode) {
            decimalField.setText(dec);
        }
    }

    /**
     * Configure and show the spinner mode with the items passed.
     *
     * @param amounts List of items. If null, the spinner mode will be disabled.
     */
    public void setSpinnerItems(final List<String> amounts) {
        if (amounts == null) { // back to normal
            spinnerMode = false;
            amountSpinner.setVisibility(View.GONE);
            // With no adapter, findSpinnerPosition returns 0 and getAmount reads the text fields.
            amountSpinner.setAdapter(null);
            decimalLayout.setVisibility(View.VISIBLE);
        } else { // spinner mode
            spinnerMode = true;
            final ArrayAdapter<String> adapter =
                    new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, amounts);
            adapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item);
            amountSpinner.setAdapter(adapter);
            decimalLayout.setVisibility(View.GONE);
            amountSpinner.setVisibility(View.VISIBLE);
        }
    }

    public String getPaymentText() {
        return paymentView.getText().toString();
    }

    /**
     * Get the selected payment type, given by the payment text view (cc or pp).
     *
     * @return an integer value to indicate the payment type:
     * <ul>
     * <li> 1 cc</li>
     * <li> 2 pp</li>
     * <li> 3 any other</li>
     * </ul>
     */
    public int getPaymentType() {

                // A cdc label, or any text other than cc or pp, returns 3.
                if (isCcSelected()) {
                    return 1;
                } else if(isPpSelected()){
                    return 2;
                } else {
                    return 3;
                }
        }

    public boolean isCcSelected() {
        // The selected method is read back from the label, so the label must only ever be set from
        // these string resources.
        return getPaymentText().equals(getString(R.string.cc));
    }

    public boolean isPpSelected() {
        return getPaymentText().equals(getString(R.string.pp));
    }

    public boolean isVposSelected() {
        return vposSelected;
    }

    public boolean checkPaymentAllowed() {
        final GatewayResponse gatewayResponse = ((BaseActivity) getActivity()).getApp().getAuthStore().getAccount();
        // cc is refused only when the gateway disables it and VPOS was not picked.
        if (isCcSelected() && (!gatewayResponse.getUserAccessInfo().isCcEnabled() && !vposSelected)) {
            if (isRemoteConfigPpLocked()) {
                // show the landing page instead of the error dialog
                final Intent intent = new Intent(getActivity(), LandingpageActivity.class);
                intent.putExtra("landingpage",
                        LandingPage.getStopPmint(isRemoteConfigPpLocked()));
                // This fragment's onActivityResult only reacts to the PaymentToolsActivity code,
                // so the result for 125 is not handled here.
                startActivityForResult(intent, 125);
            } else {
                new MessageDialog().show(
                        getChildFragmentManager(), getString(R.string.resultTitle),
                        getString(R.string.ccUnvailable), false);
            }
            return false;
        }
        if (isPpSelected() && (!gatewayResponse.getUserAccessInfo().isPpEnabled() && !vposSelected)) {
            new MessageDialog().show(
                    getChildFragmentManager(), getString(R.string.resultTitle),
                    getString(R.string.ppUnvailable), false);
            return false;
        }
        return true;
    }

    public EditText getAmountField() {
          return amountField;
    }
}
