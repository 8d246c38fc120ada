/*
 * Loads SIM state into the session on a background thread. It marks the session busy through the
 * retry count and activates a fixed control applet. When the compat level allows and nothing is
 * cached, it reads the SIM objects and caches them. The compat level it stores records how that
 * read ended. The activation service polls the same retry count, so it waits for this load before
 * using the cached objects.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.simLayerInterface;

import android.content.Context;
import android.os.AsyncTask;

import com.sybevel.postemobilestore.service.SimSessionManager;

import it.zennovan.pivot.SimLayerInterface;
import it.zennovan.pivot.response.SimObjectsResult;
import it.zennovan.pivot.utils.SimObjectComplete;

import java.util.ArrayList;
import java.util.Vector;

public class SimLoadTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private SimSessionManager application;

    public SimLoadTask(Context ctx, SimSessionManager app) {
        super();
        this.context = ctx;
        this.application = app;
    }

    @Override
    protected Void doInBackground(Void... params) {
        loadSimInfo(this.application, this.context);
        return null;
    }

    public static void loadSimInfo(SimSessionManager application, Context ctx) {
        // 1 marks a load in progress, and the 2 set at the end marks it finished.
        application.setRetryCount(1);
        SimLayerInterface simLayerInterface = application.awaitNfcClient(ctx);
        //auto activate applet
        if (simLayerInterface != null) {
            try {
                SimObjectComplete ctrlAppl = new SimObjectComplete();
                ctrlAppl.setAppletId("A0000003570000");
                // A failure here is printed and ignored, so the object read still runs.
                simLayerInterface.activateApplet2(ctrlAppl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(application.isCompatLevelAtLeast(1)){
            if (application.loadSocs() == null) {
                if(simLayerInterface != null) {
                    //read objects
                    try {
                        SimObjectsResult sor = simLayerInterface.readSimObjects();
                        Vector<SimObjectComplete> vector = sor == null ? null : sor.getSimObjects();
                        // Read outcomes map to compat levels: a null result, an error or a missing
                        // vector gives 2, a SecurityException gives 1 and any other exception
                        // gives 0. A good read gives 4 when the SIM serial starts with the fixed
                        // prefix, else 3.
                        if (sor == null || sor.isError() || vector == null) {
                            application.setCompatLevel(2);
                        }
                        else{
                            // If the first object has record id 0, the whole list is dropped and
                            // cached as null, and the compat level stays as it was.
                            if(!vector.isEmpty() && vector.get(0).getRecordId() == 0){
                                vector = null;
                            }
                            else if(application.getSimSerial().startsWith("893933")){
                                application.setCompatLevel(4);
                            }
                            else {
                                application.setCompatLevel(3);
                            }
                        }
                        // Copies the Vector into an ArrayList, the type loadSocs returns.
                        application.saveSocs(vector == null ? null : new ArrayList<>(vector));
                    } catch (SecurityException s) {
                        application.setCompatLevel(1);
                    } catch (Exception e) {
                        application.setCompatLevel(0);
                    }
                    finally {
                        simLayerInterface.closeAllChannels();
                    }
                }
            }
        }
        application.setRetryCount(2);
    }
}
