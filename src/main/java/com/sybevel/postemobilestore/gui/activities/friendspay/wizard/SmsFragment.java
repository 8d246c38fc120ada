package com.sybevel.postemobilestore.gui.activities.friendspay.wizard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.h;
import android.support.v7.app.d;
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

/**
 * Third wizard step. In order, it creates the event, updates it, fetches recipients and sends the
 * push; on the SMS path it then opens the messaging app.
 */
public class SmsFragment extends Fragment {
	
	ImageView stepImage;
	
	Button saveButton;
	Button smsButton;
	
	EditText smsInput;
	TextView smsNumberLabel;
	
	private Bundle guestArgs;
	/**
	 * Set by the SMS path and reset to false when creation fails. eventCreated turns true only on
	 * a successful create.
	 */
	public boolean smsConfirmed = false;
	public boolean eventCreated = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    View rootView = inflater.inflate(R.layout.wizard_organizer_3, null, false);
	    b_(true);
	
	    stepImage = (ImageView) rootView.findViewById(R.id.step_3);
	    
	    saveButton = (Button) rootView.findViewById(R.id.btn_cnt_sav);
	    
	    smsInput = (EditText) rootView.findViewById(R.id.et_sms);
        smsButton = (Button) rootView.findViewById(R.id.btn_sms);
	    smsNumberLabel = (TextView) rootView.findViewById(R.id.tv_sms_nr);

	    // Carries the "MyOwnGuest" flag from ParticipantsFragment.
	    guestArgs = m();
	    setupSmsStep();
	    
