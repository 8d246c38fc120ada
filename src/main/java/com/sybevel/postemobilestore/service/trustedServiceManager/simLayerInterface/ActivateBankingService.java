/*
 * Activates the applet of one SIM card object, chosen by the CARD_ID extra, on the IntentService
 * worker thread and reports the outcome through a Messenger. It waits while a SIM load holds the
 * session's retry count at 1. It then finds the matching object among the session's cached objects
 * and retries the two static activation helpers for up to five seconds. A client that binds and
 * sends a message leaves its replyTo in replyMessenger. The next handled intent posts a Bundle
 * with STATUS, plus ERROR_CODE and ERROR_DESC on failure, to that client.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.simLayerInterface;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.sybevel.postemobilestore.service.ServiceConstants;
import com.sybevel.postemobilestore.service.SimSessionManager;
import com.sybevel.postemobilestore.service.trustedServiceManager.ResourceIds;

import it.zennovan.android.common.LogConfig;
import it.zennovan.android.nfc.se.ApduResponse;
import it.zennovan.pivot.SimLayerInterface;
import it.zennovan.pivot.response.AppletStatusResult;
import it.zennovan.pivot.utils.SimObjectComplete;

import java.util.Hashtable;

public class ActivateBankingService
        extends IntentService
        implements Handler.Callback {
    /**
     * Reset to null for every intent, then set to the first type 1 object whose id tag matches
     * CARD_ID.
     */
    private SimObjectComplete selectedCard;
    /**
     * Written on the main thread by handleMessage and read on the worker thread. While it is null,
     * no result is delivered.
     */
    private Messenger replyMessenger;

    public ActivateBankingService()
    {
        super("ActivateBankingService");
    }

    protected void onHandleIntent(Intent intent) {
        SimSessionManager.SessionProvider provider = (SimSessionManager.SessionProvider)getApplication();
        SimSessionManager session = provider.getSession();
        // SimLoadTask sets the count to 1 while it reads the SIM and to 2 when done, so this polls
        // every 500 ms until that load ends. An interruption is only printed, and polling goes on.
        while (session.getRetryCount() == 1) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        SimLayerInterface sim = session.awaitNfcClient(this);
        int cardId = intent.getIntExtra("CARD_ID", 0);
        selectedCard = null;
        if (session.loadSocs() != null) {
            for(SimObjectComplete soc : session.loadSocs())
            {
                // Only type 1 objects are checked. E007 is preferred and E003 is the fallback, and
                // either is parsed as a decimal int. For example, CARD_ID 42 selects the first
                // object with E007 "42", or with no E007 and E003 "42".
                if(soc.getType() == 1){
                    Hashtable<String, String> extraTags = SimLayerInterface.readExtraTags(ServiceConstants.logger, soc.getAdditionalInfo());
                    String objId = extraTags.get("E007");
                    if(objId == null){
                        objId = extraTags.get("E003");
                    }
                    if(cardId == Integer.parseInt(objId))
                    {
                        selectedCard = soc;
                        break;
                    }
                }
            }
        }
        Bundle result = new Bundle();
        if(selectedCard != null){
            //activate
            try {
                session.setSessionState(selectedCard.getRecordId());
                AppletStatusResult appletApdu = null;

                /*for 5 seconds: try to activate with pin, try direct activation then */
                long start = System.currentTimeMillis();
                String pin = "";
                // A rules value of 0 leaves pin empty. Otherwise the gate value from the SIM rules
                // record is passed to activate's code path.
                if(selectedCard.getRules() !=0){
                    pin = sim.readRules(selectedCard.getRules()).getRules().getGate();
                }

                while((System.currentTimeMillis() - start) < 5000){
                    // Each round runs activate and, only if that succeeds, activateDirect, so the
                    // round's outcome is whichever ran last. A failed round sleeps 300 ms and
                    // retries while under 5000 ms.
                    appletApdu = activate(ServiceConstants.logger, this, selectedCard, pin);
                    if(!appletApdu.isError()){
                        appletApdu = activateDirect(ServiceConstants.logger, this, selectedCard);
                    }
                    if(!appletApdu.isError()){
                        //no need to retry
                        break;
                    }
                    try {
                        Thread.sleep(300L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // A null result occurs only when the loop body never ran, and ERROR_CODE is then
                // left out.
                if(appletApdu == null || appletApdu.isError()){
                    //got an error
                    result.putString("STATUS", "ERROR");
                    if(appletApdu != null){
                        result.putString("ERROR_CODE", appletApdu.getErrorCode());
                    }
                    result.putString("ERROR_DESC", getString(ResourceIds.StringResources.paymentError));
                }
                else{
                    result.putString("STATUS", "SUCCESS");
                }
            }catch (Exception e){
                e.printStackTrace();
                result.putString("STATUS", "ERROR");
                result.putString("ERROR_DESC", e.getMessage());
            }
            finally {
                // Runs on every path once a card was found, so channels the helpers opened are
                // closed even after errors.
                sim.closeAllChannels();
            }
        }
        else{
            // No matching type 1 object was found, so the error uses the fixed code APP-00 and the
            // SIM is never touched.
            result.putString("STATUS", "ERROR");
            result.putString("ERROR_CODE", "APP-00");
            result.putString("ERROR_DESC", "Carta non trovata");
        }

        // With no registered client, the result is dropped. A RemoteException on send is only
        // printed.
        if(replyMessenger != null){
            Message msg = null;
            try {
                msg = Message.obtain();
                msg.setData(result);
                replyMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind creates a Messenger whose Handler, created on the main thread, forwards
        // incoming messages to handleMessage.
        Handler handler = new Handler(this);
        Messenger messenger = new Messenger(handler);
        return messenger.getBinder();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only replyTo is kept and the message content is ignored, so a later message replaces the
        // earlier client.
        replyMessenger = msg.replyTo;
        return true;    //terminated the message handling
    }

    /**
     * Type 1 objects with record id 0 or below take the plain activation path. All others take the
     * code path and are flagged non-legacy. An error from either path returns at once, without the
     * close below. On success the applet channel is closed, and a failed close replaces the
     * result.
     */
    public static AppletStatusResult activate(LogConfig logger, Context context, SimObjectComplete soc, String pin){
        AppletStatusResult appletStatusResult = new AppletStatusResult();

        if ((soc.getType() == 1) && (soc.getRecordId() <= 0)) {
            appletStatusResult = com.sybevel.postemobilestore.service.trustedServiceManager.simLayerInterface.sim.SimCardActivator.activate(logger,
                    true, SimLayerInterface.getInstance(logger, context), soc);
            if (appletStatusResult.isError()){
                return appletStatusResult;
            }
        }
        else {

            appletStatusResult = com.sybevel.postemobilestore.service.trustedServiceManager.simLayerInterface.sim.SimCardActivator.activateWithCode(logger, false, SimLayerInterface.getInstance(logger, context), soc, pin);
            appletStatusResult.setNonLegacy(true);
            if (appletStatusResult.isError()){
                return appletStatusResult;
            }
        }
        ApduResponse closeResponse = SimLayerInterface.getInstance(logger, context).closeChannel(soc.getAppletId());
        if (closeResponse.isError()) {
            appletStatusResult = new AppletStatusResult(closeResponse);
        }
        return appletStatusResult;
    }

    /**
     * Uses the same type and record id test, then picks by technology. Technologies 0, 3 and 5 use
     * activateLegacy flagged non-legacy, 4 uses activateApplet2, and any other value throws. For
     * example, a type 2 object with technology 3 goes to activateLegacy with false. The final
     * channel close behaves as in activate.
     */
    public static AppletStatusResult activateDirect(LogConfig logger, Context context, SimObjectComplete soc){
        AppletStatusResult appletStatusResult = new AppletStatusResult();

        if ((soc.getType() == 1) && (soc.getRecordId() <= 0)) {
            appletStatusResult = com.sybevel.postemobilestore.service.trustedServiceManager.simLayerInterface.sim.SimCardActivator.activateLegacy(logger,
                    true, SimLayerInterface.getInstance(logger, context), soc);
            if (appletStatusResult.isError()){
                return appletStatusResult;
            }
        }
        else if (soc.getTechnology() == 0) {
            appletStatusResult = com.sybevel.postemobilestore.service.trustedServiceManager.simLayerInterface.sim.SimCardActivator.activateLegacy(logger,
                    false, SimLayerInterface.getInstance(logger, context), soc);
            appletStatusResult.setNonLegacy(true);
            if (appletStatusResult.isError()){
                return appletStatusResult;
            }
        }
        else if (soc.getTechnology() == 3) {
            appletStatusResult = com.sybevel.postemobilestore.service.trustedServiceManager.simLayerInterface.sim.SimCardActivator.activateLegacy(logger,
                    false, SimLayerInterface.getInstance(logger, context), soc);
            appletStatusResult.setNonLegacy(true);
            if (appletStatusResult.isError()){
                return appletStatusResult;
            }
        }
        else if (soc.getTechnology() == 5) {
            appletStatusResult = com.sybevel.postemobilestore.service.trustedServiceManager.simLayerInterface.sim.SimCardActivator.activateLegacy(logger,
                    false, SimLayerInterface.getInstance(logger, context), soc);
            appletStatusResult.setNonLegacy(true);
            if (appletStatusResult.isError()){
                return appletStatusResult;
            }
        }
        else if(soc.getTechnology() == 4){
            appletStatusResult = new AppletStatusResult(SimLayerInterface.getInstance(logger, context).activateApplet2(soc));
            appletStatusResult.setNonLegacy(true);
            if (appletStatusResult.isError()){
                return appletStatusResult;
            }
        }
        else{
            throw new NullPointerException("Card not supported");
        }
        ApduResponse closeResponse = SimLayerInterface.getInstance(logger, context).closeChannel(soc.getAppletId());
        if (closeResponse.isError()) {
            appletStatusResult = new AppletStatusResult(closeResponse);
        }
        return appletStatusResult;
    }
}
