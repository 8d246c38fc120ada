/*
 * Creates the event on the server in the third wizard step, after letting the organizer edit an
 * invitation SMS text. Both buttons end in saveAndNotify, which sets fixed payment flags on the
 * shared Event, may drop the organizer entry, and runs CreateJointsTask. On success, that task
 * runs SaveJointsTask with guest references blanked. SaveJointsTask starts CollectRecipientsTask,
 * then either opens the SMS app or shows a closing dialog. CollectRecipientsTask sends a push
 * through SendInviteTask. The smsConfirmed and eventCreated flags, shared by the listeners and
 * tasks, decide what each button does next.
 */
package com.sybevel.postemobilestore.gui.activities.friendspay.wizard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.gui.activities.friendspay.WizardOrganizerActivity;
import com.sybevel.postemobilestore.service.friendspay.CreateEventService;
import com.sybevel.postemobilestore.service.friendspay.GetNotificationInfoService;
import com.sybevel.postemobilestore.service.friendspay.UpdateEventService;
import com.sybevel.postemobilestore.service.friendspay.request.CreateEventRequest;
import com.sybevel.postemobilestore.service.friendspay.request.Event;
import com.sybevel.postemobilestore.service.friendspay.request.GetNotificationInfoRequest;
import com.sybevel.postemobilestore.service.friendspay.request.Guest;
import com.sybevel.postemobilestore.service.friendspay.request.UpdateEventRequest;
import com.sybevel.postemobilestore.service.gateway.friendspay.response.TransactionEventDetail;
import com.sybevel.postemobilestore.service.gateway.friendspay.response.TransactionEventInfo;
import com.sybevel.postemobilestore.service.gateway.friendspay.response.TransactionEventSummary;
import com.sybevel.postemobilestore.service.gateway.push.PushNotificationService;
import com.sybevel.postemobilestore.service.gateway.push.pushrequest.PushNotificationRequest;
import com.sybevel.postemobilestore.service.gateway.push.pushresponse.PushNotificationResponse;

import java.util.ArrayList;

public class SmsFragment extends Fragment {
	
	ImageView stepImage;
	
	Button saveButton;
	Button smsButton;
	
	EditText smsInput;
	TextView smsNumberLabel;
	
	/**
	 * Arguments from ParticipantsFragment. The "MyOwnGuest" key controls removal of the organizer
	 * entry.
	 */
	private Bundle guestArgs;
	/**
	 * Set by the SMS button and reset when creation fails. After the update succeeds, it chooses
	 * between opening the SMS app and showing the closing dialog.
	 */
	public boolean smsConfirmed = false;
	/**
	 * Set only when the create call succeeds. The save button checks it before offering to finish.
	 */
	public boolean eventCreated = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    View rootView = inflater.inflate(R.layout.wizard_organizer_3, null, false);
	    setRetainInstance(true);
	
	    stepImage = (ImageView) rootView.findViewById(R.id.step_3);
	    
	    saveButton = (Button) rootView.findViewById(R.id.btn_cnt_sav);
	    
	    smsInput = (EditText) rootView.findViewById(R.id.et_sms);
        smsButton = (Button) rootView.findViewById(R.id.btn_sms);
	    smsNumberLabel = (TextView) rootView.findViewById(R.id.tv_sms_nr);

	    // Read before setupSmsStep, because removeOwnParticipant depends on these arguments later.
	    guestArgs = getArguments();
	    setupSmsStep();
	    