	    return rootView;
	}
	
	private void setupSmsStep() {
		smsInput.setText(a(R.string.fp_sms, getPool().getEventName()));
		
		stepImage.setImageDrawable(s().getDrawable(R.drawable.step3_on));

		smsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				smsConfirmed = true;	
				saveAndNotify();		
			}
		});
			
		saveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Before the SMS choice, Save asks about SMS. Afterwards it shows the closing
					// dialog only once the event exists.
					if (smsConfirmed){
					   if (eventCreated)
						  new d.a_2 (r(), R.style.PosteDialogCompat)
		                  .a(c(R.string.fp_create_event_title))
		                  .b(c(R.string.fp_create_event_msg)).a(false)
		                  .a(c(R.string.fp_ok), new DialogInterface.OnClickListener() {
		                      @Override
		                      public void onClick(DialogInterface dialog, int id) {
		                          r().finish();
		                      }
		                  })
		                  .b().show();
					}
					else
						showSmsDialog();
				}
			});
			
			// Counts guests whose number differs from the user's. With none, SMS is disabled and
			// Save is enabled.
			int groupSize = 0;
			for (Guest g : getPool().getGuests()) 
			  if (!isOwnNumber(g.getPhoneNumber())) groupSize++;
			smsNumberLabel.setText(Integer.toString(groupSize));
			
			if (groupSize==0){
				saveButton.setEnabled(true);
				smsButton.setEnabled(false);
			}
	}
	
	private void removeOwnParticipant() {
		// Relies on the organizer sitting at index 0. It runs before the request is built, so the
		// organizer is left out of the created event.
		if (guestArgs.getBoolean("MyOwnGuest")==false)
		   getPool().getGuests().remove(0);
	}
	
	private void showSmsDialog() {
		new d.a_2 (r(), R.style.PosteDialogCompat)
        .a(c(R.string.fp_sms_title)).a(false)
        .b(c(R.string.fp_sms_popup))
        .a(c(R.string.fp_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            	// OK routes through the SMS button so that smsConfirmed is set before saving.
            	// Cancel saves without SMS.
            	smsButton.performClick();
            }
        })
        .b(c(R.string.fp_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            	dialog.dismiss();
            	saveAndNotify();
            }
        })
        .b().show();
	}
	

	/**
	 * Order matters: the flags are set and the organizer is removed before the request copies the
	 * Event.
	 */
	private void saveAndNotify() {
		prepareRequest();
		removeOwnParticipant();				
    	new CreateJointsTask(r()).execute(
				  		new CreateEventRequest(((WizardOrganizerActivity)r()).getOrganizer()));	
	}


	/**
	 * Exact match, unlike the two-way containment checks used elsewhere.
	 */
	private boolean isOwnNumber(String c) { return c.equals(((PMApp)r().getApplication()).getUser().getPhoneNumber()); }

	
	private void prepareRequest() {
		getPool().setCashAllowed("false");
		getPool().setCcAssociated("false");
		getPool().setPpAssociated("true");
		getPool().setPanPP("1234567890");
	}
	
	public void sendSmsInvites() {
		
		StringBuffer strBuf = new StringBuffer();
		for (Guest g : getPool().getGuests()) {
			// Skips any number that contains, or is contained in, the user's number. Each kept
			// number gets a ';' appended, e.g. "333111;333222;", and the trailing one is cut
			// below.
			if (!g.getPhoneNumber().contains(((PMApp)r().getApplication()).getUser().getPhoneNumber()) && !((PMApp)r().getApplication()).getUser().getPhoneNumber().contains(g.getPhoneNumber()))
				strBuf.append(g.getPhoneNumber()+";");
		}
		String numbers = strBuf.toString();
		
		if (!(numbers.equalsIgnoreCase(""))){
			numbers = numbers.substring(0, (numbers.length()-1));
			// The hint is used as the body when the text field is empty.
			String stringToInit = smsInput.getHint().toString();
			if (!smsInput.getText().toString().equalsIgnoreCase(""))
				stringToInit = smsInput.getText().toString();
			// smsto: with an "sms_body" extra opens the messaging app prefilled with these
			// recipients and this text.
			Uri uri = Uri.parse("smsto:"+numbers);
			Intent smsSendIntent = new Intent(Intent.ACTION_SENDTO, uri);
			smsSendIntent.putExtra("sms_body", stringToInit);
			a(smsSendIntent);
		}
	}

	public Event getPool() {
		return ((WizardOrganizerActivity)r()).getOrganizer();
	}
	
	private class CreateJointsTask extends CreateEventService {

		protected CreateJointsTask(h activity) {
			super(activity);
		}

		@Override
		public void onPostExecute(Object result) {
		    onResult((TransactionEventInfo)result);
		}

		@Override
		public void onResult(TransactionEventInfo result) {
			super.onResult(result);
			
			if(result.isSuccess()){
				eventCreated = result.isSuccess();
				ArrayList<Guest> gList = new ArrayList<Guest>();
				for (Guest g : result.getEvent().getGuests()){
					// Every guest reference is blanked before the update request is sent.
					g.setReference("");
					gList.add(g);
				}
				result.getEvent().setGuests(gList);
				new SaveJointsTask(r()).execute(new UpdateEventRequest(result.getEvent()));
			}
			else{
				smsConfirmed = false;
				Toast.makeText(q(), result.getMessage(), Toast.LENGTH_SHORT).show(); 

			}
		}
	}
	
	private class SaveJointsTask extends UpdateEventService {

		private Context context;

		protected SaveJointsTask(h activity) {
			super(activity);
			context = activity;
		}

		@Override
		public void onPostExecute(Object result) {
		    onResult((TransactionEventSummary)result);
		}

		@Override
		public void onResult(TransactionEventSummary result) {
			super.onResult(result);
			
			if(result.isSuccess()){
				  Event e = new Event();
				  // Only the event id is sent to fetch notification info.
				  e.setEventId(result.getEvent().getEventId());
				  new CollectRecipientsTask(r()).execute(new GetNotificationInfoRequest(e));
				  smsButton.setEnabled(false);
				  ((WizardOrganizerActivity) r()).setEventPending(false);
				  if (smsConfirmed)
				    sendSmsInvites();	
				  else
					new d.a_2 (r(), R.style.PosteDialogCompat)
                       .a(c(R.string.fp_create_event_title))
                       .b(c(R.string.fp_create_event_msg)).a(false)
                       .a(c(R.string.fp_ok), new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialog, int id) {
                               r().finish();
                           }
                       })
                       .b().show();
			}
		}
	}
	
	public class CollectRecipientsTask extends GetNotificationInfoService {

		private Context context;
		
		protected CollectRecipientsTask(h activity) {
			super(activity,false);
			context=activity;
		}

		@Override
		public void onPostExecute(Object result) {
			  onResult((TransactionEventDetail)result);
		}
		
		@Override
		public void onResult(TransactionEventDetail result) {
			super.onResult(result);
			
			try{
			    if (result.isSuccess()){
				  ArrayList<String> registrationList = new ArrayList<String>();								
				  for (Guest g : result.getEvent().getGuests()){
					// Collects each non-empty registration id once, skipping guests whose number
					// matches the user's.
					if (!g.getPhoneNumber().contains(((PMApp)r().getApplication()).getUser().getPhoneNumber()) && !((PMApp)r().getApplication()).getUser().getPhoneNumber().contains(g.getPhoneNumber())
							&& g.getRegistrationIds()!=null)					
					for (String s: g.getRegistrationIds())
					  if (s!=null && !s.equalsIgnoreCase("") && !registrationList.contains(s))
						registrationList.add(s);					
				  }						
				  
				  // Prepare the push notification
				  String pushTitle = c(R.string.pushtype_send);
			      String notificationMessage = a(R.string.create_event_not, result.getEvent().getEventName());
			      String eventId = result.getEvent().getEventId();
			      String mobileId = "";
			      
			      // Push type code derived from the event id
			      int pushTypeCode = eventId.hashCode() + 3;
			      String pushType = c(R.string.not_create_title);
			      String payload = a(R.string.ff_payload, pushTypeCode, pushType);
			      new SendInviteTask(r(), false).execute(new PushNotificationRequest(pushTitle, notificationMessage, eventId, mobileId, payload, registrationList));
			
			    }else
				  Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
			}catch(Exception e){
				// Any exception in building the push shows a generic error and closes the wizard.
				Toast.makeText(context, c(R.string.genericError), Toast.LENGTH_SHORT).show();
				r().finish();
			}
		}
	}
	
	
	public class SendInviteTask extends PushNotificationService {

		private Context context;
		
		protected SendInviteTask(h activity, boolean cancellable) {
			super(activity,false);
			context = activity;
		}

		@Override
		public void onPostExecute(Object result) {
			  onResult((PushNotificationResponse)result);
		}

		
		@Override
		public void onResult(PushNotificationResponse result) {
			super.onResult(result);

		}
	}
	
}
