/*
 * Runs a SIM top-up screen. The user picks their own SIM or another number, and a child payment
 * fragment supplies the amount, payment method and card. Confirming goes through lock-screen,
 * login and PIN activities, whose results come back through onActivityResult and move the flow on.
 * When VPOS or CDC is selected, a refill start request opens a web page, its result triggers a
 * verify request, and the result dialog can send a close request. Other methods collect a PIN that
 * onResume sends through PaymentService. Opening or resuming without a pending PIN runs a version
 * check that, for TSM SIMs, binds a synchronization service whose reply restores the secure mode
 * and card list.
 */
package com.sybevel.postemobilestore.gui.activities.recharge;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.core.actions.TrackingHelper;
import com.sybevel.postemobilestore.dialog.VoiceSession;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.LandingpageActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.core.PinPushActivity;
import com.sybevel.postemobilestore.gui.activities.main.MainActivity;
import com.sybevel.postemobilestore.gui.activities.recharge.fragment.PaymentFragmentRechargeSim;
import com.sybevel.postemobilestore.gui.utilities.FieldValidator;
import com.sybevel.postemobilestore.gui.utilities.SessionUtils;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;
import com.sybevel.postemobilestore.service.gateway.invoke.PaymentService;
import com.sybevel.postemobilestore.service.request.PaymentRequest;
import com.sybevel.postemobilestore.service.gateway.tasks.VersionCheckTask;
import com.sybevel.postemobilestore.service.gateway.tasks.request.SimCredentials;
import com.sybevel.postemobilestore.service.gateway.tasks.request.VersionCheckRequest;
import com.sybevel.postemobilestore.service.gateway.tasks.response.GatewayResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.refill.close.RefillCloseTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.refill.close.request.RefillCloseRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.refill.start.RefillStartTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.refill.start.request.RefillStartRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.refill.start.response.RefillStartData;
import com.sybevel.postemobilestore.service.trustedServiceManager.refill.start.response.RefillStartResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.refill.verify.RefillVerifyTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.refill.verify.request.RefillVerifyRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.refill.verify.response.RefillVerifyResponse;
import com.sybevel.postemobilestore.toolkit.activities.BaseFragment;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment2;
import com.sybevel.postemobilestore.toolkit.dialog.ImageHeaderDialogFragment;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.dialog.ProgressDialogFragment;
import com.sybevel.postemobilestore.toolkit.util.ContactsHelper;
import com.sybevel.postemobilestore.toolkit.util.NetworkUtils;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as click listener for the three buttons, as listener for the SIM radio group and as handler
 * of voice session callbacks, so these methods receive events from views and from the voice
 * session alike.
 */
public class SimRechargeFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, VoiceSession.VoiceActionHandler
{
  // Request code of the landing page lock screen
  private static final int PLATFORM = 125;

  /**
   * Number typed or picked for another SIM. submitPurchase, startPinActivity, onResume and
   * buildResultMessage read it whenever the other-SIM radio is checked.
   */
  private EditText phoneEdit;
  /**
   * Radio button for the own SIM; onResume disables it when the SIM is a TSM SIM that is not
   * active.
   */
  private View mySimView;
  private TextView saveButton;
  private TextView loadButton;
  private Button confirmButton;
  private RadioGroup simGroup;
  /**
   * Child fragment looked up in onActivityCreated; it is the only source of amount, payment type,
   * card and CVV2 for every request built here.
   */
  private PaymentFragmentRechargeSim paymentFragment;

  private PMApp appInstance;
  private MainActivity mainActivity;
  private ProgressDialogFragment progressDialog;
  private VoiceSession voiceCommand;

  /**
   * Payment id taken from the refill start response; the later verify and close requests reuse it,
   * so it must survive the round trip through the web view activity.
   */
  private String rechargeReference;
  /**
   * Becomes true when the voice session confirms, is forwarded to the PIN activity as
   * voiceActionKey, and is reset on any cancelled activity result.
   */
  private boolean confirmed = false;
  /**
   * Uptime in milliseconds of the last accepted voice start; starting at 0 lets the first request
   * pass once the device has been up longer than two seconds.
   */
  private long lastVoiceTime = 0;

  /**
   * Created only when the other-SIM radio is checked, so it stays null until the user has chosen
   * another number at least once.
   */
  private FieldValidator phoneValidator;
  /**
   * PIN returned by the PIN activity; onResume sends the payment with it and sets it back to null,
   * and while it is non-null onResume skips the synchronization.
   */
  private String pin = null;

