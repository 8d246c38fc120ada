/*
 * Startup screen. It plays the splash animation and asks for phone state and storage permissions
 * through PermissionActivity, using rationale text from the remote config when there is any.
 * launchNextActivity, a PermissionActivity hook, starts three background tasks in parallel. The
 * remote config task and the SIM task update shared app state. The version check task reports
 * errors, or on success for certified users requests a security update, and then calls
 * handleIncomingLink. That method either blocks the app with a lock dialog or runs the deep link
 * from the "pmlink" extra and closes the splash.
 */
package com.sybevel.postemobilestore.gui.activities;

import android.Manifest;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.Toast;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.actions.DeepLink;
import com.sybevel.postemobilestore.core.actions.TrackingHelper;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;
import com.sybevel.postemobilestore.permissions.PermissionPopup;
import com.sybevel.postemobilestore.service.gateway.tasks.VersionCheckTask;
import com.sybevel.postemobilestore.service.gateway.tasks.request.SimCredentials;
import com.sybevel.postemobilestore.service.gateway.tasks.request.VersionCheckRequest;
import com.sybevel.postemobilestore.service.gateway.tasks.response.GatewayResponse;
import com.sybevel.postemobilestore.service.otherServices.RemoteConfigLoadTask;
import com.sybevel.postemobilestore.service.otherServices.remoteconfig.RemoteConfig;
import com.sybevel.postemobilestore.service.remote.ServiceRequest;
import com.sybevel.postemobilestore.service.remote.login.model.LoginResult;
import com.sybevel.postemobilestore.service.remote.bacheca.InfoBachecaTask;
import com.sybevel.postemobilestore.service.remote.bacheca.response.InfoBachecaResponse;
import com.sybevel.postemobilestore.service.sync.SecurityResponseHandler;
import com.sybevel.postemobilestore.service.trustedServiceManager.simLayerInterface.SimLoadTask;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

public class SplashActivity extends BaseActivity {


