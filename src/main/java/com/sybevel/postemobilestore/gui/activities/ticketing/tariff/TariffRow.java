/*
 * Drives one fare row of the ticket wizard, showing the fare's name, price and ticket count. Its
 * plus and minus controls change the count, asking a TariffRowListener before an add and notifying
 * it after each change. For fares that need a discount card, each added ticket also inflates a
 * card-number field with a check button. The check rejects numbers already verified in the
 * activity's shared EditText list; otherwise it runs PurchaseTask, whose success locks the field.
 * bindTariff must run before any click, and the activity must be a BuyTicketWizardActivity.
 */
package com.sybevel.postemobilestore.gui.activities.ticketing.tariff;

import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.ticketing.BuyTicketWizardActivity;
import com.sybevel.postemobilestore.service.trustedServiceManager.marozzi.VerifyDiscountCardTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.request.DiscountRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.response.DiscountValidation;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.response.DiscountValidationResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.response.Fare;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.util.DateUtils2;
import com.sybevel.postemobilestore.toolkit.util.TextUtils2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

public class TariffRow implements View.OnClickListener {

	public View rootView;
	public FragmentActivity activity;
	public LinearLayout container;

	public TextView nameView;
	public TextView priceView;
	private TextView countView;

	private Fare tariff;

	private TariffRowListener listener;
	private LayoutInflater inflater;
	private int ticketCount = 0;
	/**
	 * This counter is never decremented, so each card row gets a unique suffix even after
	 * removals: adding three gives 1, 2 and 3, and removing one then adding again gives 4.
	 */
	private int tagCounter = 0;

	/**
	 * Holds the card rows in the order they were added; minus works from the last one.
	 */
	private LinkedList<View> discountRows;

	public TariffRow(View rootView, FragmentActivity activity, LayoutInflater inflater, TariffRowListener listener) {
		this.rootView = rootView;
		this.activity = activity;
		this.inflater = inflater;
		this.listener = listener;

		container = (LinearLayout) rootView.findViewById(R.id.ll_container);

		nameView = (TextView) rootView.findViewById(R.id.tv_name);
		priceView = (TextView) rootView.findViewById(R.id.tv_price);
		TextView minusView = (TextView) rootView.findViewById(R.id.tv_minus);
		TextView plusView = (TextView) rootView.findViewById(R.id.tv_plus);
		countView = (TextView) rootView.findViewById(R.id.tv_ticket_number);

		discountRows = new LinkedList<View>();

		minusView.setOnClickListener(this);
		plusView.setOnClickListener(this);
	}

	public void bindTariff(Fare tariff) {
		this.tariff = tariff;
		String tariffName = TextUtils2.lookupPairValue(activity, tariff.getCode(), R.array.marozziTariffs);
		if (tariffName == null || TextUtils.isEmpty(tariffName)) {
			nameView.setText(tariff.getTariff());
		} else {
			nameView.setText(tariffName);
		}
		// When the formatted amount begins with '0', only that first character is dropped before
		// it fills the threshold_value string.
		String amount = TextUtils2.formatAmount(tariff.getTotal());
		if (amount.charAt(0) == '0') {
			priceView.setText(activity.getString(R.string.threshold_value, amount.substring(1)));
		} else {
			priceView.setText(activity.getString(R.string.threshold_value, amount));
		}
		countView.setText(ticketCount+"");
		// The count view's tag holds the fare code that onClick uses to build and match card-row
		// tags.
		countView.setTag(tariff.getCode());
	}

