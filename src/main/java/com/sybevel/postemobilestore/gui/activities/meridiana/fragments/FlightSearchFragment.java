/*
 * Builds the flight search form and, on continue, hands a FlightSearchRequest to the ticket wizard
 * activity. The form holds departure and arrival airports, dates, passenger counts, class and fare
 * options. onCreateView only looks up the views; onActivityCreated then wires the listeners and
 * calls loadFlightConfig. That config, read at once or delivered later through onResult, fills
 * defaultOrigin and defaultDestination and starts a chain of tasks: OriginAirportTask preselects
 * the origin, then ReturnRouteTask preselects a route to the destination. Manual picks arrive
 * through onActivityResult and onDateChosen, while fromAirport, selectedRoute and the invalid-date
 * flags are the state shared by the validators, the tasks and the continue button.
 */
package com.sybevel.postemobilestore.gui.activities.meridiana.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.LandingpageActivity;
import com.sybevel.postemobilestore.gui.activities.meridiana.MdBuyTicketWizardActivity;
import com.sybevel.postemobilestore.gui.activities.meridiana.SelectAirportActivity;
import com.sybevel.postemobilestore.service.sync.ConfigRemoteAction;
import com.sybevel.postemobilestore.service.trustedServiceManager.CredentialsRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.tasks.ArrivalAirportsTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.tasks.DepartureAirportsTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Airport;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.FlightOptions;
import com.sybevel.postemobilestore.service.trustedServiceManager.request.AirportSelection;
import com.sybevel.postemobilestore.service.trustedServiceManager.request.FlightSearchRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.response.AirportListResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.response.OptionsResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.model.FlightConfig;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.tasks.AsyncTasks;
import com.sybevel.postemobilestore.toolkit.dialog.DateLimitPickerFragment;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.util.DateUtils2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as the listener for its own views, for the config callback and for the date picker, so
 * every user or async input ends up in a method of this one object.
 */
