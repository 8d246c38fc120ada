/*
 * Synchronizes the SIM objects (socs) for one ICCID with the server, writes new ones to the SIM
 * and caches identity images, all on the IntentService worker thread. A bound client sends a
 * Message first so its replyTo is kept; the started intent then waits for any SIM load already
 * running and loads SIM info if needed. It then posts the stored socs and, on success, clears the
 * session caches and either sorts the returned socs into session lists (compat level below 3) or
 * writes them to the SIM and reads them back (level 3 or higher). Identity files are then cached
 * in SharedPreferences, NFC channels are closed, and the raw socs and compat level are sent back
 * to the client.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.google.gson.Gson;
import com.sybevel.postemobilestore.service.SimSessionManager;
import com.sybevel.postemobilestore.service.TsmRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.ApplicationSession;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.commands.CardConfiguration;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.params.SimsRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.responses.ObjectListResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.responses.StringListResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.simLayerInterface.SimLoadTask;

import it.zennovan.android.common.CommonTools;
import it.zennovan.android.nfc.se.ApduResponse;
import it.zennovan.pivot.SimLayerInterface;
import it.zennovan.pivot.response.FileContentResult;
import it.zennovan.pivot.utils.RulesObject;
import it.zennovan.pivot.utils.SimObjectComplete;
import it.zennovan.pivot.utils.TagElement;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Service that handles initialization and synchronization of sim objects
 */
public class SynchronizeSimObjectsService extends IntentService implements Handler.Callback {

    /**
     * Holds the replyTo of the most recent message only. It stays null, and no reply is sent, if
     * no client message arrives before the intent finishes.
     */
    private Messenger replyMessenger;

