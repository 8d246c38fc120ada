/*
 * Collects the first part of a new event into the Event held by WizardOrganizerActivity, which the
 * later steps share. Continue runs the ValidatorList checks and then fillEvent. Only when both
 * pass does it replace the container with ParticipantsFragment and put this step on the back
 * stack. The expiry is checked strictly and rewritten from dd/MM/yyyy to dd/MM/yyyy HH:mm:ss
 * before it is stored.
 */
package com.sybevel.postemobilestore.gui.activities.friendspay.wizard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.friendspay.WizardOrganizerActivity;
import com.sybevel.postemobilestore.gui.utilities.FieldValidator;
import com.sybevel.postemobilestore.gui.utilities.ValidatorList;
import com.sybevel.postemobilestore.service.friendspay.request.Event;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * First step of the event wizard: the organizer's name, the event's name, description, expiry
 * (dd/MM/yyyy) and amounts go into the activity's Event; continue opens the participants step.
 */
public class OrganizerStep1Fragment extends Fragment {

    private EditText ownerNameInput;
    private EditText eventNameInput;
    private EditText detailInput;
    private EditText expiryInput;
    private EditText totalAmountInput;
    private EditText suggestedAmountInput;
    /**
     * This list is replaced in onCreateView each time the view is built, so it refers only to the
     * current inputs.
     */
    private ValidatorList validators = new ValidatorList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wizard_organizer_1, container, false);
        // A retained fragment is kept across configuration changes instead of being recreated.
        setRetainInstance(true);

        ownerNameInput = (EditText) rootView.findViewById(R.id.et_owner_name);
        eventNameInput = (EditText) rootView.findViewById(R.id.et_event_name);
        detailInput = (EditText) rootView.findViewById(R.id.et_event_detail);
        expiryInput = (EditText) rootView.findViewById(R.id.et_expiry);
        totalAmountInput = (EditText) rootView.findViewById(R.id.et_total_amount);
        suggestedAmountInput = (EditText) rootView.findViewById(R.id.et_suggested_amount);

        validators = new ValidatorList();
        validators.add(new FieldValidator(getActivity(), ownerNameInput, true, R.array.errorName));
        validators.add(new FieldValidator(getActivity(), eventNameInput, true, 0));
        validators.add(new FieldValidator(getActivity(), expiryInput, true, R.array.errorDateFF));
        validators.add(new FieldValidator(getActivity(), totalAmountInput, false, R.array.errorAmountFF));
        validators.add(new FieldValidator(getActivity(), suggestedAmountInput, false, R.array.errorAmountFF));

        ((Button) rootView.findViewById(R.id.btn_cnt_sav)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of short-circuit evaluation, fillEvent runs only after every validator
                // passes, so invalid input never reaches the Event.
                if (validators.validate() && fillEvent()) {
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // The back stack entry named "OrganizerStep_1" lets Back return from the
                    // participants step to this form.
                    transaction.replace(R.id.container, new ParticipantsFragment())
                            .addToBackStack("OrganizerStep_1")
                            .commit();
                }
            }
        });
        return rootView;
    }

    /** False when the expiry is not a real date. */
    private boolean fillEvent() {
        // Both formats use Locale.ITALY, so the digits and separators do not depend on the device
        // locale.
        SimpleDateFormat in = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY);
        // With leniency off, day 31 in a 30-day month is rejected instead of rolling into the next
        // month.
        in.setLenient(false);
        String expiry;
        try {
            // The input carries no time, so the parsed date is at midnight. The stored text is the
            // same day followed by 00:00:00.
            expiry = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ITALY).format(in.parse(expiryInput.getText().toString().trim()));
        } catch (ParseException e) {
            // The error is shown on the expiry field itself, and the step does not advance.
            expiryInput.setError(getString(R.string.fp_invalid_date));
            return false;
        }
        // The date is parsed before any setter runs, so a bad date leaves this shared Event
        // untouched. On success it is changed in place for the later steps.
        Event event = ((WizardOrganizerActivity) getActivity()).getOrganizer();
        event.setOwnerName(ownerNameInput.getText().toString().trim());
        // The owner's number comes from the signed-in line's auth store, not from the form.
        event.setOwnerMsisdn(((PMApp) getActivity().getApplication()).getAuthStore().getMsisdn());
        event.setEventName(eventNameInput.getText().toString().trim());
        event.setDetail(detailInput.getText().toString().trim());
        event.setExpirationDate(expiry);
        // Amounts are stored as trimmed text and are not converted to numbers here.
        event.setTotalAmount(totalAmountInput.getText().toString().trim());
        event.setSuggestedAmount(suggestedAmountInput.getText().toString().trim());
        // "O" is the role that FPEventDetailActivity checks to show the organizer's controls.
        event.setRole("O");
        return true;
    }
}
