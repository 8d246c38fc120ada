/*
 * Fills a code field from an incoming SMS using the Play Services SMS Retriever API. The host
 * calls setPromptAndPattern after the view exists, then startSmsRetriever. When the retriever
 * starts, a receiver is registered on the activity, and the first successful message fills the
 * field with the pattern's first match, or the whole text. receiverRegistered guards both
 * unregister paths, onPause and onReceive, so the receiver is unregistered at most once.
 */
package com.sybevel.postemobilestore.gui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.sybevel.postemobilestore.R;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSReceivingFragment extends Fragment {

    private TextView titleView;
    private TextView labelView;
    private EditText valueField;
    private ProgressBar progressBar;
    /**
     * Created in onCreateView; the same instance is registered and unregistered.
     */
    private SmsReceiver smsReceiver;
    /**
     * True between a successful retriever start and unregistering. It prevents unregisterReceiver
     * from being called on a receiver that isn't registered, which throws
     * IllegalArgumentException.
     */
    private boolean receiverRegistered;
    /**
     * Regular expression that extracts the code; null means no extraction is tried.
     */
    private String pattern;

    private final static List<String> senderWhitelist = Arrays.asList("+395550100100","5550100", "StoreAlerts");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smsreading, container, false);

        valueField = (EditText) view.findViewById(R.id.value);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        titleView = (TextView) view.findViewById(R.id.title);
        labelView = (TextView) view.findViewById(R.id.label);
        smsReceiver = new SmsReceiver();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Nothing re-registers the receiver on resume, so the caller must call startSmsRetriever
        // again.
        if (receiverRegistered) {
            getActivity().unregisterReceiver(smsReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Il titolo della sezione
     */
    public void setPromptAndPattern(int title, int label, String pattern) {
        this.titleView.setText(title);
        this.labelView.setText(label);
        this.pattern = pattern;
    }

    public void startSmsRetriever() {
        // The task completes asynchronously, so registration happens later in one of the
        // listeners.
        Task<Void> task = SmsRetriever.getClient(getContext()).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.i("test", "OnSuccessListener");
                receiverRegistered = true;

                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
                // From Android 13 a receiver for another app's broadcast (Play Services) must say so.
                if (android.os.Build.VERSION.SDK_INT >= 33)
                    getActivity().registerReceiver(smsReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null, Context.RECEIVER_EXPORTED);
                else
                    getActivity().registerReceiver(smsReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null);
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                receiverRegistered = false;
                e.printStackTrace();

            }
        });


        // Shown at once, before the task result; only a successful message hides it again, so it
        // stays visible after a failure.
        progressBar.setVisibility(View.VISIBLE);
    }

    public String getEnteredValue() {
        return valueField.getText().toString();
    }

    public void setEnteredValue(String value) {
        valueField.setText(value);
    }

    /**
     * Inner class so it can reach the fragment's fields and views.
     */
    public class SmsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);


                // Only SUCCESS is handled. Any other status leaves the progress bar shown and the
                // receiver registered.
                switch(status.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        // Get SMS message contents
                        String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);

                        progressBar.setVisibility(View.GONE);

                        // Extract the code from the message using the configured pattern
                        if (pattern != null) {
                            // This local variable hides the field, hence the qualified
                            // SMSReceivingFragment.this.pattern.
                            Pattern pattern = Pattern.compile(SMSReceivingFragment.this.pattern);
                            Matcher matcher = pattern.matcher(message);
                            // find takes the first match anywhere in the text. Example: pattern
                            // "\d{6}" on "Code 123456 ok" gives "123456".
                            if (matcher.find()) {
                                valueField.setText(matcher.group());
                            }
                        }

                        // If there is no pattern or no match and the field is empty, the whole
                        // message is used. If the field already held text, it is kept.
                        if (valueField.getText().toString().isEmpty()) {
                            valueField.setText(message);
                        }

                        // Unregisters after the first handled message, so later messages are not
                        // processed.
                        if (receiverRegistered) {
                            getActivity().unregisterReceiver(smsReceiver);
                            receiverRegistered = false;
                        }
                        break;
                }
            }
        }
    }
}