public class FlightSearchFragment extends BaseMeridianaFragment
		implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AsyncTasks.CertificateListener, DateLimitPickerFragment.DateChosenListener {

	private ImageButton infoButton;
	private ImageButton switchButton;
	private Button continueButton;
	private ImageButton conditionsInfoButton;
	private Spinner flightClassSpinner;
	private View rootView;
	private TextView fromPlace;
	private TextView toPlace;
	private TextView fromDate;
	private TextView toDate;
	private TextView adultsMinus;
	private TextView adultsPlus;
	private TextView childrenMinus;
	private TextView childrenPlus;
	private TextView infantsMinus;
	private TextView infantsPlus;
	private TextView adultsCountView;
	private TextView childrenCountView;
	private TextView infantsCountView;
	private SwitchCompat roundTripSwitch;
	private SwitchCompat directFlightSwitch;
	private SwitchCompat continuityFareSwitch;
	/**
	 * Route chosen from the departure airport: its arrival airport is the search destination, and
	 * its flags decide class choices, continuity fare visibility and whether a round trip is
	 * forced. It is null until a destination is picked or preselected, and reset to null whenever
	 * the origin changes.
	 */
	private FlightOptions selectedRoute;
	private Airport fromAirport;
	/**
	 * Airports read from the flight config; a null origin means no preselection is attempted at
	 * all.
	 */
	private Airport defaultOrigin;
	private Airport defaultDestination;
	private SimpleDateFormat dateFormat;
	/**
	 * Set by onDateChosen when the picked date is before today, and checked by the validators
	 * before the date text itself.
	 */
	private boolean invalidDeparture;
	private boolean invalidReturn;
	/**
	 * Adults never drop below 1, adults plus children never exceed 7, and infants never exceed
	 * adults; the plus and minus handlers in onClick keep these rules.
	 */
	private int adults = 1;
	private int children = 0;
	private int infants = 0;
	private FlightConfig flightConfig;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the views are only looked up here, and listeners are attached
		// later in onActivityCreated.
		rootView = inflater.inflate(R.layout.md_wizard_main, null, false);

		conditionsInfoButton = (ImageButton) rootView.findViewById(R.id.ib_conditions_info);
		fromPlace = (TextView) rootView.findViewById(R.id.btn_from_place);
		toPlace = (TextView) rootView.findViewById(R.id.btn_to_place);
		roundTripSwitch = (SwitchCompat) rootView.findViewById(R.id.sw_roundtrip);
		continuityFareSwitch = (SwitchCompat) rootView.findViewById(R.id.sw_continuity_fare);
		directFlightSwitch = (SwitchCompat) rootView.findViewById(R.id.sw_direct_flight);
		fromDate = (TextView) rootView.findViewById(R.id.tv_from_date);
		toDate = (TextView) rootView.findViewById(R.id.tv_to_date);
		adultsCountView = (TextView) rootView.findViewById(R.id.tv_adults);
		childrenCountView = (TextView) rootView.findViewById(R.id.tv_children);
		infantsCountView = (TextView) rootView.findViewById(R.id.tv_infants);
		adultsMinus = (TextView) rootView.findViewById(R.id.ib_minus);
		adultsPlus = (TextView) rootView.findViewById(R.id.ib_plus);
		infoButton = (ImageButton) rootView.findViewById(R.id.ib_info);
		childrenMinus = (TextView) rootView.findViewById(R.id.ib_child_minus);
		childrenPlus = (TextView) rootView.findViewById(R.id.ib_child_plus);
		infantsMinus = (TextView) rootView.findViewById(R.id.ib_infant_minus);
		infantsPlus = (TextView) rootView.findViewById(R.id.ib_infant_plus);
		switchButton = (ImageButton) rootView.findViewById(R.id.ib_switch);
		flightClassSpinner = (Spinner) rootView.findViewById(R.id.sp_flight_class);
		continueButton =  (Button) rootView.findViewById(R.id.btn_continue);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Uses the same dd/MM/yyyy pattern that onDateChosen writes into the date fields, so every
		// later parse reads text this fragment produced.
		dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
		adultsCountView.setText(Integer.toString(adults));
		childrenCountView.setText(Integer.toString(children));
		infantsCountView.setText(Integer.toString(infants));

		fromPlace.setOnClickListener(this);
		toPlace.setOnClickListener(this);
		switchButton.setOnClickListener(this);
		roundTripSwitch.setOnCheckedChangeListener(this);
		directFlightSwitch.setOnCheckedChangeListener(this);
		fromDate.setOnClickListener(this);
		toDate.setOnClickListener(this);
		adultsMinus.setOnClickListener(this);
		adultsPlus.setOnClickListener(this);
		childrenMinus.setOnClickListener(this);
		childrenPlus.setOnClickListener(this);
		infantsMinus.setOnClickListener(this);
		infantsPlus.setOnClickListener(this);
		infoButton.setOnClickListener(this);
		continuityFareSwitch.setOnCheckedChangeListener(this);
		conditionsInfoButton.setOnClickListener(this);
		continueButton.setOnClickListener(this);

		// Runs last because a saved config starts the airport tasks at once, and their results
		// write into the views and state prepared above.
		loadFlightConfig();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.sw_roundtrip:
			if (isChecked) {
				rootView.findViewById(R.id.ll_return_date).setVisibility(View.VISIBLE);
			} else {
				rootView.findViewById(R.id.ll_return_date).setVisibility(View.GONE);
			}
			break;
		case R.id.sw_continuity_fare:
			// The warning appears each time the continuity switch is turned on; turning it off
			// shows nothing, and the switch value is only read when continuing.
			if (isChecked) {
				(new MessageDialog()).show(getFragmentManager(), getString(R.string.md_continuity_warning_title), getString(R.string.md_continuity_warning_message),
						false);
			}
			break;
		case R.id.sw_direct_flight:
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ib_conditions_info:
			// Opens the conditions document in whichever app handles ACTION_VIEW for a web
			// address.
			Intent intent2 = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://docs.google.com/gview?embedded=true&hl=it&url=https://www.meridiana.it/cms/deploy/1/IGGJ_Documenti/IT/cgt/CGT_Meridiana_fly.pdf"));
			startActivity(intent2);
			break;
		case R.id.btn_continue:
			// The airport checks run first, and && stops at the first failure, so at most one
			// warning dialog appears. The nested if has no braces, so date validation and building
			// the request only happen when both airports pass.
			if(validateFromAirport() && validateToAirport())
			if (validateForm()) {

				Date fromDateDate = null;
				Date toDateDate = null;
				boolean businessClass = false;

				// Position 1 exists only when updateFlightClassSpinner added the business entry,
				// so an economy-only list always gives false.
				if (flightClassSpinner.getSelectedItemPosition() == 1) {
					businessClass = true;
				}

				// A one-way search sends a null return date, even when a return date was picked
				// before the round trip was switched off.
				try {
					fromDateDate = dateFormat.parse(fromDate.getText().toString());
					if (roundTripSwitch.isChecked())
						toDateDate = dateFormat.parse(toDate.getText().toString());
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// Stores the current origin and route before leaving; any error is only printed,
				// so the search still goes ahead.
				saveFlightSelection();
				// selectedRoute is non-null here because validateToAirport checks the toPlace
				// text, and that text is set together with selectedRoute and cleared together with
				// it in updateFromAirportView.
				FlightSearchRequest request = new FlightSearchRequest(
						fromAirport,
						selectedRoute.getArrivalAirport(),
						fromDateDate,
						toDateDate,
						businessClass,
						continuityFareSwitch.isChecked(),
						roundTripSwitch.isChecked(),
						directFlightSwitch.isChecked(),
						adults, children, infants
						, selectedRoute.isSecureFlight());

				Intent intent = new Intent(getActivity(), MdBuyTicketWizardActivity.class).putExtra("flights.request", request);

				// Started from the activity, so the wizard's result goes to the activity's
				// onActivityResult and not to this fragment's.
				getActivity().startActivityForResult(intent, MdBuyTicketWizardActivity.requestCode());
			}
			break;
		case R.id.btn_from_place:
			fromPlace.setError(null);
			Intent intent = new Intent(getActivity(), SelectAirportActivity.class);
			if(fromAirport!= null){
				intent.putExtra("SelectedAirport",fromAirport);
			}
			// This request code is matched in onActivityResult, and the result is read there as
			// the new origin Airport.
			startActivityForResult(intent, 13579);
			break;
		case R.id.btn_to_place:
			toPlace.setError(null);
			intent = new Intent(getActivity(), SelectAirportActivity.class);
			// The current origin is passed under "airport". The result for this request code comes
			// back as a FlightOptions route, not as an Airport.
			intent.putExtra("airport", fromAirport);
			if(selectedRoute != null && selectedRoute.getAirport() != null){
				intent.putExtra("SelectedAirport",selectedRoute.getAirport());
			}
			startActivityForResult(intent, 24680);
			break;
		case R.id.ib_switch:
			try {

				// The swap is only tried when both airports are set. It asks for the routes
				// leaving the current destination, and DepartureRouteTask swaps only if one of
				// them leads back to fromAirport.
				if(validateFromAirport() && validateToAirport()){
					DepartureRouteTask task = new DepartureRouteTask(getActivity(), true, false);
					task.execute(new AirportSelection(selectedRoute.getArrivalAirport()));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.ib_info:
			startActivity(new Intent(getActivity(), LandingpageActivity.class).putExtra("landingpage","promo_meridiana_agevolazioni"));
			break;
		case R.id.tv_from_date:
			Calendar fromCalendar = Calendar.getInstance();
			try {
				// With an empty field the calendar stays at the current moment, so the picker
				// opens on today.
				if (!fromDate.getText().toString().equalsIgnoreCase(""))
					fromCalendar.setTime(dateFormat.parse(fromDate.getText().toString()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			showDatePicker(R.id.tv_from_date, fromCalendar.getTime());
			break;
		case R.id.tv_to_date:

			// The return picker opens only after a departure date exists, because the departure
			// date's millis become its minimum; a tap with no departure date does nothing.
			if (!fromDate.getText().toString().equalsIgnoreCase("")) {

				Calendar endCalendar = Calendar.getInstance();
				try {
					if (!toDate.getText().toString().equalsIgnoreCase(""))
						endCalendar.setTime(dateFormat.parse(toDate.getText().toString()));

					showDatePickerWithMinimum(R.id.tv_to_date, dateFormat.parse(fromDate.getText().toString()).getTime(), endCalendar.getTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.ib_minus:
			if (adults > 1) {
				adults--;
				// Lowering adults below the infant count pulls infants down with them: 3 adults
				// and 3 infants, then minus, gives 2 and 2.
				if(adults < infants){
					infants = adults;
					infantsCountView.setText(Integer.toString(infants));
				}
				adultsCountView.setText(Integer.toString(adults));
			}
			break;
		case R.id.ib_plus:
			// Both plus buttons share this cap on adults plus children, so 4 adults and 3 children
			// block both; infants are not counted.
			if (adults + children < 7) {
				adults++;
				adultsCountView.setText(Integer.toString(adults));
			}
			break;
		case R.id.ib_child_minus:
			if (children > 0) {
				children--;
				childrenCountView.setText(Integer.toString(children));
			}
			break;
		case R.id.ib_child_plus:
			if (adults + children < 7) {
				children++;
				childrenCountView.setText(Integer.toString(children));
			}
			break;
		case R.id.ib_infant_minus:
			if (infants > 0) {
				infants--;
				infantsCountView.setText(Integer.toString(infants));
			}
			break;
		case R.id.ib_infant_plus:
			// Allows at most one infant per adult.
			if (adults > infants) {
				infants++;
				infantsCountView.setText(Integer.toString(infants));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled pickers are ignored, so the previous selection stays.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 13579) {
				fromAirport = (Airport) data.getSerializableExtra("airport");
				updateFromAirportView();
				// Right after an origin is chosen, the destination picker opens at once;
				// updateFromAirportView has already cleared the old route.
				toPlace.performClick();
			} else if (requestCode == 24680) {
				selectedRoute = (FlightOptions) data.getSerializableExtra("airport");
				updateToAirportView();
			}
		}
	}

	@Override
	public void onResult(JsonObject result) {
		try {
			// Delivers the remote config when loadFlightConfig had none saved; from here on it
			// follows the same steps as the saved path.
			flightConfig = ConfigRemoteAction.parseConfig(result);
			if (flightConfig != null) {
				defaultOrigin = flightConfig.getMeridiana().getOutbound();
				defaultDestination = flightConfig.getMeridiana().getInbound();
				loadAirports();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDateChosen(int viewId, int day, int month, int year) {

		Calendar today = Calendar.getInstance();
		Calendar selectedCalendar = Calendar.getInstance();
		// The selected day is set to midnight, so after(today) is false even for today; isToday is
		// therefore also checked. Only a date before today sets the flag: picking today gives
		// false and true, so it is valid, while yesterday gives false and false, so it is invalid.
		selectedCalendar.set(year, month, day, 0, 0, 0);

		String formattedDate;

		switch (viewId) {
		case R.id.tv_from_date: {
			formattedDate = DateUtils2.formatDateTime("dd/MM/yyyy", day, month, year, 0, 0, 0);
			fromDate.setText(formattedDate);

			invalidDeparture = !selectedCalendar.after(today) && !DateUtils.isToday(selectedCalendar.getTimeInMillis());
			break;
		}
		case R.id.tv_to_date: {
			formattedDate = DateUtils2.formatDateTime("dd/MM/yyyy", day, month, year, 0, 0, 0);
			toDate.setText(formattedDate);

			invalidReturn = !selectedCalendar.after(today) && !DateUtils.isToday(selectedCalendar.getTimeInMillis());
			break;
		}
		}
	}

	private void saveFlightSelection() {
		try {
			// Stores the origin and the chosen route's airport; exceptions are only printed, so a
			// failed save never blocks continuing.
			ConfigRemoteAction.updateConfig((BaseActivity) getActivity(), false, fromAirport, selectedRoute.getAirport());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showDatePicker(int viewId, Date defaultDate) {
		DateLimitPickerFragment picker = DateLimitPickerFragment.newInstanceWithDate(this, viewId, defaultDate);
		picker.show(getActivity().getSupportFragmentManager(), DateLimitPickerFragment.class.getSimpleName());
	}

	private void showDatePickerWithMinimum(int viewId, long minDate, Date defaultDate) {
		DateLimitPickerFragment picker = DateLimitPickerFragment.newInstanceWithLimit(this, viewId, minDate, defaultDate, false);
		picker.show(getActivity().getSupportFragmentManager(), DateLimitPickerFragment.class.getSimpleName());
	}

	private boolean validateForm() {
		// With a round trip both dates must pass; && skips the return check once the departure
		// check has shown its dialog.
		if (roundTripSwitch.isChecked()) {

			return validateDepartureDate() && validateReturnDate();
		} else {
			return validateDepartureDate();
		}

	}

	private boolean validateReturnDate() {
		boolean isValid = false;

		// The checks run in order: the picker's flag, then an empty field (with a different
		// message when the route forces a round trip), then both texts compared against today,
		// then their order.
		if (invalidReturn) {
			(new MessageDialog()).show(getActivity().getSupportFragmentManager(), getString(R.string.fp_warning), getString(R.string.invalid_date), false);
		} else if (toDate.getText().toString().equalsIgnoreCase("")) {
			if (selectedRoute.isMandatoryRoundTrip()) {
				(new MessageDialog()).show(getActivity().getSupportFragmentManager(), getString(R.string.fp_warning), getString(R.string.select_arrival_roundtrip), false);

			} else {
				(new MessageDialog()).show(getActivity().getSupportFragmentManager(), getString(R.string.fp_warning), getString(R.string.select_arrival), false);
			}
		} else {
			Calendar fromCalendar = Calendar.getInstance();
			Calendar toCalendar = Calendar.getInstance();
			Calendar today = Calendar.getInstance();
			try {
				fromCalendar.setTimeInMillis(dateFormat.parse(fromDate.getText().toString()).getTime());
				toCalendar.setTimeInMillis(dateFormat.parse(toDate.getText().toString()).getTime());
				if ((!fromCalendar.after(today) && !DateUtils.isToday(fromCalendar.getTimeInMillis())) || (!toCalendar.after(today) && !DateUtils.isToday(toCalendar.getTimeInMillis()))) {
					(new MessageDialog()).show(getActivity().getSupportFragmentManager(), getString(R.string.fp_warning), getString(R.string.date_arrival_before_departure),
							false);
				} else if (toCalendar.before(fromCalendar)) {
					(new MessageDialog()).show(getActivity().getSupportFragmentManager(), getString(R.string.fp_warning), getString(R.string.date_arrival_before_departure),
							false);
				} else {
					isValid = true;
				}
			} catch (ParseException e) {
				// On a parse failure isValid stays false and no dialog is shown.
				e.printStackTrace();
			}
		}

		return isValid;
	}

	private boolean validateDepartureDate() {
		boolean isValid = false;

		if (invalidDeparture) {
			(new MessageDialog()).show(getActivity().getSupportFragmentManager(), getString(R.string.fp_warning), getString(R.string.invalid_date), false);
		} else if (fromDate.getText().toString().equalsIgnoreCase("")) {
			(new MessageDialog()).show(getActivity().getSupportFragmentManager(), getString(R.string.fp_warning), getString(R.string.select_departure), false);

		} else {
			isValid = true;
		}

		return isValid;
	}

	private boolean validateFromAirport() {

		boolean isValid = false;
		// Checks the label text, not fromAirport; the label is filled only by
		// updateFromAirportView and DepartureRouteTask.
		if (!fromPlace.getText().toString().equalsIgnoreCase("")){
			isValid = true;
		} else {
			(new MessageDialog()).show(getActivity().getSupportFragmentManager(), getString(R.string.fp_warning), getString(R.string.select_from_airport), false);
		}
		return isValid;
	}

	private boolean validateToAirport() {
		boolean isValid = false;

		if (!toPlace.getText().toString().equalsIgnoreCase("")){
			isValid = true;
		} else {
			(new MessageDialog()).show(getActivity().getSupportFragmentManager(), getString(R.string.fp_warning), getString(R.string.select_arrival_airport), false);
		}

		return isValid;
	}

	private void updateFlightClassSpinner() {

		// The adapter gets one entry, or two when business class is offered; index 1 is what the
		// continue handler treats as business.
		String[] flightClasses = new String[] { getString(R.string.economy_class) };

		if (selectedRoute.isBusinessClassAvailable()) {
			flightClasses = new String[] { getString(R.string.economy_class), getString(R.string.business_class) };
		}

		ArrayAdapter<String> classesAdapter = new ArrayAdapter<String>(getActivity(), R.layout.flight_class_spinner_item, flightClasses);
		classesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		flightClassSpinner.setAdapter(classesAdapter);

		if (selectedRoute.isContinuityFare()) {
			rootView.findViewById(R.id.rl_continuity_fare).setVisibility(View.VISIBLE);
		} else {
			rootView.findViewById(R.id.rl_continuity_fare).setVisibility(View.GONE);
		}

		// On a mandatory round trip a warning is shown, the switch is forced on and then disabled.
		// setChecked also fires onCheckedChanged, which shows the return date row. On other routes
		// the switch is re-enabled but keeps its current state.
		if (selectedRoute.isMandatoryRoundTrip()) {
			(new MessageDialog()).show(getFragmentManager(), getString(R.string.fp_warning), getString(R.string.mandatory_roundtrip), false);
			roundTripSwitch.setChecked(selectedRoute.isMandatoryRoundTrip());
		}

		roundTripSwitch.setEnabled(!selectedRoute.isMandatoryRoundTrip());
	}

	private void updateFromAirportView() {
		try {

			fromPlace.setText(fromAirport.getName());
			fromPlace.setTextColor(ContextCompat.getColor(getContext(), R.color.pm_blue));
			
			// A new origin makes the old route meaningless; clearing the label makes
			// validateToAirport fail until a new destination is chosen.
			selectedRoute = null;
			toPlace.setText("");
			toPlace.setHintTextColor(ContextCompat.getColor(getContext(), R.color.pm_grey));
			toPlace.setTextColor(ContextCompat.getColor(getContext(), R.color.pm_grey));
			toPlace.setEnabled(true);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateToAirportView() {
		try {
			toPlace.setText(selectedRoute.getArrivalAirport().getName());
			toPlace.setTextColor(ContextCompat.getColor(getContext(), R.color.pm_blue));
			updateFlightClassSpinner();
			// Looks up the routes leaving the new destination, only to colour the swap button.
			SwitchIconTask toAirportAsyncTask = new SwitchIconTask(getActivity(), true, false);
			toAirportAsyncTask.execute(new AirportSelection(selectedRoute.getArrivalAirport()));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadFlightConfig() {
		// May return a saved config at once; otherwise this fragment is called back through
		// onResult.
		flightConfig = ConfigRemoteAction.getConfig((BaseActivity) getActivity(), this, false);
		if (flightConfig != null) {
			// A config without this airport pair leaves both defaults null and skips preselection.
			FlightConfig.AirportPair airportPair = flightConfig.getMeridiana();
			if (airportPair != null) {
				defaultOrigin = airportPair.getOutbound();
				defaultDestination = airportPair.getInbound();

				loadAirports();
			}
		}
	}

	private void loadAirports() {
		try {
			// The chain starts only when an origin is configured; a configured destination alone
			// changes nothing.
			if (defaultOrigin != null) {
				DepartureAirportsTask origen = new OriginAirportTask(getActivity(), true, false);
				origen.execute(new CredentialsRequest());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Preselects the configured departure airport if it is among the available ones.
	private class OriginAirportTask extends DepartureAirportsTask {
		OriginAirportTask(FragmentActivity activity, boolean showDialog, boolean dismissable) {
			super(activity, showDialog, dismissable);
		}

		@Override
		public void onPostExecute(Object result) {
			// Hands the raw task result straight to showResult, cast to the airport list type.
			showResult((AirportListResponse) result);
		}

		@Override
		public void showResult(AirportListResponse result) {
			try {
				super.showResult(result);
				// Only an equal airport from the returned list is accepted. The match runs
				// updateFromAirportView, which clears any route, and then, if a destination is
				// configured, loads the routes leaving that origin.
				if (!result.getError()) {
					for (Airport a : result.getAirports()) {
						if (a.equals(defaultOrigin)) {
							fromAirport = defaultOrigin;
							updateFromAirportView();
							if (defaultDestination != null) {
								ReturnRouteTask task = new ReturnRouteTask(getActivity(), true, false);
								task.execute(new AirportSelection(fromAirport));

							}
							break;
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Preselects the configured destination if a route to it exists.
	private class ReturnRouteTask extends ArrivalAirportsTask {
		ReturnRouteTask(FragmentActivity activity, boolean showDialog, boolean dismissable) {
			super(activity, showDialog, dismissable);
		}

		@Override
		public void onPostExecute(Object result) {
			showResult((OptionsResponse) result);
		}

		@Override
		public void showResult(OptionsResponse result) {
			try {
				super.showResult(result);

				if (!result.getError() && result.getItems() != null) {

					for (FlightOptions fo : result.getItems()) {

						// The first route whose arrival equals the configured destination becomes
						// the selection; with no match the destination stays empty.
						if (fo.getArrivalAirport().equals(defaultDestination)) {
							selectedRoute = fo;
							updateToAirportView();
							break;
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	// Highlights the switch button when the reverse route exists.
	private class SwitchIconTask extends ArrivalAirportsTask {
		SwitchIconTask(FragmentActivity activity, boolean showDialog, boolean dismissable) {
			super(activity, showDialog, dismissable);
		}

		@Override
		public void onPostExecute(Object result) {
			showResult((OptionsResponse) result);
		}

		@Override
		public void showResult(OptionsResponse result) {
			try {
				super.showResult(result);

				if (!result.getError() && result.getItems() != null) {
					for (FlightOptions fo : result.getItems()) {

						// The list holds routes leaving the destination, so one that arrives at
						// fromAirport proves the reverse trip exists.
						if (fo.getArrivalAirport().equals(fromAirport)) {
							switchButton.setImageResource(R.drawable.switch_blue_btn);
							break;
						}
						switchButton.setImageResource(R.drawable.switch_btn);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	// Swaps departure and arrival when the reverse route is available.
	private class DepartureRouteTask extends ArrivalAirportsTask {

		DepartureRouteTask(FragmentActivity activity, boolean showDialog, boolean dismissable) {
			super(activity, showDialog, dismissable);
		}

		@Override
		public void onPostExecute(Object result) {
			showResult((OptionsResponse) result);
		}

		@Override
		public void showResult(OptionsResponse result) {

			try {
				super.showResult(result);

				if (!result.getError() && result.getItems() != null) {

					for (FlightOptions fo : result.getItems()) {

						if (fo.getArrivalAirport().equals(fromAirport)) {
							// The reverse route's departure becomes the new origin and the route
							// itself the new selection, and the class spinner is rebuilt for it.
							// Unlike updateToAirportView, no SwitchIconTask runs here, so the swap
							// icon keeps its colour.
							fromAirport = fo.getDepartureAirport();
							selectedRoute = fo;
							fromPlace.setText(fromAirport.getName());
							toPlace.setText(selectedRoute.getArrivalAirport().getName());
							updateFlightClassSpinner();
							break;
						}

					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