  /**
   * Fields handed to the voice session, keyed by script step; the LinkedHashMap keeps the order in
   * which buildVoiceParams inserts them.
   */
  private LinkedHashMap<String, Object> voiceParams;
  /**
   * Either empty, "mySim" or "otherSim"; empty means the voice session has not yet chosen a SIM,
   * which buildVoiceParams turns into mode "1".
   */
  private String simChoice = "";
  /**
   * Default key of the voice script, "1", "2" or "3", set by buildVoiceParams and
   * startVoiceCommand and passed to the session.
   */
  private String voiceMode = "1";
  /**
   * Current binding to the synchronization service; non-null only between a bind in
   * SynchronizeSimTask and the next unbindSync.
   */
  private ServiceConnection syncConnection;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Needed so onPrepareOptionsMenu and onOptionsItemSelected are called for this fragment.
    setHasOptionsMenu(true);
    View view = inflater.inflate(R.layout.sim_recharge, container, false);

    phoneEdit = (EditText) view.findViewById(R.id.phone);
    mySimView = view.findViewById(R.id.mySim);
    saveButton = (TextView) view.findViewById(R.id.save);
    // Save and load stay disabled until onCheckedChanged switches to another SIM.
    saveButton.setEnabled(false);
    saveButton.setOnClickListener(this);
    loadButton = (TextView) view.findViewById(R.id.load);
    loadButton.setEnabled(false);
    loadButton.setOnClickListener(this);
    confirmButton = (Button) view.findViewById(R.id.confirm);
    confirmButton.setOnClickListener(this);
    simGroup = (RadioGroup) view.findViewById(R.id.whichSim);
    simGroup.setOnCheckedChangeListener(this);

    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);

    // The cast requires the host to be MainActivity; onOptionsItemSelected and onClick call its
    // showInfo and requestContactsPermission.
    mainActivity = (MainActivity) getActivity();
    if (getActivity() != null)
      appInstance = (PMApp) getActivity().getApplication();
    progressDialog = new ProgressDialogFragment();

    // The payment fragment is declared in the layout, so it exists here, after onCreateView.
    paymentFragment = (PaymentFragmentRechargeSim) getChildFragmentManager().findFragmentById(R.id.payment);

    paymentFragment.setAmountEnabled(true, false);
    paymentFragment.selectDefaultCard();
    // Limits the amount to three typed characters.
    paymentFragment.setAmountMaxLength(3);
    // A voice session starts straight away when the fragment was opened with the voiceActionKey
    // argument set to true.
    if (getArguments() != null && getArguments().getBoolean("voiceActionKey", false))
      startVoiceCommand();

    appInstance.trackScreen("SimRechargeFragment");
    // The version check is built from the stored MSISDN and birth date.
    SimCredentials simCredentials = new SimCredentials(appInstance.getAuthStore().getMsisdn(), appInstance.getAuthStore().getBirthDate());
    VersionCheckRequest versionCheckRequest = new VersionCheckRequest(simCredentials);
    // Same sync as in onResume() when no PIN is pending, so opening the screen can start it more than
    // once.
    new SynchronizeSimTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, versionCheckRequest);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    try
    {
      super.onActivityResult(requestCode, resultCode, data);

      if (resultCode == Activity.RESULT_OK)
      {
        // A successful lock screen (PLATFORM) leads on to login; after login the flow continues in
        // the next branch.
        if (requestCode == PLATFORM)
          startActivityForResult(new Intent(getActivity(), LoginActivity.class), LoginActivity.getRequestCode());
        else if (requestCode == LoginActivity.getRequestCode())
        {
          // An inactive TSM cannot be topped up as the own SIM, so only a generic error dialog is
          // shown.
          if (!appInstance.getAuthStore().getAccount().getVirtualSimInfo().isTsmActive() && simGroup.getCheckedRadioButtonId() == R.id.mySim)
            new MessageDialog().show(getFragmentManager(), getString(R.string.resultTitle), getString(R.string.genericError), false);
          else
          {
            // Payment permission is checked again after login, since the login activity ran in
            // between.
            if (paymentFragment.checkPaymentAllowed())
            {
              // VPOS and CDC go through a confirmation dialog and submitPurchase; any other method
              // continues with the PIN activity.
              if (paymentFragment.isVposSelected() || paymentFragment.isCdcSelected())
              {
                String paymentDescription = "";
                // The description shows the own MSISDN or the typed number; if neither radio is
                // checked it stays empty.
                switch (simGroup.getCheckedRadioButtonId())
                {
                  case R.id.mySim:
                	  paymentDescription = getString(R.string.simrecharge_payment_description, paymentFragment.getAmount(), appInstance.getAuthStore().getMsisdn());
                    break;
                  case R.id.otherSim:
                	  paymentDescription = getString(R.string.simrecharge_payment_description, paymentFragment.getAmount(), phoneEdit.getText().toString());
                    break;
                }

                new ConfirmDialogFragment2().show(
                	getFragmentManager(),
                    getString(R.string.simrecharge_payment_title),
                    paymentDescription,
                    new DialogInterface.OnClickListener()
                    {
                      @Override
                      public void onClick(DialogInterface dialog, int which)
                      {
                        submitPurchase();
                        dialog.dismiss();
                      }
                    }, 
                    new DialogInterface.OnClickListener()
                    {
                      @Override
                      public void onClick(DialogInterface dialog, int which)
                      {
                        dialog.dismiss();
                      }
                    }
                );
              }
              else startPinActivity();
            }
          }
        }
        else if (requestCode == PinPushActivity.getRequestCode())
          pin = data.getStringExtra("keyPin");
        else if (requestCode == 0)
        {
          // The first element of the returned pair is used as the phone number.
          String[] contactData = ContactsHelper.readContactNameAndNumber(getActivity(), data.getData());
          String phoneResult = contactData[0];

          // Strips the +39 prefix and all spaces, so "+39 333 123 4567" becomes "3331234567".
          if(phoneResult.startsWith("+39"))
        	  phoneResult = phoneResult.substring(3);
          phoneResult = phoneResult.replaceAll(" ", "");

          phoneEdit.setText(phoneResult);
        }
        else if (requestCode == RechargeSimWebviewActivity.getRequestCode())
        {
          RefillVerifyRequest refillVerifyRequest = new RefillVerifyRequest(appInstance.getAuthStore().getAccount().getVirtualSimInfo().getIccid(), rechargeReference, true, null, null);
          new PurchaseResultTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, refillVerifyRequest);
        }
      }
      else if (resultCode == Activity.RESULT_CANCELED)
      {
        // A cancelled web payment is verified only when it returns that extra; its value goes into
        // the request with the flag false.
        if (requestCode == RechargeSimWebviewActivity.getRequestCode() && data != null && data.getStringExtra("JANE_CONTROLLA_QUESTA") != null)
        {
          RefillVerifyRequest refillVerifyRequest = new RefillVerifyRequest(appInstance.getAuthStore().getAccount().getVirtualSimInfo().getIccid(),
              rechargeReference, false, data.getStringExtra("JANE_CONTROLLA_QUESTA"), null);
          new PurchaseResultTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, refillVerifyRequest);
        }
        // Any cancelled result clears the voice confirmation so a later PIN screen is not opened
        // as voice-confirmed.
        confirmed = false;
      }
    }
    catch (Exception e)
    {
      // Any failure while handling a result shows a generic error and finishes getActivity().
      e.printStackTrace();
      if (getActivity() != null)
      {
        Toast.makeText(getActivity(), R.string.genericError, Toast.LENGTH_SHORT).show();
        getActivity().finish();
      }
    }
  }

  @Override
  public void onResume()
  {
    super.onResume();

    // With a PIN pending the screen is resuming from the PIN activity, so the sync and its
    // progress dialog are not started again.
    if (pin == null)
    {
      SimCredentials simCredentials = new SimCredentials(appInstance.getAuthStore().getMsisdn(), appInstance.getAuthStore().getBirthDate());
      VersionCheckRequest versionCheckRequest = new VersionCheckRequest(simCredentials);
      new SynchronizeSimTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, versionCheckRequest);
    }

    // An inactive TSM forces the other-SIM choice and blocks selecting the own SIM.
    if (appInstance.getAuthStore().getAccount().getVirtualSimInfo().isTsmSim() && !appInstance.getAuthStore().getAccount().getVirtualSimInfo().isTsmActive())
    {
      mySimView.setEnabled(false);
      simGroup.check(R.id.otherSim);
    }

    // Chooses the CRM code from SIM and payment type: for example own SIM with CDC gives "D090"
    // and sends the CVV2 as recipient. If no method matches, crmCode stays null.
    if (pin != null)
    {
      String crmCode = null;
      String recipient = null;
      String phone = null;

      int sim = simGroup.getCheckedRadioButtonId();
      switch (sim)
      {
        case R.id.mySim:
        {
          if (paymentFragment.isCcSelected())
          {
            crmCode = "D010";
          }
          else if (!paymentFragment.isPpSelected())
          {
            if (paymentFragment.isCdcSelected())
            {
              crmCode = "D090";
              recipient = paymentFragment.getCvv2();
            }
          }
          else
          {
            crmCode = "D001";
          }

          phone = appInstance.getAuthStore().getMsisdn();

          break;
        }

        case R.id.otherSim:
        {
          if (paymentFragment.isCcSelected())
          {
            crmCode = "D011";
          }
          else if (!paymentFragment.isPpSelected())
          {
            if (paymentFragment.isCdcSelected())
            {
              crmCode = "D091";
              recipient = paymentFragment.getCvv2();
            }
          }
          else
          {
            crmCode = "D002";
          }

          phone = phoneEdit.getText().toString();

          break;
        }
      }

      // The PIN, code, amount, number and recipient go into one PaymentService request run on the
      // thread pool.
      PaymentService mPaymentService = new PaymentService(getActivity(), false);
      PaymentRequest mPaymentRequest = new PaymentRequest(pin, crmCode, paymentFragment.getAmount(), null, phone, null, null, null, null, recipient);
      mPaymentService.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mPaymentRequest);

      // Clearing the PIN stops a later onResume from sending the same payment again.
      pin = null;
    }
  }

  @Override
  public void onDestroy()
  {
    // Unbinding runs before super.onDestroy while getActivity() can still be used for
    // unbindService.
    unbindSync();
    super.onDestroy();
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu)
  {
    super.onPrepareOptionsMenu(menu);
    // Relies on the menu, inflated elsewhere, containing an info item.
    menu.findItem(R.id.info).setVisible(true);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    int id = item.getItemId();

    if (id == R.id.info)
    {
      mainActivity.showInfo(R.string.SimRechargeInfo);
      return true;
    }
    else if (id == R.id.microphone)
    {
      startVoiceCommand();
      return(true);
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onClick(View v)
  {
    // Save needs a valid number before asking for contacts permission with code 1, the same value
    // onPageChanged uses to create a contact.
    if (v.getId() == saveButton.getId())
    {
      if (phoneValidator.validate())
      {
        try
        {
          mainActivity.requestContactsPermission(this, 1);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    else if (v.getId() == loadButton.getId())
    {
      try
      {
        // Load asks with code 2, which onPageChanged maps to the contact picker.
        mainActivity.requestContactsPermission(this, 2);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    else if (v.getId() == confirmButton.getId())
    {
      // With the own SIM selected the validator is never consulted, which matters because it only
      // exists after other SIM was chosen.
      if (simGroup.getCheckedRadioButtonId() == R.id.mySim || phoneValidator.validate())
      {
        if (paymentFragment.validateAmount())
        {
          if (paymentFragment.checkPaymentAllowed())
          {
            // PP opens the pmint_lock_pp lock screen; its PLATFORM result leads to login and then
            // to the PIN or confirmation step.
            if (paymentFragment.isPpSelected())
            {
              if (getActivity() != null)
              {
                Intent signOnlyIntent = new Intent(getActivity(), LandingpageActivity.class);
                signOnlyIntent.putExtra("landingpage", "pmint_lock_pp");
                signOnlyIntent.setAction("finish_action");
                startActivityForResult(signOnlyIntent, PLATFORM);
              }
            }
            else if (!paymentFragment.isCcSelected() || !SessionUtils.isSessionValid(getActivity()))
              startActivityForResult(new Intent(getActivity(), LoginActivity.class), LoginActivity.getRequestCode());
            else
            {
              if (getActivity() != null)
              {
                Intent signInAndSignIntent = new Intent(getActivity(), LandingpageActivity.class);
                signInAndSignIntent.putExtra("landingpage", "pmint_lock_bp");
                signInAndSignIntent.setAction("finish_action");
                startActivityForResult(signInAndSignIntent, PLATFORM);
              }
            }
          }
        }
      }
    }
  }

  @Override
  public void onPageChanged(int value)
  {
    // Value 1 creates a contact from the typed number; value 2 opens the picker whose result
    // arrives with request code 0.
    if (value == 1)
      ContactsHelper.createContact(getActivity(), phoneEdit.getText().toString());
    else if (value == 2)
      ContactsHelper.pickPhoneContact(this, 0);
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId)
  {
    // Choosing the own SIM disables number entry and clears any validation error left on the
    // field.
    if (checkedId == R.id.mySim)
    {
      phoneEdit.setOnFocusChangeListener(null);
      phoneEdit.setError(null);
      phoneEdit.setEnabled(false);
      saveButton.setEnabled(false);
      loadButton.setEnabled(false);

      simChoice = "mySim";
    }
    else
    {
      /*CONTROLLI SUL NUMERO DI TELEFONO*/
      phoneValidator = new FieldValidator(getActivity(), phoneEdit, true, R.array.errorPhone);

      phoneEdit.setEnabled(true);
      saveButton.setEnabled(true);
      loadButton.setEnabled(true);

      simChoice = "otherSim";
    }
  }

  private void startPinActivity()
  {
    Intent intent = new Intent(getActivity(), PinPushActivity.class);

    String summary;
    // The summary format receives number, amount and payment text in that order.
    if (R.id.mySim == simGroup.getCheckedRadioButtonId())
    	summary = String.format(getString(R.string.summarySimRecharge), appInstance.getAuthStore().getMsisdn(), paymentFragment.getAmount(), paymentFragment.getPaymentText());
    else
    	summary = String.format(getString(R.string.summarySimRecharge), phoneEdit.getText().toString(), paymentFragment.getAmount(), paymentFragment.getPaymentText());

    intent.putExtra("summary", summary);
    intent.putExtra("ENCRYPTED", true);
    intent.putExtra("DISPOSITIVE", true);
    // Tells the PIN activity whether the purchase was confirmed by voice.
    intent.putExtra("voiceActionKey", confirmed);
    startActivityForResult(intent, PinPushActivity.getRequestCode());
  }

  private void submitPurchase()
  {
    try
    {
      RefillStartRequest refillStartRequest = null;
      String iccid = appInstance.getAuthStore().getAccount().getVirtualSimInfo().getIccid();
      String timestamp = NetworkUtils.getCurrentTimestamp();
      // Commas are removed before parsing, so an amount of "50,00" becomes 5000.
      long amount = Long.parseLong(paymentFragment.getAmount().replace(",", ""));
      String paymentMode = Integer.toString(paymentFragment.getPaymentType());
      String phone = appInstance.getAuthStore().getMsisdn();
      String d = "Acquisto Ricarica Sim con Carta di Credito";
      int cardId = paymentFragment.getSelectedCard().getCardId();
      int recordId = paymentFragment.getSelectedCard().getRecordId();
      // Card type -2 is the only type for which the card is not saved.
      boolean saveCard = (paymentFragment.getSelectedCard().getType() != -2);

      // Both branches build the same request and differ only in the phone number sent.
      switch (simGroup.getCheckedRadioButtonId())
      {
        case R.id.mySim:
        {
          refillStartRequest = new RefillStartRequest(iccid, timestamp, d, amount, paymentMode, phone, saveCard, cardId, recordId);
          break;
        }
        case R.id.otherSim:
        {
          phone = phoneEdit.getText().toString();
          refillStartRequest = new RefillStartRequest(iccid, timestamp, d, amount, paymentMode, phone, saveCard, cardId, recordId);
          break;
        }
      }

      new PurchaseTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, refillStartRequest);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Builds the success text from a remote-config template; the own-SIM template gets amount and
   * result, the other-SIM one number, amount and result.
   */
  private String buildResultMessage(String serviceResult)
  {
    String resultMessage = "";
    try
    {
      String amount = paymentFragment.getAmount();

      switch (simGroup.getCheckedRadioButtonId())
      {
        case R.id.mySim:
        {
          String msg = RemoteConfigReader.getSimRechargeTuaOkPopup(appInstance.getRemoteConfig());
          if (msg != null)
            resultMessage = Html.fromHtml(String.format(msg, amount, serviceResult)).toString();
          break;
        }
        case R.id.otherSim:
        {
          String msg = RemoteConfigReader.getSimRechargeAltraOkPopup(appInstance.getRemoteConfig());
          String phone = phoneEdit.getText().toString();
          if (msg != null)
            resultMessage = Html.fromHtml(String.format(msg, phone, amount, serviceResult)).toString();
          break;
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return resultMessage;
  }

  private void resetState()
  {
    try
    {
      // The progress dialog is dismissed only when it is attached, so calling this twice does not
      // fail.
      if (progressDialog != null && progressDialog.isAdded())
        progressDialog.dismiss();
      // After sync the app returns to secure mode and card data and payment labels are reloaded.
      appInstance.setSecureMode(true);
      appInstance.refreshCards();
      paymentFragment.updatePaymentLabel();
      paymentFragment.refreshLastPan();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Called before each new bind, from onDestroy and after the sync reply, so at most one
   * connection is kept.
   */
  private void unbindSync()
  {
    if (syncConnection != null && getActivity() != null)
    {
      try
      {
        // unbindService throws IllegalArgumentException for a connection that is not bound, which
        // is caught here.
        getActivity().unbindService(syncConnection);
      }
      catch (IllegalArgumentException e)
      {
        e.printStackTrace();
      }
    }
    // Cleared even when no activity is available to unbind from.
    syncConnection = null;
  }

  private void startVoiceCommand()
  {
	TrackingHelper.trackClick(getActivity(),
						   "android_comandovocale",
						   "microfono");

    // Ignores repeated requests within two seconds
    if (SystemClock.uptimeMillis() - lastVoiceTime > 2000)
    {
      lastVoiceTime = SystemClock.uptimeMillis();
      // Voice commands are on unless the preference is set to false.
      if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(getString(R.string.voice_command_settings), true))
      {
        try
        {
          // Mode 2 for an inactive TSM matches onResume() forcing the other SIM.
          voiceMode = appInstance.getAuthStore().getAccount().getVirtualSimInfo().isTsmSim() && !appInstance.getAuthStore().getAccount().getVirtualSimInfo().isTsmActive() ? "2" : "1";

          buildVoiceParams();

          // The session is built with the script path, the mode and the fields from
          // buildVoiceParams, and calls back onVoiceAction and startRecognition.
          voiceCommand = new VoiceSession(getActivity(), "/marvin_simrechargeV2.json", voiceMode, this, voiceParams);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      else
        new MessageDialog().show(getChildFragmentManager(), getString(R.string.fp_warning), getString(R.string.voice_command_alert), false);
    }
  }

  @Override
  public void onVoiceAction(String action, String result)
  {
    // Matches each run of digits in the recognised text.
    Pattern p = Pattern.compile("\\d+");
    Matcher m = p.matcher(result);
    StringBuilder builder = new StringBuilder();

    switch (action)
    {
      case "number":
        // Every digit run is joined, so "333 12 34" becomes "3331234".
        while (m.find())
          builder.append(m.group());

        phoneEdit.setText(builder.toString());
        voiceCommand.askNext();
        break;

      case "amount":

        // Only the first digit run counts and gets ",00" appended, so "20 euro" becomes "20,00".
        if (m.find())
          paymentFragment.setAmount(m.group() + ",00");
        voiceCommand.askNext();
        break;

      case "altra":

        // Switching SIM rebuilds the fields and mode and restarts the session with the new branch.
        simGroup.check(R.id.otherSim);
        simChoice = "otherSim";
        buildVoiceParams();
        voiceCommand.setFields(voiceParams);
        voiceCommand.setDefaultKey(voiceMode);
        voiceCommand.begin(false);
        break;

      case "tua":

        simGroup.check(R.id.mySim);
        simChoice = "mySim";
        buildVoiceParams();
        voiceCommand.setFields(voiceParams);
        voiceCommand.setDefaultKey(voiceMode);
        voiceCommand.begin(false);
        break;

      case "confirmOK":

        // The flag is set before the click so startPinActivity can pass it on.
        confirmed = true;
        Handler mHandler = new Handler();
        // Posting defers the click until the current voice callback has returned on this thread's
        // looper.
        mHandler.post(
        	new Runnable()
        	{
	          @Override
	          public void run()
	          {
	            confirmButton.performClick();
	          }
          }
        );
        break;

      case "resumeOK":

        // Marks step "1" as answered before moving on.
        voiceCommand.getFields().put("1", true);
        voiceCommand.askNext();
        break;

      case "resumeKO":

        // An inactive TSM cannot use the own SIM, so a refusal moves to the other SIM; otherwise
        // the session restarts in mode "1" with no SIM chosen.
        if (appInstance.getAuthStore().getAccount().getVirtualSimInfo().isTsmSim() && !appInstance.getAuthStore().getAccount().getVirtualSimInfo().isTsmActive())
        {
          simGroup.check(R.id.otherSim);
          simChoice = "otherSim";
          buildVoiceParams();
          voiceCommand.setFields(voiceParams);
          voiceCommand.setDefaultKey(voiceMode);
          voiceCommand.begin(false);
        }
        else
        {
          voiceMode = "1";
          simChoice = "";
          voiceCommand.setDefaultKey(voiceMode);
          buildVoiceParams();
          voiceCommand.setFields(voiceParams);
          voiceCommand.begin(false);
        }
    }
  }

  @Override
  public void startRecognition(Intent intent, int requestCode)
  {
    // Launching from the fragment sends the recognition result to this fragment's
    // onActivityResult.
    startActivityForResult(intent, requestCode);
  }

  // Picks the voice script branch from the SIM choice and collects the views it fills in
  private void buildVoiceParams()
  {
    voiceParams = new LinkedHashMap<>();

    // Empty choice gives mode "1" with step "1" set to false and the amount field; "mySim" gives
    // mode "3" with only the amount; "otherSim" gives mode "2" with phone and amount fields.
    if ((simChoice.isEmpty()) || (simChoice.equalsIgnoreCase("mySim")))
    {
      if (!simChoice.isEmpty())
        voiceMode = "3";
      else
      {
        voiceMode = "1";
        voiceParams.put("1", !simChoice.isEmpty());
      }

      voiceParams.put("3", paymentFragment.getAmountField());
    }
    else if (simChoice.equalsIgnoreCase("otherSim"))
    {
      voiceMode = "2";
      voiceParams.put("2", phoneEdit);
      voiceParams.put("3", paymentFragment.getAmountField());
    }
  }

  /**
   * Handles the verify response after the web payment and shows the success or failure dialog.
   */
  private class PurchaseResultTask extends RefillVerifyTask
  {
    PurchaseResultTask()
    {
      super(getActivity());
    }

    @Override
    public void showResult(final RefillVerifyResponse response)
    {
      try
      {
    	if (!response.getError() && getActivity() != null)
        {
          // Marks the hosting activity's result as OK before the dialog is shown.
          getActivity().setResult(Activity.RESULT_OK);
          
          String serviceResult = response.getErrorCode2();
          String resultMessage = buildResultMessage(serviceResult);
          Boolean success = response.getPaymentOk();
          // The IBAN option is hidden when CC is not enabled and identity is not certified;
          // otherwise it follows the payment outcome.
          Boolean showIban = !((BaseActivity) getActivity()).getApp().getAuthStore().getAccount().getUserAccessInfo().isCcEnabled() && !((BaseActivity) getActivity()).isIdentityCertified() ? Boolean.valueOf(false) : success;
          
          ImageHeaderDialogFragment.OnConfirmListener confirmListener = new ImageHeaderDialogFragment.OnConfirmListener()
          {
            @Override
            public void onResult(boolean iban)
            {
              // A successful payment sends the close request with the user's IBAN choice;
              // otherwise the activity simply finishes.
              if (response.getPaymentOk())
              {
                RefillCloseRequest refillCloseRequest =
                  new RefillCloseRequest(appInstance.getAuthStore().getAccount().getVirtualSimInfo().getIccid(), rechargeReference, iban, null, null);
                new CloseActivityTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, refillCloseRequest);
              }
              else if (getActivity() != null && !getActivity().isFinishing())
                getActivity().finish();
            }
          };

          new ImageHeaderDialogFragment().show
          (
            getChildFragmentManager(),
            confirmListener,
            R.drawable.popup_ricaricasim,
            R.raw.result_ok,
            getString(R.string.resultTitle),
            resultMessage,
            null,
            null,
            showIban.booleanValue(),
            true,
            false
          );
          
          // Completing here and returning keeps hideProgress from running twice and skips the
          // failure dialog below.
          hideProgress();
          return;
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

      // Reached on an error response, on an exception, or when getActivity() is null despite a good
      // response.
      hideProgress();

      // The failure dialog shows the error description from the response.
      new ImageHeaderDialogFragment().show
      (
        getChildFragmentManager(),
        R.drawable.popup_ko,
    	R.raw.result_ko,
    	getString(R.string.resultTitle),
    	response.getErrorDescription(),
    	false
      );
    }
  }

  /**
   * Handles the refill start response: a redirect URL opens the web view, no URL shows the result
   * at once.
   */
  private class PurchaseTask extends RefillStartTask
  {
	PurchaseTask()
	{
      super(getActivity());
	}

    @Override
    public void showResult(RefillStartResponse response)
    {
      try
      {
		if (!response.getError())
        {
          // A first response entry with a redirect URL leads to the web view; otherwise the
          // payment id is shown as the service result.
          if ((response.getResponses() != null && !response.getResponses().isEmpty() && response.getResponses().get(0).getRedirectUrl() != null))
          {
            if (response.getResponses() != null && response.getResponses().size() > 0)
            {
              // An empty URL launches nothing, but progress is still hidden below.
              if (!((RefillStartData) response.getResponses().get(0)).getRedirectUrl().isEmpty())
              {
                // The reference must be stored before the web view starts, since its result builds
                // the verify request from it.
                rechargeReference = response.getPaymentId();

                Intent webIntent = new Intent(getActivity(), RechargeSimWebviewActivity.class);
                webIntent.putExtra(RechargeSimWebviewActivity.URL_KEY, ((RefillStartData) response.getResponses().get(0)).getRedirectUrl());

                startActivityForResult(webIntent, RechargeSimWebviewActivity.getRequestCode());
              }
            }
          }
          else
          {
            String resultMessage = buildResultMessage(response.getPaymentId());

            new ImageHeaderDialogFragment().show
            (
              getChildFragmentManager(),
              R.drawable.popup_ricaricasim,
          	  R.raw.result_ok,
          	  getString(R.string.resultTitle),
          	  resultMessage,
          	  true
            );
          }

          hideProgress();
          return;
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

      hideProgress();

      new ImageHeaderDialogFragment().show
      (
        getChildFragmentManager(),
        R.drawable.popup_ko,
    	R.raw.result_ko,
    	getString(R.string.resultTitle),
    	response.getErrorDescription(),
    	false
      );
    }
  }

  /**
   * Sends the close request and finishes the activity once the response has been handled by the
   * base class.
   */
  private class CloseActivityTask extends RefillCloseTask
  {
    CloseActivityTask()
    {
      super(getActivity());
    }

    @Override
    public void showResult(ServiceResponse serviceResponse)
    {
      super.showResult(serviceResponse);
      
      try
      {
        // Finishing is skipped when the activity is gone or already finishing.
        if (getActivity() != null && !getActivity().isFinishing())
          getActivity().finish();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Binds to the synchronization service and waits for its reply message.
   */
  private class SyncServiceConnection implements ServiceConnection, Handler.Callback
  {
    @Override
    public void onServiceConnected(ComponentName className, IBinder service)
    {
      try
      {
        // Registers a reply messenger so the service can report when synchronization ends
        Messenger mMessenger = new Messenger(service);
        Message msg = Message.obtain();
        // The Handler is created on the thread running the bind callback, so handleMessage runs on
        // that thread's looper.
        msg.replyTo = new Messenger(new Handler(this));
        mMessenger.send(msg);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    @Override
    public boolean handleMessage(Message msg)
    {
      // Any reply is treated as the end of synchronization.
      resetState();
      // A reply from a connection already replaced by a newer bind does not unbind the newer one.
      if (syncConnection == this)
        unbindSync();
      return false;
    }

    @Override
    public void onServiceDisconnected(ComponentName className)
    {

    }
  }

  private class SynchronizeSimTask extends VersionCheckTask
  {
    SynchronizeSimTask()
    {
      super
      (
        getActivity(),
        false,
        false
      );

      // The progress dialog is shown when the task is created and removed by resetState.
      if (progressDialog != null && !progressDialog.isAdded())
        progressDialog.displayMessage(getChildFragmentManager(), R.string.prgsMessage, false);
    }

    @Override
    public void handleResponse(GatewayResponse response)
    {
      super.handleResponse(response);

      try
      {
        // TSM SIMs start the synchronization service; for other SIMs the flow ends at once with
        // resetState.
        if (appInstance.getAuthStore().getAccount().getVirtualSimInfo().isTsmSim())
        {
          Intent mIntent = new Intent()
          .setComponent(new ComponentName("com.sybevel.postemobilestore", "com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.SynchronizeSimObjectsService"));

          mIntent.putExtra("ICCID", appInstance.getAuthStore().getAccount().getVirtualSimInfo().getIccid());
          // The TSM client from the session is passed as JSON produced by Gson.
          mIntent.putExtra("APPLICATION_CREDENTIALS", new com.google.gson.Gson().toJson(appInstance.getSession().getTsmClient()));
          ServiceConnection mServiceConnection = new SyncServiceConnection();

          if (getActivity() != null)
          {
            // Any earlier binding is released first, so a repeated sync keeps one connection.
            unbindSync();
            getActivity().bindService(mIntent, mServiceConnection, Activity.BIND_AUTO_CREATE);
            syncConnection = mServiceConnection;
            // The service is also started, not just bound, so it does not depend on this binding
            // alone.
            getActivity().startService(mIntent);
          }
        }
        else
          resetState();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    @Override
    protected void onCancelled()
    {
      super.onCancelled();
      // A cancelled check still dismisses progress and refreshes the card state.
      resetState();
    }
  }
}
