/*
 * Finds the SIM object for the CARD_ID extra with the same E007/E003 tag lookup as the activation
 * service, then selects its applet and closes that channel again. It runs once per intent on the
 * IntentService worker thread and sends no result back, and binding returns null. Unlike
 * activation, it does not wait for a SIM load in progress before reading the session's cached
 * objects.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.simLayerInterface;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.sybevel.postemobilestore.service.ServiceConstants;
import com.sybevel.postemobilestore.service.SimSessionManager;

import it.zennovan.pivot.SimLayerInterface;
import it.zennovan.pivot.utils.SimObjectComplete;

import java.util.ArrayList;
import java.util.Hashtable;

public class DectivateBankingService
        extends IntentService {

    private SimObjectComplete selectedCard;

    public DectivateBankingService()
    {
        super("DectivateBankingService");
    }

    protected void onHandleIntent(Intent intent) {
        SimSessionManager.SessionProvider provider = (SimSessionManager.SessionProvider)getApplication();
        SimSessionManager session = provider.getSession();
        SimLayerInterface sim = session.awaitNfcClient(this);
        int cardId = intent.getIntExtra("CARD_ID", 0);
        selectedCard = null;
        // Read once into a local. A null cache leaves selectedCard null, and nothing is sent to
        // the SIM.
        ArrayList<SimObjectComplete> socs = session.loadSocs();
        if(socs != null) {
            for (SimObjectComplete soc : socs) {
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
        if(selectedCard != null){
            try {
                // The channel is closed only when the select succeeded. On an exception the close
                // is tried anyway, and a failure of that close is only printed.
                if(!sim.selectApplet(selectedCard).isError()){
                    sim.closeChannel(selectedCard.getAppletId());
                }
            }catch (Exception e){
                e.printStackTrace();
                //just in case an exception is thrown close the channel anyway
                try {
                    sim.closeChannel(selectedCard.getAppletId());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
