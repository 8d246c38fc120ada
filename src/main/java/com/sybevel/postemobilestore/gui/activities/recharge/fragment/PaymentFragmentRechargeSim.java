package com.sybevel.postemobilestore.gui.activities.recharge.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.card.AbstractCard;
import com.sybevel.postemobilestore.core.card.BankingCard;
import com.sybevel.postemobilestore.core.card.CreditCard;
import com.sybevel.postemobilestore.core.card.VposBankingCard;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.core.PaymentToolsActivity;
import com.sybevel.postemobilestore.service.gateway.tasks.response.GatewayResponse;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

import java.util.List;

public class PaymentFragmentRechargeSim extends Fragment {

	private EditText amountField;
	private EditText decimalField;
	private TextView paymentView;
	private TextView lastPanView;
	private EditText cvv2Field;
	private LinearLayout decimalLayout;
	private Spinner amountSpinner;
	private View amountBox;
	private View panContainer;
	private boolean defaultCardSkipped;

	private boolean spinnerMode;

	private boolean vposSelected;

	private AbstractCard selectedCard;

	private boolean backing;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.fragment_payment, container, false);

		amountField = (EditText) root.findViewById(R.id.amount);
		decimalField = (EditText) root.findViewById(R.id.decimal);
		cvv2Field = (EditText) root.findViewById(R.id.cvv2);
		paymentView = (TextView) root.findViewById(R.id.payment);
		lastPanView = (TextView) root.findViewById(R.id.last_pan);
		panContainer = root.findViewById(R.id.pan_container);
		decimalLayout = (LinearLayout) root.findViewById(R.id.layoutDecimalAmount);
		amountSpinner = (Spinner) root.findViewById(R.id.spinnerAmount);
		amountBox = root.findViewById(R.id.amountBox);


		// click on paymentMethod, open PaymentToolsActivity or LoginActivity
		paymentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The login screen is shown when VPOS is off or the gateway asks for login;
				// otherwise the tools screen always opens with VPOS set to true.
				if (!((BaseActivity) getActivity()).getApp().getAuthStore().getAccount().getUserAccessInfo().isCdcEnabled() || ((BaseActivity) getActivity()).getApp().getAuthStore().getAccount().isSessionExpired()) {
					startActivityForResult(
							new Intent(getActivity(), LoginActivity.class),
							LoginActivity.getRequestCode()
							);
				} else {
					startActivityForResult(
							new Intent(getActivity(), PaymentToolsActivity.class).putExtra("VPOS", true),
							PaymentToolsActivity.getRequestCode()
							);
				}
			}
		});

		return root;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Resets to text-field mode. setSpinnerItems uses the views looked up in onCreateView, so
		// they must exist before this call.
		setSpinnerItems(null);
	}

	// Result -> PaymentToolsActivity / LoginActivity
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		// Any failure while handling a result shows a generic error and calls finish on getActivity().
		try {
			super.onActivityResult(requestCode, resultCode, intent);
			if (resultCode == Activity.RESULT_OK) {
				if (requestCode == PaymentToolsActivity.getRequestCode()) {
					final String lastNumber = intent.getStringExtra("keyLastPan");
					final int toolsActivity = intent.getIntExtra("paymentMethod", R.string.cc);
					paymentView.setText(toolsActivity);
					vposSelected = intent.getBooleanExtra("VPOS", false);
					// The last PAN is shown only when VPOS was picked and a PAN came back.
					if (lastNumber != null && vposSelected) {
						panContainer.setVisibility(View.VISIBLE);
						lastPanView.setText(lastNumber);
					} else {
						panContainer.setVisibility(View.GONE);
						lastPanView.setText("");
					}

					// The card from the result replaces the current one. If the extra is missing
					// it becomes null, so updatePaymentLabel falls back and getPaymentType builds
					// a default cdc card.
					selectedCard = (AbstractCard) intent.getSerializableExtra("CARD_SELECTED");
				} else if (requestCode == LoginActivity.getRequestCode()) {
					updatePaymentLabel();
				}
			}
			// any returned intent may carry the backing flag
			if (intent != null) {
				backing = intent.getBooleanExtra("key_backing", false);
				updatePaymentLabel();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(getActivity(), R.string.genericError, Toast.LENGTH_SHORT).show();
			getActivity().finish();
		}
	}

	public void refreshLastPan() {
		// Only when backing: the shown PAN is kept only if some stored card has the same last PAN,
		// compared ignoring case. An empty label never matches, so the PAN row is hidden.
		if (backing) {
            SparseArray<AbstractCard> cards = ((BaseActivity) getActivity()).getApp().getCardCache().get(1);

            boolean cardFond = false;

            if (cards != null) {

                for (int i = 0; i < cards.size(); i++) {

                    CreditCard card = new CreditCard(cards.valueAt(i));

                    // A card that throws is logged and skipped, and the search goes on with the
                    // rest.
                    try {
                        if (!TextUtils.isEmpty(lastPanView.getText()) && lastPanView.getText().toString().equalsIgnoreCase(card.getLastPan())) {
                            cardFond = true;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }

            if (!cardFond) {
                panContainer.setVisibility(View.GONE);
                lastPanView.setText("");
            }
		}
	}

	public void selectDefaultCard(){
		// Acts only when no card is chosen yet. The first default card wins, and only while
		// defaultCardSkipped is false.
		if (selectedCard == null) {
			SparseArray<AbstractCard> cards = ((BaseActivity) getActivity()).getApp().getCardCache().get(1);

			// Clearing first means that with no default card, the PAN row stays hidden and the
			// label is not changed.
			lastPanView.setText("");
			panContainer.setVisibility(View.GONE);

			if (cards != null) {
				for (int i = 0; i < cards.size(); i++) {
					CreditCard card = new CreditCard(cards.valueAt(i));

					try {
						if (card.isDefaultCard() && !defaultCardSkipped) {
							selectedCard = card;
							lastPanView.setText(card.getLastPan());
							paymentView.setText(R.string.cdc);
							panContainer.setVisibility(View.VISIBLE);
							break;
						}
					} catch (Exception ex){
						ex.printStackTrace();
					}
				}
			}
		}
	}

	public void updatePaymentLabel() {
		if (selectedCard == null) {
			panContainer.setVisibility(View.GONE);
			// The PAN row is hidden first and shown again only when VPOS is available and no login
			// is required.
			if (((BaseActivity) getActivity()).getApp().getAuthStore().getAccount().getUserAccessInfo().isCdcEnabled() && !((BaseActivity) getActivity()).getApp().getAuthStore().getAccount().isSessionExpired()) {
				panContainer.setVisibility(View.VISIBLE);
				paymentView.setText(R.string.cdc);
				defaultCardSkipped = false;
			} else {
				paymentView.setText(R.string.select_payment_method);
				defaultCardSkipped = false;
			}
		} else if (selectedCard instanceof BankingCard) {
			// BankingCard shows cc; CreditCard and VposBankingCard show cdc. Any other type leaves
			// the label unchanged.
			BankingCard placeholderCard = (BankingCard) selectedCard;
			paymentView.setText(placeholderCard.isPP() ? R.string.pp : R.string.cc);
		} else if (selectedCard instanceof CreditCard) {
			paymentView.setText(R.string.cdc);
		} else if (selectedCard instanceof VposBankingCard) {
			paymentView.setText(R.string.cdc);
		}
	}

	/**
	 * Sets the maximum amount of digits of the amount field.
	 *
	 * @param digits
	 * Maximum amount of digits the amount field can accept.
	 */
	public void setAmountMaxLength (final int digits) {
		amountField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(digits)});
	}

	/**
	 * Sets the amount and decimal amount fields enabled or disabled.
	 *
	 * @param enabled2
	 * {@code true} if the amount field should be enabled;
	 * {@code false} if disabled.
	 * @param enabled3
	 * {@code true} if the decimal field should be enabled;
	 * {@code false} if should be disabled.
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
			amountTest = intString.isEmpty() ? 0 : Integer.parseInt(intString);
			amountTest *= 100;
			amountTest += decString.isEmpty() ? 0 : Integer.parseInt(decString);
		}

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
			@SuppressWarnings("unchecked")
			final ArrayAdapter<String> adapter =
					(ArrayAdapter<String>) amountSpinner.getAdapter();
			if (adapter != null) {
				for (int i = 0; i < adapter.getCount(); i++) {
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

	public void setSpinnerItems(final List<String> amounts) {

		if (amounts == null) { // back to normal
			spinnerMode = false;
			amountSpinner.setVisibility(View.GONE);
			amountSpinner.setAdapter(null);
			decimalLayout.setVisibility(View.VISIBLE);
		} else { // spinner mode
			spinnerMode = true;
			final ArrayAdapter<String> adapter =
					new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, amounts);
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
	 * Get the selected payment type, given by the selected card or,
	 * for other cards, by the payment text view (cc or pp).
	 *
	 * @return an integer value to indicate the payment type:<ul>
	 *		 <li> 1 cc</li>
	 *		 <li> 2 pp</li>
	 *		 <li> 3 cdc or any other</li>
	 *		 </ul>
	 */
	public int getPaymentType() {

		if (selectedCard == null) {
			// Side effect: after this call getSelectedCard is never null, so selectDefaultCard
			// will no longer pick a default card.
			selectedCard = new VposBankingCard(false, R.drawable.card_cdc, R.string.cdc);
		}

		if (selectedCard instanceof VposBankingCard) {
			VposBankingCard card = (VposBankingCard) selectedCard;
			if (card.isPP()) {
				return 2;
			} else if (card.isCDC()) {
				return 3;
			}
		} else if (selectedCard instanceof CreditCard) {
			CreditCard card = (CreditCard) selectedCard;
			if (card.isPP()) {
				return 2;
			} else if (card.isCDC()) {
				return 3;
			}
		} else {
			// Other card types fall back to reading the label, as in PaymentFragment.
			if (isCcSelected()) {
				return 1;
			} else if (isPpSelected()) {
				return 2;
			} else {
				return 3;
			}
		}

		// Reached when a VposBankingCard or CreditCard is neither PP nor CDC.
		return 1;
	}

	public boolean isCcSelected() {
		return getPaymentText().equals(getString(R.string.cc));
	}

	public boolean isPpSelected() {
		return getPaymentText().equals(getString(R.string.pp));
	}

	public boolean isCdcSelected() {
		return getPaymentText().equals(getString(R.string.cdc));
	}

	public boolean isVposSelected() {
		return vposSelected;
	}

	public boolean checkPaymentAllowed() {
		final GatewayResponse gatewayResponse = ((BaseActivity) getActivity()).getApp().getAuthStore().getAccount();
		// Same rules as PaymentFragment, but a blocked cc always shows the dialog, never a landing
		// page.
		if (isCcSelected() && (!gatewayResponse.getUserAccessInfo().isCcEnabled() && !vposSelected)) {
			new MessageDialog().show(
					getChildFragmentManager(), getString(R.string.resultTitle),
					getString(R.string.ccUnvailable), false);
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

	public String getCvv2() {
		// Returns null only if the layout has no cvv2 field or it has no text.
		if (cvv2Field != null && cvv2Field.getText() != null) {
			return cvv2Field.getText().toString();
		}
		return null;
	}

	public EditText getAmountField() {
		return amountField;
	}

	public AbstractCard getSelectedCard() {
		return selectedCard;
	}
}