    public SynchronizeSimObjectsService() {
        super(SynchronizeSimObjectsService.class.getSimpleName());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The Handler is created in onBind, which runs on the main thread, so handleMessage runs
        // on the main looper, not on the worker thread.
        return new Messenger(new Handler(this)).getBinder();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only the reply address is used; the content of the message is ignored.
        this.replyMessenger = msg.replyTo;
        return true;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        //Get data from activity
        ApplicationSession applicationSession = new Gson().fromJson(intent.getStringExtra("APPLICATION_CREDENTIALS"), ApplicationSession.class);
        // The ICCID extra serves as the transaction id in every request path and as the prefix of
        // every preference key.
        String transactionId = intent.getStringExtra("ICCID");

        // The Application must implement SimSessionManager.SessionProvider, or this cast throws
        // ClassCastException.
        SimSessionManager session = ((SimSessionManager.SessionProvider) getApplication()).getSession();

        /** Wait for other process to finish loading sim-data **/
        while (session.getRetryCount() == 1) {
            try {
                // Polls every 500 ms while the retry count is 1. An interrupt is only logged, so
                // the loop exits only when the count changes.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        /** Load Sim-Info if not already loaded **/
        if (session.getRetryCount() != 2)
            SimLoadTask.loadSimInfo(session, this);

        /** Load stored socs **/
        ArrayList<SimObjectComplete> socs;
        // Below compat level 3 no socs are stored locally, so the request carries an empty list.
        if (session.isCompatLevelAtLeast(3))
            socs = (session.loadSocs());
        else
            socs = new ArrayList<>();

        /** Connect to nfcClient if possible **/
        SimLayerInterface sli = session.awaitNfcClient(this);

        // Any exception from the request, the SIM writes or the caching is only printed. Channels
        // are still closed and the reply is still sent afterwards.
        try {
            /** Call service **/
            if (transactionId != null && !transactionId.trim().isEmpty()) {
                // A null or blank ICCID skips the whole sync, leaving only channel closing and the
                // reply.
                ObjectListResponse serviceResponse = TsmRequest.postJson(this,
                        String.format("/ServiceManager/rest/securesimobject/synchronizeSimObjects/transactionId/%s", transactionId),
                        new SimsRequest(socs, applicationSession), ObjectListResponse.class, session.getAppVersion(), session.isDebug());

                // Success means a non-null response with no error flag. The first item is then
                // taken as the CardConfiguration, so at least one item is expected.
                if (serviceResponse != null && !serviceResponse.getError()) {
                    CardConfiguration configuration = (CardConfiguration) serviceResponse.getItems().get(0);
                    // The caches are cleared before the socs are checked, so a successful response
                    // with no socs still empties the coupons, identities and digital socs.
                    clearCachedSimData(session);
                    
                    //Ignore new socs if service has no new socs to provide
                    if (configuration.getSocs() != null && !configuration.getSocs().isEmpty()) {

                        // Below level 3 nothing is written to the SIM; the socs returned by the
                        // server are only sorted into session lists.
                        if (!session.isCompatLevelAtLeast(3)) {

                            //Additionally add the fixed applet object
                            if (session.isCompatLevelAtLeast(2)) {
                                // This applies only at exactly level 2. The fixed object joins the
                                // list that distributeSimObjects saves as coupons, so two type-3
                                // socs give a saved list of three and an onSocsChanged list of
                                // two.
                                SimObjectComplete twaCode = new SimObjectComplete();
                                twaCode.setType(1);
                                twaCode.setCardId(2);
                                twaCode.setAppletId("A000000004101011");
                                socs.add(twaCode);
                            }

                            //In case this is an old Sim-Layer, just distribute fresh socs to sub-services
                            distributeSimObjects(socs, configuration, session);
                        } else {

                            //Update Sim-Soc
                            if (sli != null) {

                                //Write Soc
                                for (SimObjectComplete soc : configuration.getSocs()) {

                                    // Type 4 socs are never written here; later they are treated
                                    // as versioned identity records.
                                    if (soc.getType() != 4) {
                                        // The rules map uses string keys, so a rules id of 5 looks
                                        // up "5". A missing map or entry gives null.
                                        RulesObject rules = configuration.getRules() == null ? null :
                                                //Rules need to map from Integer to String
                                                (RulesObject) configuration.getRules().get(Integer.toString(soc.getRules()));
                                        // Looks up the images map by the soc's additional-file
                                        // name. The value found, or null, is written to the SIM
                                        // with the object.
                                        String additionalFile = configuration.getImages() == null ? null :
                                                (String) configuration.getImages().get(soc.getAdditionalFile());

                                        //GT-S6500 devices use a different write method
                                        if (!Build.MODEL.equals("GT-S6500")) {
                                            //Regular proceeding
                                            ApduResponse response = sli.writeObject(soc, rules, additionalFile, soc.getAdditionalFile());


                                            // The result is reported only for socs that carried an
                                            // additional file. The path holds the success flag,
                                            // the status words in hex and the SIM error text.
                                            if (additionalFile != null) {
                                                ArrayList<SimObjectComplete> tmp = new ArrayList<>(1);
                                                tmp.add(soc);
                                                TsmRequest.postJson(this,
                                                    String.format("/ServiceManager/rest/securesimobject/notifyAdditionalFileResult/transactionId/%s/%s/%s/%s", transactionId, !response.hasError(), CommonTools.bytesToHex(response.getStatusWords()), response.getSimErrorDescription()),
                                                    new SimsRequest(tmp, applicationSession), ServiceResponse.class, session.getAppVersion(), session.isDebug());
                                            }

                                        } else {
                                            //Write method for GT-S6500
                                            sli.writeObjectLong(soc, rules, additionalFile, soc.getAdditionalFile());
                                        }
                                    }
                                }

                                //Read all objects back from the Soc
                                socs = new ArrayList<>(sli.readSimObjects().getSimObjects());
                                // The list read back from the SIM, not the server list, becomes
                                // the stored socs and the input for identity collection below.
                                session.saveSocs(socs);
                                // Passing null means the saved coupons are only the type-3 socs
                                // from the configuration.
                                distributeSimObjects(null, configuration, session);
                            }
                        }
                    }
                }

                //Collect all Sim-Objects that are identities
                ArrayList<SimObjectComplete> identities = collectSimObjects(socs, session);

                //Store to SharedPreferences
                if (identities != null) {
                    // All edits gather in one editor and are applied once after the loop.
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
                    SharedPreferences.Editor spe = sp.edit();

                    byte[] bytes = null;
                    String hexString, key;

                    //Loop through identities
                    for (SimObjectComplete identity : identities) {
                        // Socs without a non-blank additional-file name get no cached image.
                        key = identity.getAdditionalFile();

                        if (key != null && !key.trim().isEmpty()) {
                            // Prefixing with the ICCID keeps images of different SIMs apart; ICCID
                            // "X" and file "F" give the key "XF".
                            key = transactionId + key;

                            // Records (type 4) are fetched from the service whenever their version
                            // rises. All other types are read from the SIM once.
                            if (identity.getType() == 4) {
                                //For Records

                                //Get stored version number
                                String versionKey = key + "_" + identity.getRecordId();
                                // The default of -1 means any non-negative version triggers a
                                // fetch the first time. With 2 stored, version 3 fetches again and
                                // version 2 does not.
                                int oldversion = sp.getInt(versionKey, -1);

                                //Check if version has changed
                                int newversion = identity.getVersionFile();

                                // Records are stored as the hex string itself. A null fetch
                                // removes both the image (putString with null equals remove) and
                                // its version, so the next sync tries again.
                                if (newversion > oldversion) {
                                    //Fetch new image from Service
                                    hexString = fetchAdditionalFile(identity, transactionId, applicationSession, session);

                                    //Save to preferences
                                    spe.putString(key, hexString);

                                    //Store version number
                                    if (hexString != null)
                                        spe.putInt(versionKey, newversion);
                                    else
                                        spe.remove(versionKey);
                                }
                            } else {
                                //For Files

                                //Fetch data from SIM
                                if (sli != null && sp.getString(key, null) == null) {
                                    FileContentResult result = sli.getAdditionalFileContent(identity.getAdditionalFile());

                                    boolean success = !result.isError();

                                    // A failed SIM read falls back to the service. The first four
                                    // hex characters (two bytes) of the service string are dropped
                                    // before conversion.
                                    if (!success) {
                                        //Fetch new image from Service
                                        hexString = fetchAdditionalFile(identity, transactionId, applicationSession, session);

                                        //Cut image header
                                        if (hexString != null)
                                            bytes = CommonTools.hexToBytes(hexString.substring(4));
                                        else
                                            bytes = null;

                                    } else {
                                        //Map ADF1 to byte[]
                                        Hashtable<String, TagElement> fileResult = result.getEntries();

                                        // On a successful read only the ADF1 entry is used. A
                                        // missing entry leaves nothing to store.
                                        if (fileResult != null && fileResult.get("ADF1") != null)
                                            bytes = fileResult.get("ADF1").getValue();
                                        else
                                            bytes = null;
                                    }

                                    //Save to preferences
                                    if (bytes != null)
                                        spe.putString(key, Base64.encodeToString(bytes, Base64.DEFAULT));
                                }
                            }
                        }
                    }

                    // apply() writes to disk asynchronously; the in-memory preferences are updated
                    // at once.
                    spe.apply();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //Close all channels
            if (sli != null) {
                // The finally block closes channels whether the sync succeeded, failed or was
                // skipped.
                sli.closeAllChannels();
            }
        }

        //Return data
        if (replyMessenger != null) {
            // The reply is sent even after a failure or skipped sync, carrying whatever raw socs
            // and compat level the session holds at that point.
            try {
                Bundle bundle = new Bundle();
                bundle.putString("SOCS", session.getRawSocs());
                bundle.putInt("SLI_COMPAT_LEV", session.getCompatLevel());
                Message msg = Message.obtain();
                msg.setData(bundle);
                replyMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clear all cached SOCs
     * @param session active SimSession
     */
    private void clearCachedSimData(SimSessionManager session) {
        // Resets the coupons, identities and digital socs to null and notifies listeners with null
        // before new data is distributed.
        session.saveCoupons((ArrayList<SimObjectComplete>) null);
        session.saveIdentities(null);
        session.saveDigitalSocs(null);
        session.onSocsChanged(null);
    }

    /**
     * Collects SimObjects and distributes them to sub modules
     * @param socs general SOC or null
     * @param configuration SOC configuration
     * @param session active SimSession
     */
    private void distributeSimObjects(ArrayList<SimObjectComplete> socs, CardConfiguration configuration, SimSessionManager session) {
        //Distribute new socs to sub-services
        if (socs == null)
            socs = new ArrayList<>();
        // Type 3 socs go both into socs, which is saved as coupons, and into coupons, which is
        // passed to onSocsChanged. Types 4 and 7 each get their own list, and every other type is
        // dropped.
        ArrayList<SimObjectComplete> coupons = new ArrayList<>();
        ArrayList<SimObjectComplete> identities = new ArrayList<>();
        ArrayList<SimObjectComplete> digital = new ArrayList<>();

        // A null or empty configuration saves nothing, so every cleared cache stays null.
        if (configuration != null && configuration.getSocs() != null && !configuration.getSocs().isEmpty()) {
            //Sort socs by their specific types
            for (SimObjectComplete soc : configuration.getSocs()) {
                if (soc.getType() == 3) {
                    socs.add(soc);
                    coupons.add(soc);
                } else if (soc.getType() == 4) {
                    identities.add(soc);
                } else if (soc.getType() == 7) {
                    digital.add(soc);
                }
            }

            //Store distributed socs to services
            if (!socs.isEmpty()) {
                session.saveCoupons(socs);
            }
            if (!identities.isEmpty()) {
                session.saveIdentities(identities);
            }
            if (!digital.isEmpty()) {
                session.saveDigitalSocs(digital);
            }
            if (!coupons.isEmpty()) {
                session.onSocsChanged(coupons);
            }
        }
    }

    /**
     * Despite the name, the result holds every soc given plus the stored identities, whatever
     * their type.
     */
    private ArrayList<SimObjectComplete> collectSimObjects(ArrayList<SimObjectComplete> socs, SimSessionManager session) {
        ArrayList<SimObjectComplete> identities = new ArrayList<>();

        //Collect all socs
        if (socs != null && !socs.isEmpty()) {
            identities.addAll(socs);
        }

        //Load all socs from previously stored data
        ArrayList<SimObjectComplete> storedSocs = session.loadIdentities();
        if (storedSocs != null && !storedSocs.isEmpty()) {
            identities.addAll(storedSocs);
        }

        // Returning null for an empty result makes the caller skip the preference block entirely.
        return identities.isEmpty() ? null : identities;
    }

    /**
     * Issue a request to the additionalFile endpoint
     * @param identity identity to get soc for
     * @param transactionId transaction id to retrieve image for
     * @param appSession previously issues application session
     * @return hex encoded image
     */
    private String fetchAdditionalFile(SimObjectComplete identity, String transactionId, ApplicationSession appSession, SimSessionManager session) {
        // Sends a one-element list holding the identity and returns the first string value. It
        // returns null when the response is null or flagged as an error.
        ArrayList<SimObjectComplete> tmp = new ArrayList<>();
        tmp.add(identity);

        StringListResponse tsmResult = TsmRequest.postJson(this,
                String.format("/ServiceManager/rest/securesimobject/retrieveAdditionalFile/transactionId/%s", transactionId),
                new SimsRequest(tmp, appSession), StringListResponse.class, session.getAppVersion(), session.isDebug());

        return tsmResult == null || tsmResult.getError() ? null : (String) tsmResult.getValues().get(0);
    }
}