    /**
     * The two permissions requested at startup; they also select the matching rationale popup from
     * the remote config.
     */
    private static final String[] permissions2 = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);


        try {
            // start animation

            ImageView imageView = (ImageView) findViewById(R.id.toggle_image);
            // On API 21 and above, the splash drawable is a TransitionDrawable crossfaded over
            // 3000 ms, while older versions get a static image. Any failure is only logged, so
            // startup continues without the animation.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                TransitionDrawable backgroundImage = (TransitionDrawable) ContextCompat.getDrawable(SplashActivity.this, R.drawable.splash_transition);
                imageView.setImageDrawable(backgroundImage);
                if (backgroundImage != null) backgroundImage.startTransition(3000);
            } else {
                Drawable backgroundImage = ContextCompat.getDrawable(SplashActivity.this, R.drawable.splash_transition2_mono);
                imageView.setImageDrawable(backgroundImage);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the remote config has a popup for these permissions, its image, title, message and
        // button labels fill the inherited rationale fields before the request is made.
        PermissionPopup permissionPopup = RemoteConfigReader.getPermissionPopupItem(getApp().getRemoteConfig(), permissions2);
        if (permissionPopup != null) {
            showRationale = true;
            rationaleImageUrl = permissionPopup.getImage_url();
            rationaleTitle = permissionPopup.getTitle();
            rationaleMessage = permissionPopup.getMessage();
            positiveLabel = permissionPopup.getOk_button();
            negativeLabel = permissionPopup.getCancel_button();
        }

        // The coordinator layout is handed to the superclass as rootLayout before the permission
        // request.
        rootLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        setPermissionsAndRequest(permissions2);
    }


    @Override
    protected void finishIfNeeded() {
        // After a return from the system settings screen, the splash stays open instead of
        // finishing.
        if (!returnedFromSettings) {
            finish();
        }
    }

    @Override
    protected void launchNextActivity() {
        // Services are initialised before the tasks start. All three tasks run on the thread pool
        // executor, so they proceed concurrently with no ordering between them.
        getApp().initServices();
        new ConfigLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getApp().getOtherService());
        new SimCheckTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The version check sends the stored msisdn and birth date.
        new InitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new VersionCheckRequest(new SimCredentials(getApp().getAuthStore().getMsisdn(), getApp().getAuthStore().getBirthDate())));
    }

    /**
     * Stores a fetched remote config on the app; a null result keeps the previous one.
     */
    private class ConfigLoadTask extends RemoteConfigLoadTask {
        public ConfigLoadTask() {
            super(SplashActivity.this, false);
        }

        @Override
        protected void onPostExecute(RemoteConfig remoteConfig) {
            onConfigLoaded(remoteConfig);
        }

        protected void onConfigLoaded(RemoteConfig remoteConfig) {
            super.onPostExecute(remoteConfig);
            if (remoteConfig != null) {
                getApp().setOtherService(remoteConfig);
            }

        }
    }

    /**
     * After loading SIM data for the app session, calls refreshCards.
     */
    private class SimCheckTask extends SimLoadTask {
        public SimCheckTask() {
            super(getApplicationContext(), getApp().getSession());
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onSimCheckDone(aVoid);
        }

        protected void onSimCheckDone(Void aVoid) {
            super.onPostExecute(aVoid);
            getApp().refreshCards();
        }
    }

    /**
     * Both handleResponse and onPostExecute route to handleInitResult. Cancellation goes to
     * onInitFinished, which ignores the response and only handles the incoming link, so the splash
     * still moves on.
     */
    private class InitTask extends VersionCheckTask {
        public InitTask() {
            super(SplashActivity.this, false, false, true);
        }

        @Override
        public void handleResponse(GatewayResponse result) {
            handleInitResult(result);
        }

        @Override
        protected void onCancelled(Object o) {
            onInitFinished((GatewayResponse) o);
        }

        @Override
        public void onPostExecute(Object o) {
            handleInitResult((GatewayResponse) o);
        }

        protected void onInitFinished(GatewayResponse response) {
            handleIncomingLink();
        }

        public void handleInitResult(GatewayResponse response) {
            getApp().refreshCards();
            // Success for a certified profile triggers a security update request and a toast. With
            // a cached, non-empty session id, an InfoBachecaTask is also fired, and its response
            // is ignored.
            if (response.isSuccess()) {
                if (getApp().getAuthStore().getAccount().getUserAccessInfo().isCertProfile()) {
                    new SecurityResponseHandler(SplashActivity.this).requestSecurityUpdate();
                    Toast.makeText(SplashActivity.this, R.string.certifyIdentityDone, Toast.LENGTH_SHORT).show();

                    LoginResult loginResult = getApp().getAuthStore().getCachedSession();
                    if (loginResult != null && loginResult.getSessionId() != null && !loginResult.getSessionId().isEmpty()) {
                        new InfoBachecaTask(activity, false, false) {

                            @Override
                            public void handleResponse(InfoBachecaResponse result) {

                            }

                            @Override
                            public void onPostExecute(Object o) {
                                handleResponse((InfoBachecaResponse) o);
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ServiceRequest(loginResult.getSessionId()));
                    }
                }

            } else {
                // On failure, the gateway's description is shown as a long toast; in either case
                // the incoming link is handled next.
                Toast.makeText(SplashActivity.this, response.getResponseDescription(), Toast.LENGTH_LONG).show();
            }
            handleIncomingLink();
        }


    }

    private void handleIncomingLink() {

        // A locked app shows a dialog with the remote config's title and message; confirming opens
        // the package named in the config and closes the splash.
        if (RemoteConfigReader.isAppLocked(getApp().getRemoteConfig())) {

            final String title = RemoteConfigReader.getAppLockTitle(getApp().getRemoteConfig());
            final String message = RemoteConfigReader.getAppLockMessage(getApp().getRemoteConfig());
            final String packageName = RemoteConfigReader.getPpPackageName(getApp().getRemoteConfig());
            MessageDialog dialog = new MessageDialog();
            dialog.show(getSupportFragmentManager(), title, message, true, new MessageDialog.ConfirmListener() {
                @Override
                public void onConfirmed() {
                    DeepLink.openApp(packageName, SplashActivity.this);
                    SplashActivity.this.finish();
                }
            });

        } else {
            String pmlink = getIntent().getStringExtra("pmlink");
            // Tracking skips blank links and card links starting with "pmint_card?id=", but
            // DeepLink.execute receives the extra in every case, including null.
            if (pmlink != null && !pmlink.trim().isEmpty() && !pmlink.trim().startsWith("pmint_card" + "?id="))
                TrackingHelper.trackClick(this, "android_notification", pmlink);
            DeepLink.execute(this, "pmlink", pmlink);
            // The splash finishes right after the link is dispatched.
            finish();
        }


    }

}
