/*
 * Shared base for the tasks that call the ServiceManager secure-SIM-object endpoints. The
 * constructor takes the SIM session and the auth store from the Application, which must implement
 * both provider interfaces, and wraps them in a Session. Subclasses build a path in doInBackground
 * and call sendRequest, which posts JSON using the SIM session's app version and debug flag. On
 * completion the untyped result is cast to ServiceResponse; if it is missing or marked as an
 * error, a MessageDialog shows the server's description or a generic message.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.service.AuthStore;
import com.sybevel.postemobilestore.service.SimSessionManager;
import com.sybevel.postemobilestore.service.TsmRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.ApplicationSession;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.task.ConnectivityAsyncTask;

/**
 * Base of the ServiceManager secure-SIM-object calls: posts to the TSM host and shows the error of
 * a failed reply.
 */
public abstract class ServiceManagerTask extends ConnectivityAsyncTask {

    /** The SIM's TSM session: credentials, transaction id (the SIM serial) and registration. */
    public static class Session {
        private final SimSessionManager sim;
        private final AuthStore store;

        Session(SimSessionManager sim, AuthStore store) {
            this.sim = sim;
            this.store = store;
        }

        /**
         * Each getter reads through to sim or store at the time of the call, so it returns current
         * values, not ones captured at construction.
         */
        public ApplicationSession getApplicationSession() {
            return sim.getTsmClient();
        }

        public String getTransactionId() {
            return sim.getSimSerial();
        }

        /**
         * Registration here is the AuthStore login state; the SIM is not asked.
         */
        public boolean isRegistered() {
            return store.isLoggedIn();
        }
    }

    /**
     * Built once per task; subclasses take the transaction id, application session and login state
     * from it.
     */
    protected Session session;
    protected SimSessionManager simSession;

    protected ServiceManagerTask(FragmentActivity activity, boolean showProgress, boolean cancelable) {
        super(activity, showProgress, cancelable);
        // Throws ClassCastException if the Application does not implement SessionProvider, and
        // likewise for AuthStoreProvider on the next line.
        simSession = ((SimSessionManager.SessionProvider) activity.getApplication()).getSession();
        session = new Session(simSession, ((AuthStore.AuthStoreProvider) activity.getApplication()).getAuthStore());
    }

    /**
     * Subclasses supply the full path, placeholders already filled in; the reply is parsed into
     * responseClass.
     */
    protected <T extends ServiceResponse> T sendRequest(String path, Object body, Class<T> responseClass) {
        return TsmRequest.postJson(activity, path, body, responseClass, simSession.getAppVersion(), simSession.isDebug());
    }

    @Override
    public void onPostExecute(Object result) {
        // The result must be a ServiceResponse or null; any other type throws ClassCastException
        // here.
        onPostExecute((ServiceResponse) result);
    }

    /** Hides the progress and shows the error description of a failed (or missing) reply. */
    public void onPostExecute(ServiceResponse response) {
        // The superclass call comes first, so progress is hidden before any error dialog appears.
        super.onPostExecute(response);
        // No dialog is shown when the activity is gone or finishing. A null reply counts as a
        // failure just as an error flag does.
        if ((response == null || response.getError()) && activity != null && !activity.isFinishing()) {
            new MessageDialog().show(activity.getSupportFragmentManager(), activity.getString(R.string.resultTitle),
                    response != null && response.getErrorDescription() != null ? response.getErrorDescription() : activity.getString(R.string.genericError), false);
        }
    }
}