	    return rootView;
	}
	
	private void setupSmsStep() {
		// Prefilled with the event name. sendSmsInvites falls back to the hint only if the user
		// empties this text.
		smsInput.setText(getString(R.string.fp_sms, getPool().getEventName()));
		
		stepImage.setImageDrawable(getResources().getDrawable(R.drawable.step3_on));

		smsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is set before saving, so SaveJointsTask opens the SMS app once the
				// update succeeds.
				smsConfirmed = true;	
				saveAndNotify();		
			}
		});
			
		saveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// After an SMS-confirmed save, the button shows the finishing dialog only if
					// the event was created, and otherwise does nothing. Before any SMS choice, it
					// asks first through showSmsDialog.
					if (smsConfirmed){
					   if (eventCreated)
						  new AlertDialog.Builder(getActivity(), R.style.PosteDialogCompat)
		                  .setTitle(getString(R.string.fp_create_event_title))
		                  .setMessage(getString(R.string.fp_create_event_msg)).setCancelable(false)
		                  .setPositiveButton(getString(R.string.fp_ok), new DialogInterface.OnClickListener() {
		                      @Override
		                      public void onClick(DialogInterface dialog, int id) {
		                          getActivity().finish();
		                      }
		                  })
		                  .create().show();
					}
					else
						showSmsDialog();
				}
			});
			
			// Counts guests whose msisdn is not exactly the user's number. For example, the
			// organizer plus two guests gives 2. A count of 0 disables the SMS button and enables
			// save.
			int groupSize = 0;
			for (Guest g : getPool().getGuests()) 
			  if (!isOwnNumber(g.getMsisdn())) groupSize++;
			smsNumberLabel.setText(Integer.toString(groupSize));
			
			if (groupSize==0){
				saveButton.setEnabled(true);
				smsButton.setEnabled(false);
			}
	}
	
	private void removeOwnParticipant() {
		// Removes index 0 only while it is still the organizer, so a repeated save does not drop a
		// guest. It runs before the request is built, so the organizer is left out of the created event.
		if (guestArgs.getBoolean("MyOwnGuest")==false && !getPool().getGuests().isEmpty()
				&& isOwnNumber(getPool().getGuests().get(0).getMsisdn()))
		   getPool().getGuests().remove(0);
	}
	
	/**
	 * OK clicks the SMS button, which sets smsConfirmed and saves. Cancel saves without SMS, which
	 * leads to the closing dialog after the update.
	 */
	private void showSmsDialog() {
		new AlertDialog.Builder(getActivity(), R.style.PosteDialogCompat)
        .setTitle(getString(R.string.fp_sms_title)).setCancelable(false)
        .setMessage(getString(R.string.fp_sms_popup))
        .setPositiveButton(getString(R.string.fp_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            	smsButton.performClick();
            }
        })
        .setNegativeButton(getString(R.string.fp_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            	dialog.dismiss();
            	saveAndNotify();
            }
        })
        .create().show();
	}
	

	/**
	 * Flags are set and the organizer may be removed before the request wraps getOrganizer, the
	 * same Event that getPool returns.
	 */
	private void saveAndNotify() {
		prepareRequest();
		removeOwnParticipant();				
    	new CreateJointsTask(getActivity()).execute(
				  		new CreateEventRequest(((WizardOrganizerActivity)getActivity()).getOrganizer()));	
	}


	/**
	 * Exact string equality, unlike the two-way containment checks used elsewhere.
	 */
	private boolean isOwnNumber(String c) { return c.equals(((PMApp)getActivity().getApplication()).getAuthStore().getMsisdn()); }

	
	/**
	 * Fixed string flags and a fixed PAN value are written to the Event before every create.
	 */
	private void prepareRequest() {
		getPool().setCashAllowed("false");
		getPool().setCcAssociated("false");
		getPool().setPpAssociated("true");
		getPool().setPanPP("1234567890");
	}
	
	/**
	 * Collects msisdns that do not overlap the user's number in either direction, joined with ";".
	 * For example, "111;222;" loses its trailing separator to become "smsto:111;222". If none
	 * remain, no SMS app is opened.
	 */
	public void sendSmsInvites() {
		
		StringBuffer strBuf = new StringBuffer();
		for (Guest g : getPool().getGuests()) {
			if (!g.getMsisdn().contains(((PMApp)getActivity().getApplication()).getAuthStore().getMsisdn()) && !((PMApp)getActivity().getApplication()).getAuthStore().getMsisdn().contains(g.getMsisdn()))
				strBuf.append(g.getMsisdn()+";");
		}
		String numbers = strBuf.toString();
		
		if (!(numbers.equalsIgnoreCase(""))){
			numbers = numbers.substring(0, (numbers.length()-1));
			String stringToInit = smsInput.getHint().toString();
			if (!smsInput.getText().toString().equalsIgnoreCase(""))
				stringToInit = smsInput.getText().toString();
			Uri uri = Uri.parse("smsto:"+numbers);
			Intent smsSendIntent = new Intent(Intent.ACTION_SENDTO, uri);
			// The "sms_body" extra prefills the message in the messaging app.
			smsSendIntent.putExtra("sms_body", stringToInit);
			startActivity(smsSendIntent);
		}
	}

	public Event getPool() {
		return ((WizardOrganizerActivity)getActivity()).getOrganizer();
	}
	
	/**
	 * onPostExecute casts the raw result and routes it to handleResponse.
	 */
	private class CreateJointsTask extends CreateEventService {

		protected CreateJointsTask(FragmentActivity activity) {
			super(activity);
		}

		@Override
		public void onPostExecute(Object result) {
		    handleResponse((TransactionEventInfo)result);
		}

		@Override
		public void handleResponse(TransactionEventInfo result) {
			super.handleResponse(result);
			
			// On success, every returned guest gets an empty reference before the event is sent
			// back in an update request.
			if(result.isSuccess()){
				eventCreated = result.isSuccess();
				ArrayList<Guest> gList = new ArrayList<Guest>();
				for (Guest g : result.getEvent().getGuests()){
					g.setReference("");
					gList.add(g);
				}
				result.getEvent().setGuests(gList);
				new SaveJointsTask(getActivity()).execute(new UpdateEventRequest(result.getEvent()));
			}
			else{
				// Resetting the flag makes the save button offer the SMS dialog again. The
				// server's description is shown as a toast.
				smsConfirmed = false;
				Toast.makeText(getContext(), result.getResponseDescription(), Toast.LENGTH_SHORT).show(); 

			}
		}
	}
	
	private class SaveJointsTask extends UpdateEventService {

		private Context context;

		protected SaveJointsTask(FragmentActivity activity) {
			super(activity);
			context = activity;
		}

		@Override
		public void onPostExecute(Object result) {
		    handleResponse((TransactionEventSummary)result);
		}

		@Override
		public void handleResponse(TransactionEventSummary result) {
			super.handleResponse(result);
			
			// On success, it requests notification info using a new Event that carries only the
			// id. It then blocks the SMS button and back navigation, so the saved event is not
			// created again from this screen.
			if(result.isSuccess()){
				  Event e = new Event();
				  e.setEventId(result.getEvent().getEventId());
				  new CollectRecipientsTask(getActivity()).execute(new GetNotificationInfoRequest(e));
				  smsButton.setEnabled(false);
				  ((WizardOrganizerActivity) getActivity()).setBackAllowed(false);
				  if (smsConfirmed)
				    sendSmsInvites();	
				  else
					new AlertDialog.Builder(getActivity(), R.style.PosteDialogCompat)
                       .setTitle(getString(R.string.fp_create_event_title))
                       .setMessage(getString(R.string.fp_create_event_msg)).setCancelable(false)
                       .setPositiveButton(getString(R.string.fp_ok), new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialog, int id) {
                               getActivity().finish();
                           }
                       })
                       .create().show();
			}
		}
	}
	
	/**
	 * Passes false as the service's second constructor argument. handleResponse does the work.
	 */
	public class CollectRecipientsTask extends GetNotificationInfoService {

		private Context context;
		
		protected CollectRecipientsTask(FragmentActivity activity) {
			super(activity,false);
			context=activity;
		}

		@Override
		public void onPostExecute(Object result) {
			  handleResponse((TransactionEventDetail)result);
		}
		
		@Override
		public void handleResponse(TransactionEventDetail result) {
			super.handleResponse(result);
			
			try{
			    if (result.isSuccess()){
				  // Collects unique, non-empty application ids of guests whose msisdn does not
				  // overlap the user's number. For example, the ids ["a", "", "a"] give ["a"].
				  ArrayList<String> registrationList = new ArrayList<String>();								
				  for (Guest g : result.getEvent().getGuests()){
					if (!g.getMsisdn().contains(((PMApp)getActivity().getApplication()).getAuthStore().getMsisdn()) && !((PMApp)getActivity().getApplication()).getAuthStore().getMsisdn().contains(g.getMsisdn())
							&& g.getApplicationId()!=null)					
					for (String s: g.getApplicationId())
					  if (s!=null && !s.equalsIgnoreCase("") && !registrationList.contains(s))
						registrationList.add(s);					
				  }						
				  
				  // Prepare the push notification
				  String pushTitle = getString(R.string.pushtype_send);
			      String notificationMessage = getString(R.string.create_event_not, result.getEvent().getEventName());
			      String eventId = result.getEvent().getEventId();
			      String mobileId = "";
			      
			      // Push type code derived from the event id
			      int pushTypeCode = eventId.hashCode() + 3;
			      String pushType = getString(R.string.not_create_title);
			      // The payload string resource is formatted with the code and the title text.
			      // mobileId stays empty.
			      String payload = getString(R.string.ff_payload, pushTypeCode, pushType);
			      new SendInviteTask(getActivity(), false).execute(new PushNotificationRequest(pushTitle, notificationMessage, eventId, mobileId, payload, registrationList));
			
			    }else
				  Toast.makeText(context, result.getResponseDescription(), Toast.LENGTH_SHORT).show();
			}catch(Exception e){
				// Any exception while building the push shows a generic toast and closes the
				// wizard.
				Toast.makeText(context, getString(R.string.genericError), Toast.LENGTH_SHORT).show();
				getActivity().finish();
			}
		}
	}
	
	
	/**
	 * handleResponse only delegates to the service. The push result is not inspected here.
	 */
	public class SendInviteTask extends PushNotificationService {

		private Context context;
		
		protected SendInviteTask(FragmentActivity activity, boolean cancellable) {
			super(activity,false);
			context = activity;
		}

		@Override
		public void onPostExecute(Object result) {
			  handleResponse((PushNotificationResponse)result);
		}

		
		@Override
		public void handleResponse(PushNotificationResponse result) {
			super.handleResponse(result);

		}
	}
	
}
