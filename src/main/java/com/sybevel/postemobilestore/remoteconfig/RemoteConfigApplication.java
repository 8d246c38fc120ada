/*
 * Configures Firebase Remote Config once when the process starts: it loads the bundled defaults
 * and starts an asynchronous fetch, and activates the result only if the fetch succeeds. Other
 * code reads the instance through getRemoteConfig.
 */
package com.sybevel.postemobilestore.remoteconfig;

import android.support.multidex.MultiDexApplication;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.sybevel.postemobilestore.R;

/**
 * @class RemoteConfigApplication
 *
 * Sets up Firebase Remote Config at start and gives access to it
 */

public class RemoteConfigApplication extends MultiDexApplication {

    protected FirebaseRemoteConfig remoteConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            remoteConfig = FirebaseRemoteConfig.getInstance();

            FirebaseRemoteConfigSettings configSettings =
                    new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(false)
                    .build();

            remoteConfig.setConfigSettings(configSettings);

            // getString returns these XML defaults until fetched values are activated.
            remoteConfig.setDefaults(R.xml.remote_config_prod);

            // cache expiration in seconds (12 hours)
            remoteConfig.fetch(43200L)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful()) {
                                // Only a successful fetch is activated. After a failure, reads
                                // keep the defaults or whatever was activated earlier.
                                remoteConfig.activateFetched();
                            }
                        }
                    });
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null if getInstance threw in onCreate, because that exception is only printed.
     */
    public FirebaseRemoteConfig getRemoteConfig(){
        return remoteConfig;
    }

}
