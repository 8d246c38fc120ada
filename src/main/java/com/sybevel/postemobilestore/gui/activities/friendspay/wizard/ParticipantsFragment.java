/*
 * Builds the guest list for the shared Event held by WizardOrganizerActivity in the second wizard
 * step, then opens SmsFragment. Guests come from typed name and number fields through the add
 * button, or from the contact picker result. Both paths reject duplicates and the user's own
 * number, and they insert new guests at index 1, behind the organizer entry at index 0. After each
 * change the adapter and the count label are refreshed. onCreateView binds the views before
 * onViewCreated calls setupViews, and onResume rebuilds the adapter after a detach.
 */
package com.sybevel.postemobilestore.gui.activities.friendspay.wizard;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.gui.activities.friendspay.ParticipantAdapter;
import com.sybevel.postemobilestore.gui.activities.friendspay.WizardOrganizerActivity;
import com.sybevel.postemobilestore.gui.activities.friendspay.contactpicker.ContactData;
import com.sybevel.postemobilestore.gui.activities.friendspay.contactpicker.ContactPickerActivity;
import com.sybevel.postemobilestore.gui.utilities.FieldValidator;
import com.sybevel.postemobilestore.gui.utilities.ValidatorList;
import com.sybevel.postemobilestore.service.friendspay.request.Event;
import com.sybevel.postemobilestore.service.friendspay.request.Guest;
import com.sybevel.postemobilestore.toolkit.util.ActivityHelper;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ParticipantsFragment extends Fragment {

	/**
	 * Inflated separately and attached as the list footer, so the save button scrolls with the
	 * guest rows.
	 */
	private View footerView;
	ParticipantAdapter adapter;
	
	EditText nameInput;
	EditText numberInput;
	
	ImageButton addButton;
	ImageButton contactsButton;
	Button saveButton;
	
	TextView participantsLabel;
	ImageView stepImage;
	
	ListView contactsList;
	/**
	 * Required-field checks for name and number. They are emptied after each successful add and
	 * refilled on the add button's next ACTION_UP.
	 */
	private ValidatorList validators;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {

	    // Inflated without a parent. setRetainInstance keeps this instance, and its adapter field,
	    // across activity re-creation.
	    View rootView = inflater.inflate(R.layout.wizard_organizer_2, null, false);
	    footerView = inflater.inflate(R.layout.fp_wizard_2_footer, null, false);
	    setRetainInstance(true);

	    stepImage = (ImageView) rootView.findViewById(R.id.step_2);
	    
	    saveButton = (Button) footerView.findViewById(R.id.btn_cnt_sav);
	    
	    participantsLabel = (TextView) rootView.findViewById(R.id.tv_participants);
	    
	    nameInput = (EditText) rootView.findViewById(R.id.et_name);
	    numberInput = (EditText) rootView.findViewById(R.id.et_number);
	    
	    addButton = (ImageButton) rootView.findViewById(R.id.fab_add);
	    contactsButton = (ImageButton) rootView.findViewById(R.id.fab_address_book);

	    contactsList = (ListView) rootView.findViewById(R.id.lv_contacts);
	    // The footer is attached here, before setupViews calls setAdapter, an order older platform
	    // versions require for footers.
	    contactsList.addFooterView(footerView);
	    return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	    super.onViewCreated(view, savedInstanceState);
	    // setupViews reads every view field assigned in onCreateView, so it must run after it.
	    setupViews();
	}
	
	private void setupViews() {
		
		validators = new ValidatorList();
		validators.add(new FieldValidator(getActivity(), nameInput, true, 0));
		// The number check uses R.array.errorPhoneFF, whose first entry onActivityResult also uses
		// as the phone pattern.
		validators.add(new FieldValidator(getActivity(), numberInput, true, R.array.errorPhoneFF));

		stepImage.setImageDrawable(getResources().getDrawable(R.drawable.step2_on));

		// The list is created only on the first visit, with the organizer at index 0. When the
		// user navigates back, the existing list is kept, so the organizer is not added twice.
		if (getPool().getGuests()==null){
			getPool().setGuests(new ArrayList<Guest>());
			getPool().getGuests().add(0, createOwnParticipant());
		}
		
		// The adapter survives while the instance is retained. It is null only after onDetach.
		if (adapter==null){
			adapter = new ParticipantAdapter(getActivity(), getPool().getGuests(),this);
		}
		
		contactsList.setAdapter(adapter);
		contactsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(final AdapterView<?> parent,final View view,final int position, long id) {		
				// The organizer at index 0 is never deleted.
				if (position == 0)
					return true;

				// Non-cancellable confirmation. Only the positive button removes the guest.
				new AlertDialog.Builder(getActivity(), R.style.PosteDialogCompat)
                 .setCancelable(false).setTitle(getString(R.string.fp_delete_joints_title))
                 .setMessage(getString(R.string.fp_delete_joints_msg))
                 .setPositiveButton(getString(R.string.fp_ok), new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int id) {
                    	 adapter.remove((Guest) parent.getItemAtPosition(position));
                    	 adapter.notifyDataSetChanged();
                    	 // A size under 2 means only the organizer is left. updateJointsCount then
                    	 // re-derives the button state from adapter counts.
                    	 if (getPool().getGuests().size()<2)
                           saveButton.setEnabled(false);
                    	 else
                    	   saveButton.setEnabled(true);

                    	 updateJointsCount(adapter.isAllChecked());
                     }
                 })
                 .setNegativeButton(getString(R.string.fp_annulla), new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int id) {
                         dialog.dismiss();
                     }
                 })
                 .create()
                 .show();

				
				return true;
			}
		});
		
		// Same rule on setup: a list holding only the organizer (size 1) disables save.
		if (getPool().getGuests().size()<2)
           saveButton.setEnabled(false);
		else
			saveButton.setEnabled(true);
		
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityHelper.hideKeyboard(getActivity(), saveButton);
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
				Bundle bundle = new Bundle();
				// Read by SmsFragment.removeOwnParticipant. A value of false there drops the
				// organizer entry before the event is created.
				bundle.putBoolean("MyOwnGuest", adapter.isAllSelected());
			
				Fragment toFragment = new SmsFragment();
				toFragment.setArguments(bundle);
				
				// Added to the back stack, so Back returns here with the guest list intact in the
				// shared Event.
				transaction.replace(R.id.container, toFragment)
				.addToBackStack("OrganizerStep_2")
				.commit();
				
			}
		});
	
		// The add happens on ACTION_DOWN. After a successful add, the following ACTION_UP finds
		// the validators empty and refills them, so the next press validates again. Returning
		// false leaves normal touch handling in place.
		addButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Validators are cleared after a guest is added; re-arm them on the next touch
				if (event.getAction() == MotionEvent.ACTION_UP && validators.isEmpty()){
					validators.add(new FieldValidator(getActivity(), nameInput, true, 0));
					validators.add(new FieldValidator(getActivity(), numberInput, true, R.array.errorPhoneFF));
				}
				else{
				  // New guests start as "INVITATION SEND", while the organizer entry is "ACCEPT".
				  if (event.getAction() == MotionEvent.ACTION_DOWN){
					  Guest g = new Guest();
					  g.setName(nameInput.getText().toString());
					  g.setDetail("");
					  g.setStatus("INVITATION SEND");

					  if (validators.validate()){
						  
						  g.setMsisdn(numberInput.getText().toString());
						  boolean duplicate = false;
						  // A match is an equal msisdn, ignoring case, with both sides non-empty.
						  // For example, an existing "3331234567" and a typed "3331234567" mark a
						  // duplicate.
						  for (Guest exGuest : getPool().getGuests())
							if (exGuest.getMsisdn().equalsIgnoreCase(g.getMsisdn()) && !(exGuest.getMsisdn().equalsIgnoreCase("")) && !(g.getMsisdn().equalsIgnoreCase("")))
								duplicate = true;
						  
						  // For a duplicate nothing is added. A warning appears only if the typed
						  // number and the user's number contain one another; for example, an own
						  // number "3331234567" contains a typed "1234567".
						  if (duplicate==false){
							  if (validators.validate()){
								  // Containment in both directions holds only when the two strings
								  // are equal, so only the exact own number is refused here.
								  if (g.getMsisdn().contains(((PMApp)getActivity().getApplication()).getAuthStore().getMsisdn()) && ((PMApp)getActivity().getApplication()).getAuthStore().getMsisdn().contains(g.getMsisdn()))
									  showOwnNumberWarning();
								  else{
									  // Inserting at index 1 keeps the organizer first and puts
									  // the newest guest right after it.
									  getPool().getGuests().add(1,g);
									  nameInput.setText("");
									  numberInput.setText("");
									  nameInput.setOnFocusChangeListener(null);
									  numberInput.setOnFocusChangeListener(null);
									  nameInput.clearFocus();
									  numberInput.clearFocus();
									  // With the validators empty, the cleared fields are not
									  // checked again until the ACTION_UP re-arms them.
									  validators.clear();
								  }
							  }
						  }
						  else
							  if (g.getMsisdn().contains(((PMApp)getActivity().getApplication()).getAuthStore().getMsisdn()) || ((PMApp)getActivity().getApplication()).getAuthStore().getMsisdn().contains(g.getMsisdn()))
								  showOwnNumberWarning();
						  // Runs after every validated attempt, whether or not a guest was added.
						  // Setting the adapter again redraws the list.
						  updateJointsCount(adapter.isAllChecked());
						  adapter.notifyDataSetChanged();
						  contactsList.setAdapter(adapter);
					  }
				  }
				}
				return false;
			}
		});
	
		contactsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityHelper.hideKeyboard(getActivity(), contactsButton);
				// Request code 54321 is matched in onActivityResult.
				startActivityForResult(new Intent(getActivity(), ContactPickerActivity.class), 54321);
			}
		});
	}

	/**
	 * Only the OK button closes this dialog. It does not change the list.
	 */
	private void showOwnNumberWarning() {
		new AlertDialog.Builder(getActivity(), R.style.PosteDialogCompat)
        .setTitle(getString(R.string.fp_warning))
        .setMessage(getString(R.string.own_number)).setCancelable(false)
        .setPositiveButton(getString(R.string.fp_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        })
        .create().show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only picker results with RESULT_OK are processed. Every other result reaches just the
		// super call.
		if (requestCode==54321)
		  if (resultCode==android.app.Activity.RESULT_OK){
			for (ContactData result :data.<ContactData>getParcelableArrayListExtra("CONTACTS_DATA")){
				// Contacts without a phone number are skipped.
				if (result.phoneNumber!=null){	
				Guest g = new Guest();
		        g.setName(result.name);
		        g.setDetail(result.detail);
		        // Keeps digits only. For example, "+39 333-12" becomes "3933312".
		        String tempNumber = result.phoneNumber.replaceAll("\\D", "");
		        g.setMsisdn(tempNumber);
			    g.setStatus("INVITATION SEND");
			   	    
			    boolean duplicate = false;
			    // Here a duplicate means an existing msisdn contains the new digits and the digits
			    // match the phone pattern. For example, an existing "393331234567" contains a new
			    // "3331234567".
			    for (Guest exGuest : getPool().getGuests())
			    if (exGuest.getMsisdn().contains(g.getMsisdn()) && Pattern.matches(getActivity().getResources().getStringArray(R.array.errorPhoneFF)[0], g.getMsisdn()))
				      duplicate = true;
			  	    
			    // A duplicate or an empty raw number is not added. The warning shows only when it
			    // overlaps the user's number.
			    if(duplicate || (result.phoneNumber.equalsIgnoreCase("")))
			      {
				    if (g.getMsisdn().contains(((PMApp)getActivity().getApplication()).getAuthStore().getMsisdn()) || ((PMApp)getActivity().getApplication()).getAuthStore().getMsisdn().contains(g.getMsisdn()))
				    	showOwnNumberWarning();
			      }
				else{
					if (g.getMsisdn().contains(((PMApp)getActivity().getApplication()).getAuthStore().getMsisdn()) && ((PMApp)getActivity().getApplication()).getAuthStore().getMsisdn().contains(g.getMsisdn()))
						showOwnNumberWarning();
					else{
						// Digits failing the pattern produce one toast per contact and are not
						// added.
						if(Pattern.matches(getResources().getStringArray(R.array.errorPhoneFF)[0], tempNumber))	
				 		  getPool().getGuests().add(1,g);
						else
						  Toast.makeText(getActivity(), getString(R.string.incorrectNumbers), Toast.LENGTH_SHORT).show();
					}
				}
				
			  }		
			}
			// The label, adapter and list are refreshed once after the whole batch.
			updateJointsCount(adapter.isAllChecked());	 
			adapter.notifyDataSetChanged();
			contactsList.setAdapter(adapter);
		  }
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Builds the organizer entry: a name formatted with the owner name, the logged-in msisdn, and
	 * status "ACCEPT".
	 */
	private Guest createOwnParticipant() {
		Guest g = new Guest();
		g.setName(getString(R.string.organizer,getPool().getOwnerName()));
		g.setDetail("");
		g.setMsisdn(((PMApp)getActivity().getApplication()).getAuthStore().getMsisdn());
		g.setStatus("ACCEPT");
		return g;
	}

	/**
	 * Returns the Event owned by the activity, which this fragment and SmsFragment both modify. It
	 * is only valid while the fragment is attached.
	 */
	public Event getPool() {
		return ((WizardOrganizerActivity)getActivity()).getOrganizer();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// The retained adapter holds the old activity; it is rebuilt on the next attach.
		adapter = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// After a detach, the adapter is rebuilt with the constructor taking an extra true flag.
		// Otherwise the selection state is resynced from isAllChecked.
		if (adapter==null)
			adapter = new ParticipantAdapter(getActivity(), getPool().getGuests(),true,this);
		else
			adapter.setAllSelected(adapter.isAllChecked());

		adapter.notifyDataSetChanged();
		updateJointsCount(adapter.isAllChecked());

	}

	/**
	 * If not all are selected, the organizer is left out of the label and save needs more than 2
	 * adapter rows. If all are selected, every guest is counted and more than 1 row suffices. For
	 * example, 2 rows disable save in the first case and enable it in the second.
	 */
	public void updateJointsCount(boolean allSelected) {
		if (!allSelected){
		  participantsLabel.setText((getPool().getGuests().size()-1)+" "+getString(R.string.joints));
		  if (adapter.getCount()>2)
		    saveButton.setEnabled(true);
		  else
		    saveButton.setEnabled(false);
		}
		else {
			participantsLabel.setText((getPool().getGuests().size())+" "+getString(R.string.joints));
			 if (adapter.getCount()>1)
			    saveButton.setEnabled(true);
			  else
			    saveButton.setEnabled(false);
		}
	}
}