	@Override
	public void onClick(final View v) {
		final String tariff = (String) countView.getTag();
		switch (v.getId()) {
			case R.id.tv_plus: {
				// When canAddTicket returns false, the click changes nothing.
				if (listener.canAddTicket()) {
					ticketCount++;
					tagCounter++;
					countView.setText("" + ticketCount);

					if (this.tariff.getRequiresDiscountCard()) {
						View discountCardView = inflater.inflate(R.layout.marozzi_row_discountcard, container, false);
						discountCardView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						discountCardView.setPadding(0, (int) activity.getResources().getDimension(R.dimen.margin4), 0, (int) activity.getResources().getDimension(R.dimen.margin4));
						// These tags tie the three views of one card row together. For example,
						// fare code ORD with counter 3 gives row ORD_3, button btn_ORD_3 and field
						// et_ORD_3; the check handler turns a button tag back into its field tag.
						discountCardView.setTag(tariff + "_" + tagCounter);

						final Button checkButton = (Button) discountCardView.findViewById(R.id.bt_check);
						final EditText ticketNumberEditText = (EditText) discountCardView.findViewById(R.id.et_number);
						checkButton.setTag("btn_" + tariff + "_" + tagCounter);
						ticketNumberEditText.setTag("et_" + tariff + "_" + tagCounter);
						checkButton.setOnClickListener(this);
						// The button starts disabled, and the watcher below enables it only while
						// the field is non-empty.
						checkButton.setEnabled(false);

						ticketNumberEditText.setHint(R.string.marozzi_tariff_discountcard);
						ticketNumberEditText.setHintTextColor(activity.getResources().getColor(R.color.v_light_grey));
						ticketNumberEditText.addTextChangedListener(new TextWatcher() {
							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {
								checkButton.setEnabled(s.length() > 0);
							}

							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

							@Override
							public void afterTextChanged(Editable s) {}
						});

						container.addView(discountCardView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						// Each card field also joins the activity's shared list, which the check
						// uses to spot numbers verified on any row.
						discountRows.addLast(discountCardView);
						((BuyTicketWizardActivity) activity).getEditTexts().add(ticketNumberEditText);
					}
					listener.onTariffAdded(this.tariff);
				}
				break;
			}
			case R.id.tv_minus: {
				// Minus does nothing at a count of 0.
				if (ticketCount > 0) {
					if (this.tariff.getRequiresDiscountCard()) {
						// The last row's field is found by prefixing its tag with et_. If that
						// card is already verified (its field is disabled), the loop instead
						// removes the first row, in insertion order, whose field is still
						// editable. If every row is verified, nothing is removed and the count
						// stays.
						EditText ticketNumberEditText = (EditText) container.findViewWithTag("et_" + discountRows.get(discountRows.size() - 1).getTag());
						if (!ticketNumberEditText.isEnabled()) {
							for (View discountRow : discountRows) {
								if (((String) discountRow.getTag()).contains(tariff)) {
									ticketNumberEditText = (EditText) container.findViewWithTag("et_" + discountRow.getTag());
									if (ticketNumberEditText.isEnabled()) {
										((BuyTicketWizardActivity) activity).getEditTexts().remove(ticketNumberEditText);
										container.removeView(discountRow);
										discountRows.remove(discountRow);
										ticketCount--;
										countView.setText("" + ticketCount);
										listener.onTariffRemoved(this.tariff);
										break;
									}
								}
							}
						} else {
							((BuyTicketWizardActivity) activity).getEditTexts().remove(ticketNumberEditText);
							container.removeView(discountRows.get(discountRows.size() - 1));
							discountRows.removeLast();
							ticketCount--;
							countView.setText("" + ticketCount);
							listener.onTariffRemoved(this.tariff);
						}
					} else {
						// Fares without card rows only update the counter and notify the listener.
						ticketCount--;
						countView.setText("" + ticketCount);
						listener.onTariffRemoved(this.tariff);
					}
				}
				break;
			}
			case R.id.bt_check: {
				// Replacing btn with et in the button's tag yields the tag of the matching field.
				EditText ticketNumberEditText = (EditText) container.findViewWithTag(v.getTag().toString().replace("btn", "et"));
				String ticketCode = ticketNumberEditText.getText().toString();

				if (!TextUtils.isEmpty(ticketCode)) {
					boolean validTicketCode = true;

					// reject a card number already verified on another row
					for (EditText ticketEditTextCheck : ((BuyTicketWizardActivity) activity).getEditTexts()) {
						// A field counts as verified when it is disabled, which
						// PurchaseTask.onResult does on success; the comparison ignores case.
						if (!ticketEditTextCheck.isEnabled() && ticketEditTextCheck.getText().toString().equalsIgnoreCase(ticketCode)) {
							Toast.makeText(activity, R.string.marozzi_tariff_alreadyUsed, Toast.LENGTH_SHORT).show();
							validTicketCode = false;
							break;
						}
					}

					if (validTicketCode) {
						BuyTicketWizardActivity buyTicketActivity = (BuyTicketWizardActivity) activity;
						// The request carries the card number plus line, departure and environment
						// from the activity's seat map. It also carries the date from resolveZone,
						// moved one day forward when the trip crosses midnight.
						DiscountRequest request = new DiscountRequest(ticketCode, buyTicketActivity.getSeatMap().getAdditionalData().getLine(), buyTicketActivity.getSeatMap().getAdditionalData().getDeparture(),
								resolveZone(buyTicketActivity.getSeatMap().getAdditionalData().getOrigin(), buyTicketActivity.getSeatMap().getItem2().getTime(), buyTicketActivity.getSeatMap().getItem3().getTime()), buyTicketActivity.getSeatMap().getAdditionalData().getEnvironment());

						// The task keeps the pressed button and its field, so the result locks
						// exactly this row.
						PurchaseTask verifyTask = new PurchaseTask((Button) v, ticketNumberEditText, this.tariff.getCode(), ticketCode);
						verifyTask.execute(request);
					}
				}
				break;
			}
		}
	}

	/**
	 * Returns the given date unchanged unless the start time is later than the arrival time: start
	 * 23:30:00 with arrival 00:45:00 gives the next day through DateUtils2.addOneDay. Times must
	 * be HH:mm:ss; if parsing fails, the stack trace is printed and the date is returned as given.
	 */
	private String resolveZone(String arrivalDate, String startTime, String arriveTime) {
		String finalDate = arrivalDate;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
		try {
			Date startTimeDate = simpleDateFormat.parse(startTime);
			Date arriveTimeDate = simpleDateFormat.parse(arriveTime);

			if (startTimeDate.after(arriveTimeDate)) {
				finalDate = DateUtils2.addOneDay(arrivalDate);
			} else {
				finalDate = arrivalDate;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return finalDate;
	}

	public Fare getTariff() {
		return tariff;
	}

	/**
	 * Keeps the internal counter in step with the display, so later plus and minus clicks start
	 * from this value; TariffAdapter.refreshCounts calls this for fares that need no card.
	 */
	public void setTicketCount(int count) {
		countView.setText("" + count);
		this.ticketCount = count;
	}

	private class PurchaseTask extends VerifyDiscountCardTask {

		private Button button;
		private EditText editText;
		private String ticketNumber;
		private String tariffCode;

		PurchaseTask(Button button, EditText editText, String tariff, String ticketNumber) {
			super(TariffRow.this.activity, true, false);
			this.button = button;
			this.editText = editText;
			this.ticketNumber = ticketNumber;
			this.tariffCode = tariff;
		}

		@Override
		public void onPostExecute(Object result) {
			onResult((DiscountValidationResponse) result);
		}

		public void onResult(DiscountValidationResponse result) {
			// Only a non-null, error-free response is inspected, and only its first item. On
			// success the button and field are disabled, the field becomes non-focusable, and
			// onDiscountVerified reports the card. On failure a dialog shows the server message
			// with its code. The base task's showResult runs in every case.
			if (result != null && !result.getError()) {
				if (((DiscountValidation) result.getItems().get(0)).getDiscountValidationResult().getSuccess()) {
					button.setText(R.string.verificato);
					button.setEnabled(false);
					button.setBackgroundResource(R.drawable.btn_discountcard_checked);
					editText.setEnabled(false);
					editText.setFocusableInTouchMode(false);
					TariffRow.this.listener.onDiscountVerified(tariffCode, ticketNumber);
				} else {
					new MessageDialog().show(TariffRow.this.activity.getSupportFragmentManager(), TariffRow.this.activity.getString(R.string.resultTitle), ((DiscountValidation) result.getItems().get(0)).getDiscountValidationResult().getMessage() + " (Errore " + ((DiscountValidation) result.getItems().get(0)).getDiscountValidationResult().getCode() + ")", false);
				}
			}
			super.showResult(result);
		}
	}

	/**
	 * canAddTicket is asked before each plus. The other callbacks report a ticket added or removed
	 * for a fare, and a verified card number with its fare code.
	 */
	public interface TariffRowListener {

		void onTariffAdded(Fare tariff);

		void onTariffRemoved(Fare tariff);

		void onDiscountVerified(String tariffCode, String ticketNumber);

		boolean canAddTicket();
	}
}
